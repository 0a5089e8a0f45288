/*
 * Defines a network payload that carries a block position and a seconds value. The codec writes
 * the position and then the seconds, and reads them back in the same order to rebuild the record.
 */
package com.ixledor.radiomod.network;

import com.ixledor.radiomod.RadioMod;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Radyoyu verilen saniyeye sardırma isteği.
 */
public record SeekRadioPayload(BlockPos pos, int seconds) implements CustomPacketPayload {
    public static final Type<SeekRadioPayload> TYPE = new Type<>(RadioMod.id("seek_radio"));
    /**
     * The composite order sets the wire order: position first, then seconds. VAR_INT keeps small
     * values short, so 90 fits in one byte.
     */
    public static final StreamCodec<FriendlyByteBuf, SeekRadioPayload> CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, SeekRadioPayload::pos,
            ByteBufCodecs.VAR_INT,  SeekRadioPayload::seconds,
            SeekRadioPayload::new
    );
    @Override public Type<SeekRadioPayload> type() { return TYPE; }
}
