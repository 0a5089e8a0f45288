/*
 * Defines a payload that carries a block position, a player UUID and an allow flag. The composite
 * codec writes and reads these three fields in the order they are declared, so the sending and
 * receiving sides must both use this codec.
 */
package com.ixledor.radiomod.network;

import com.ixledor.radiomod.RadioMod;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Bir oyuncuyu izin listesine al/çıkar istemesi. */
public record SetAccessPayload(BlockPos pos, UUID target, boolean allow) implements CustomPacketPayload {
    public static final Type<SetAccessPayload> TYPE = new Type<>(RadioMod.id("set_access"));
    /**
     * The allow flag is sent as a single boolean, so this one payload type covers both granting
     * and revoking access for the target.
     */
    public static final StreamCodec<FriendlyByteBuf, SetAccessPayload> CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, SetAccessPayload::pos,
            UUIDUtil.STREAM_CODEC, SetAccessPayload::target,
            ByteBufCodecs.BOOL,  SetAccessPayload::allow,
            SetAccessPayload::new
    );
    @Override public Type<SetAccessPayload> type() { return TYPE; }
}
