// Stand-in for the game's particle types that the mod spawns.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final ParticleOptions NOTE = new ParticleOptions("note");

    private ParticleTypes() {}
}
