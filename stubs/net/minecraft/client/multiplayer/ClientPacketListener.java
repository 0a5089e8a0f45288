// Stand-in for the game's client connection: one player's link to a server. A payload sent through it is
// encoded with its registered codec, decoded, and handed to the server handler as from that player.
package net.minecraft.client.multiplayer;

import java.util.Collection;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class ClientPacketListener {
    private final IntegratedServer server;
    private final ServerPlayer player;

    public ClientPacketListener(IntegratedServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public IntegratedServer getServer() { return server; }

    public ServerPlayer getPlayer() { return player; }

    public Collection<PlayerInfo> getOnlinePlayers() {
        return server.getPlayers().stream().map(p -> new PlayerInfo(p.getGameProfile())).toList();
    }

    public <T extends CustomPacketPayload> void send(T payload) {
        PayloadRegistrar.Registration<T> registration = PayloadRegistrar.serverbound(payload);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        registration.codec().encode(buf, payload);
        T decoded = registration.codec().decode(buf);
        registration.handler().handle(decoded, new IPayloadContext() {
            @Override public Player player() { return player; }

            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                // Runs the task at once on the calling thread and returns a future that is already
                // complete, unlike NeoForge, which queues the task for the main thread.
                task.run();
                return CompletableFuture.completedFuture(null);
            }
        });
    }
}
