/*
 * Network message naming a block position, a target player UUID and a grant-or-revoke flag. decode
 * reads the fields in exactly the order encode writes them.
 */
package com.ixledor.radiomod.network;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;

public class SetAccessMessage {
    public final BlockPos pos;
    public final UUID target;
    public final boolean allow;

    public SetAccessMessage(BlockPos pos, UUID target, boolean allow) {
        this.pos = pos; this.target = target; this.allow = allow;
    }

    public static void encode(SetAccessMessage msg, FriendlyByteBuf buf) {
        buf.writeBlockPos(msg.pos);
        buf.writeUUID(msg.target);
        buf.writeBoolean(msg.allow);
    }

    public static SetAccessMessage decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so these reads follow the same order as the
        // writes in encode.
        return new SetAccessMessage(buf.readBlockPos(), buf.readUUID(), buf.readBoolean());
    }
}
