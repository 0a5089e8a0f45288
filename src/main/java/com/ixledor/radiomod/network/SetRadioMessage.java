/*
 * Network message holding a block position, a URL string, three integer settings and two flags for
 * playback and repeat. encode writes the position, the UTF string, three variable-length ints and
 * then two booleans. decode reads them back in that exact sequence into a new instance, so any
 * reordering in one method has to be mirrored in the other.
 */
package com.ixledor.radiomod.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;

public class SetRadioMessage {
    public final BlockPos pos;
    public final String url;
    public final int radius;
    public final int volume;
    public final int pitch;
    public final boolean play;
    public final boolean repeat;

    public SetRadioMessage(BlockPos pos, String url, int radius, int volume, int pitch, boolean play, boolean repeat) {
        this.pos = pos;
        this.url = url;
        this.radius = radius;
        this.volume = volume;
        this.pitch = pitch;
        this.play = play;
        this.repeat = repeat;
    }

    public static void encode(SetRadioMessage msg, FriendlyByteBuf buf) {
        buf.writeBlockPos(msg.pos);
        buf.writeUtf(msg.url);
        buf.writeVarInt(msg.radius);
        buf.writeVarInt(msg.volume);
        buf.writeVarInt(msg.pitch);
        buf.writeBoolean(msg.play);
        buf.writeBoolean(msg.repeat);
    }

    public static SetRadioMessage decode(FriendlyByteBuf buf) {
        BlockPos pos = buf.readBlockPos();
        String url = buf.readUtf();
        // The three ints are read as radius, volume, pitch to match encode; swapping two would
        // silently mix up the values.
        int radius = buf.readVarInt();
        int volume = buf.readVarInt();
        int pitch = buf.readVarInt();
        boolean play = buf.readBoolean();
        boolean repeat = buf.readBoolean();
        return new SetRadioMessage(pos, url, radius, volume, pitch, play, repeat);
    }
}
