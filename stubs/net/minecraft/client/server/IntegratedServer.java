// Stand-in for the game's integrated server: one server level, its players, the world save kept in memory by
// name, and at the end of each tick the marked positions mirrored to the client level.
package net.minecraft.client.server;

import com.mojang.authlib.GameProfile;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class IntegratedServer {
    private static final Map<String, SavedWorld> SAVES = new HashMap<>();

    private record SavedWorld(long gameTime, Map<BlockPos, BlockState> states, Map<BlockPos, CompoundTag> data) {
    }

    private final String worldName;
    private final ServerLevel level = new ServerLevel();
    private final Map<UUID, ServerPlayer> players = new LinkedHashMap<>();
    private final Connection connection = new Connection();
    private boolean published;
    private ClientLevel clientLevel;

    /** Opens the named world, loading it if it was saved before. */
    public IntegratedServer(String worldName) {
        this.worldName = worldName;
        SavedWorld saved = SAVES.get(worldName);
        if (saved == null) return;
        level.setGameTime(saved.gameTime());
        saved.states().forEach((pos, state) -> {
            level.setBlock(pos, state, Block.UPDATE_ALL);
            CompoundTag data = saved.data().get(pos);
            if (data != null) level.getBlockEntity(pos).loadWithComponents(data, level.registryAccess());
        });
    }

    public ServerLevel overworld() { return level; }

    public ServerPlayer addPlayer(GameProfile profile, int permissionLevel) {
        ServerPlayer player = new ServerPlayer(level, profile, permissionLevel);
        players.put(profile.getId(), player);
        return player;
    }

    public Collection<ServerPlayer> getPlayers() { return players.values(); }

    public boolean isPublished() { return published; }

    /** Opens the world to LAN. */
    public void publishServer() { published = true; }

    /** Shows this server's level in the given client level: every block is sent on the next tick. */
    public void setClientLevel(ClientLevel clientLevel) {
        this.clientLevel = clientLevel;
        if (clientLevel != null) {
            clientLevel.setGameTime(level.getGameTime());
            level.markAll();
        }
    }

    public void tickServer() {
        level.setGameTime(level.getGameTime() + 1);
        if (clientLevel == null) return;
        HolderLookup.Provider registries = level.registryAccess();
        for (BlockPos pos : level.takeChanged()) {
            BlockState state = level.getBlockState(pos);
            boolean placed = clientLevel.getBlockState(pos) != state;
            if (placed) clientLevel.setBlock(pos, state, Block.UPDATE_ALL);
            BlockEntity serverBe = level.getBlockEntity(pos);
            BlockEntity clientBe = clientLevel.getBlockEntity(pos);
            if (clientBe == null || serverBe == null) continue;
            if (placed) clientBe.handleUpdateTag(serverBe.getUpdateTag(registries), registries);
            else if (serverBe.getUpdatePacket() instanceof ClientboundBlockEntityDataPacket packet) {
                clientBe.onDataPacket(connection, packet, registries);
            }
        }
    }

    /** Writes the world as a save does: block states, and each block entity through saveWithoutMetadata. */
    public void save() {
        Map<BlockPos, CompoundTag> data = new HashMap<>();
        level.blockEntities().forEach((pos, be) -> data.put(pos, be.saveWithoutMetadata(level.registryAccess())));
        SAVES.put(worldName, new SavedWorld(level.getGameTime(), new HashMap<>(level.blockStates()), data));
    }
}
