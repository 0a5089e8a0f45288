// Stand-in for the game's Player: a profile, a permission level, a level and a position.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    private final int permissionLevel;
    /**
     * These rotations are public fields here, while the game's Entity keeps them private behind
     * getYRot and getXRot.
     */
    public float yRot, xRot;

    protected Player(Level level, GameProfile profile, int permissionLevel) {
        super(level);
        this.profile = profile;
        this.permissionLevel = permissionLevel;
    }

    public GameProfile getGameProfile() { return profile; }

    public UUID getUUID() { return profile.getId(); }

    public int getPermissionLevel() { return permissionLevel; }

    public boolean hasPermissions(int level) { return permissionLevel >= level; }
}
