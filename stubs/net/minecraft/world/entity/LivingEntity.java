// Stand-in for the game's LivingEntity: an entity with a level and a position.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity {
    private final Level level;
    private Vec3 position = new Vec3(0, 0, 0);

    protected LivingEntity(Level level) {
        this.level = level;
    }

    public Level level() { return level; }

    public Vec3 position() { return position; }

    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }

    public Vec3 getEyePosition() { return position.add(0, 1.62, 0); }
}
