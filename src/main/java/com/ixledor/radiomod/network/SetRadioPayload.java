/*
 * Sends a block position, a URL string and five playback settings as one custom payload. The codec
 * is written by hand as an encoder lambda and a decoder lambda, and the two must list the fields
 * in the same order.
 */
package com.ixledor.radiomod.network;

import com.ixledor.radiomod.RadioMod;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** URL + runtime ayarlarini sunucuya ilet. */
public record SetRadioPayload(
        BlockPos pos, String url, int radius, int volume, int pitch, boolean play, boolean repeat
) implements CustomPacketPayload {

    public static final Type<SetRadioPayload> TYPE = new Type<>(RadioMod.id("set_radio"));

    public static final StreamCodec<FriendlyByteBuf, SetRadioPayload> CODEC = StreamCodec.of(
            (buf, p) -> {
                // The decoder reads the fields in exactly this order. Adding, removing or moving a
                // write without the matching read shifts every field after it.
                buf.writeBlockPos(p.pos);
                // writeUtf without a length argument uses the default maximum length, so an
                // over-long URL makes encoding throw.
                buf.writeUtf(p.url);
                buf.writeVarInt(p.radius);
                buf.writeVarInt(p.volume);
                buf.writeVarInt(p.pitch);
                buf.writeBoolean(p.play);
                buf.writeBoolean(p.repeat);
            },
            buf -> new SetRadioPayload(
                    buf.readBlockPos(), buf.readUtf(), buf.readVarInt(), buf.readVarInt(),
                    buf.readVarInt(), buf.readBoolean(), buf.readBoolean())
    );

    @Override public Type<SetRadioPayload> type() { return TYPE; }
}
