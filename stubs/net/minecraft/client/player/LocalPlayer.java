// Stand-in for the game's LocalPlayer: this client's player in the client level.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {

    public LocalPlayer(ClientLevel level, GameProfile profile, int permissionLevel) {
        super(level, profile, permissionLevel);
    }
}
