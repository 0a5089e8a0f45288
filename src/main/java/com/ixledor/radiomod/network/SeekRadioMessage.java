/*
 * Network message carrying a block position and a whole-second count. encode and decode mirror
 * each other, so both fields must be written and read in the same order.
 */
package com.ixledor.radiomod.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;

public class SeekRadioMessage {
    public final BlockPos pos;
    public final int seconds;

    public SeekRadioMessage(BlockPos pos, int seconds) {
        this.pos = pos;
        this.seconds = seconds;
    }

    public static void encode(SeekRadioMessage msg, FriendlyByteBuf buf) {
        buf.writeBlockPos(msg.pos);
        // Variable-length int, so small counts take fewer bytes.
        buf.writeVarInt(msg.seconds);
    }

    public static SeekRadioMessage decode(FriendlyByteBuf buf) {
        BlockPos pos = buf.readBlockPos();
        int sec = buf.readVarInt();
        return new SeekRadioMessage(pos, sec);
    }
}
