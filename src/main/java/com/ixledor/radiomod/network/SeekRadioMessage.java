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
        buf.m_130064_(msg.pos);
        buf.m_130130_(msg.seconds);
    }

    /**
     * Reads must match encode's order, position then seconds, or the seconds value is taken from
     * the wrong bytes.
     */
    public static SeekRadioMessage decode(FriendlyByteBuf buf) {
        BlockPos pos = buf.m_130135_();
        int sec = buf.m_130242_();
        return new SeekRadioMessage(pos, sec);
    }
}
