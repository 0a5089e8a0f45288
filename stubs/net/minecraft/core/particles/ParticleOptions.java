// Stand-in for the game's particle type: a particle kind by name.
package net.minecraft.core.particles;

public record ParticleOptions(String name) {
}
