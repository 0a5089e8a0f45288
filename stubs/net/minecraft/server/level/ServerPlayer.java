// Stand-in for the game's ServerPlayer: a player on the server level.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {

    public ServerPlayer(ServerLevel level, GameProfile profile, int permissionLevel) {
        super(level, profile, permissionLevel);
    }
}
