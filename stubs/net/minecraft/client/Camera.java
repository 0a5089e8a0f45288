// Stand-in for the game's Camera: placed at the player's eye, looking along the player's rotation.
package net.minecraft.client;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    private Vec3 position = new Vec3(0, 0, 0);
    private final Vector3f look = new Vector3f(0, 0, 1);
    private final Vector3f up = new Vector3f(0, 1, 0);

    public void setup(Player player) {
        position = player.getEyePosition();
        // Unlike the game's Camera setup, this takes only the player, with no third-person view or
        // partial-tick interpolation.
        Quaternionf rotation = new Quaternionf().rotationYXZ((float) Math.toRadians(-player.yRot), (float) Math.toRadians(player.xRot), 0);
        rotation.transform(look.set(0, 0, 1));
        rotation.transform(up.set(0, 1, 0));
    }

    public Vec3 getPosition() { return position; }

    public Vector3f getLookVector() { return look; }

    public Vector3f getUpVector() { return up; }
}
