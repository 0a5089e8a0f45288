// Stand-in for NeoForge's PayloadRegistrar: keeps each server-bound payload's codec and handler by type id.
package net.neoforged.neoforge.network.registration;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    private static final Map<ResourceLocation, Registration<?>> SERVERBOUND = new ConcurrentHashMap<>();

    public record Registration<T extends CustomPacketPayload>(StreamCodec<? super FriendlyByteBuf, T> codec,
                                                              IPayloadHandler<T> handler) {
    }

    /** The stand-in has one protocol version, so the version is not checked. */
    public PayloadRegistrar(String version) {
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
                                                                          StreamCodec<? super FriendlyByteBuf, T> codec,
                                                                          IPayloadHandler<T> handler) {
        // A type id registered twice replaces the first entry here, while NeoForge rejects a
        // duplicate payload registration with an exception.
        SERVERBOUND.put(type.id(), new Registration<>(codec, handler));
        return this;
    }

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> Registration<T> serverbound(T payload) {
        Registration<T> registration = (Registration<T>) SERVERBOUND.get(payload.type().id());
        if (registration == null) throw new IllegalStateException("No server handler for payload " + payload.type().id());
        return registration;
    }
}
