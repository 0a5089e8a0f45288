// Stand-in for the game's MultiPlayerGameMode: a right-click on a block runs the block's use on the client,
// then on the server for the connection's player.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.phys.BlockHitResult;

public class MultiPlayerGameMode {

    public InteractionResult useItemOn(LocalPlayer player, BlockHitResult hit) {
        Minecraft mc = Minecraft.getInstance();
        InteractionResult result = mc.level.getBlockState(hit.getBlockPos()).useWithoutItem(mc.level, player, hit);
        ClientPacketListener connection = mc.getConnection();
        ServerLevel serverLevel = connection.getServer().overworld();
        serverLevel.getBlockState(hit.getBlockPos()).useWithoutItem(serverLevel, connection.getPlayer(), hit);
        return result;
    }
}
