/*
 * Holds the state of one placed radio: stream URL, hearing radius, volume, pitch, repeat flag and
 * a play start time, plus an owner and a set of allowed player UUIDs. Each mutator clamps or
 * filters its input, marks the entity dirty and calls sendBlockUpdated so the state reaches
 * clients. saveAdditional writes the whole state to NBT, and the same tag is reused as the client
 * sync payload. On the client, each synced tag or packet is loaded and then passed to the
 * CLIENT_ON_UPDATE hook, and removal calls CLIENT_ON_REMOVE; RadioModClient points both hooks at
 * the audio manager.
 */
package com.ixledor.radiomod.block;

import com.ixledor.radiomod.RadioMod;
import com.ixledor.radiomod.registry.ModBlockEntities;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class RadioBlockEntity extends BlockEntity {

    private String url = "";
    private int radius = 16;
    private int volume = 100;   // 0..100
    private int pitch = 100;    // percent speed/pitch, 50..200 (100 = normal)
    private boolean playing = false;
    private boolean repeat = false;
    /**
     * Game tick at which playback counts as started, so elapsed ticks are the current game time
     * minus this value; applyFromClient and seekTo move it.
     */
    private long startGameTime = 0L;

    // Владелец радио (его один человек ставил). Тот же владелец может
    // открывать настройки и давать доступ другим игрокам.
    private UUID owner = null;
    private final Set<UUID> allowed = new HashSet<>();

    public RadioBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.RADIO.get(), pos, state);
    }

    // ---- getters ----
    public String getUrl() { return url; }
    public int getRadius() { return radius; }
    public int getVolume() { return volume; }
    public int getPitch() { return pitch; }
    public boolean isPlaying() { return playing; }
    public boolean isRepeat() { return repeat; }
    public long getStartGameTime() { return startGameTime; }

    public UUID getOwner() { return owner; }

    public void setOwner(UUID owner) {
        this.owner = owner;
        setChanged();
    }

    // ---- permissions ----
    /** Может ли игрок ОТКРЫТЬ настройки радио. */
    public boolean canEdit(Player player) {
        // Anyone may edit an unowned radio; otherwise the owner, any listed player, or a player
        // with permission level 2 or higher passes.
        return owner == null
                || owner.equals(player.getUUID())
                || allowed.contains(player.getUUID())
                || player.hasPermissions(2);
    }

    /** Может ли игрок управлять доступом: ТОЛЬКО владелец (и админ). */
    public boolean isManager(Player player) {
        // Same as canEdit without the allowed set, so listed players can change settings but
        // cannot grant or revoke access.
        return owner == null
                || owner.equals(player.getUUID())
                || player.hasPermissions(2);
    }

    public boolean isAllowed(UUID id) {
        return allowed.contains(id);
    }

    public Set<UUID> getAllowed() {
        return Collections.unmodifiableSet(allowed);
    }

    public void setAllowed(UUID id, boolean allow) {
        if (id == null) return;
        // Set.add and Set.remove report whether the set changed, so granting an id already present
        // or revoking an absent one sends no update.
        boolean changed = allow ? allowed.add(id) : allowed.remove(id);
        if (changed) {
            setChanged();
            if (level != null) {
                BlockState st = getBlockState();
                level.sendBlockUpdated(worldPosition, st, st, Block.UPDATE_ALL);
            }
        }
    }

    /** Перемотка: смещает start-time на указанную позицию (мс). */
    public void seekTo(long positionMs) {
        if (!playing || level == null) return;
        // Milliseconds become game ticks at 50 ms each, so 12345 ms gives 246 ticks; a negative
        // position gives a negative quotient and is raised to 0.
        long ticks = Math.max(0, positionMs / 50L);
        // Moving the start back by that many ticks makes the elapsed time equal the requested
        // position; a stopped radio or one without a level is left unchanged.
        this.startGameTime = level.getGameTime() - ticks;
        setChanged();
        BlockState st = getBlockState();
        level.sendBlockUpdated(worldPosition, st, st, Block.UPDATE_ALL);
    }

    // ---- mutation from client packet ----
    public void applyFromClient(String url, int radius, int volume, int pitch, boolean playing, boolean repeat) {
        boolean wasPlaying = this.playing;
        String oldUrl = this.url;
        this.url = url == null ? "" : url;
        // Out-of-range values are pulled into range rather than rejected: radius 50 becomes 20,
        // volume -5 becomes 0, pitch 30 becomes 50.
        this.radius = Math.max(1, Math.min(20, radius));
        this.volume = Math.max(0, Math.min(100, volume));
        this.pitch = Math.max(50, Math.min(200, pitch));
        this.repeat = repeat;
        // Playing is only accepted with a non-empty URL, so a null or empty URL always stops the
        // radio.
        boolean newPlaying = playing && !this.url.isEmpty();
        // The start time resets only when playback begins or the URL changes while playing;
        // changing only volume, pitch, radius or repeat keeps the current position.
        if (newPlaying && (!wasPlaying || !this.url.equals(oldUrl)) && level != null) {
            this.startGameTime = level.getGameTime();
        }
        this.playing = newPlaying;
        setChanged();
        if (level != null) {
            BlockState state = getBlockState();
            level.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_ALL);
        }
    }

    // ---- save/load ----
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putString("Url", url);
        tag.putInt("Radius", radius);
        tag.putInt("Volume", volume);
        tag.putInt("Pitch", pitch);
        tag.putBoolean("Playing", playing);
        tag.putBoolean("Repeat", repeat);
        tag.putLong("StartGameTime", startGameTime);
        // Owner is written only when set, so on load a missing Owner key means an unowned radio.
        if (owner != null) tag.putUUID("Owner", owner);
        ListTag allowedList = new ListTag();
        for (UUID u : allowed) {
            allowedList.add(StringTag.valueOf(u.toString()));
        }
        tag.put("Allowed", allowedList);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        this.url = tag.getString("Url");
        this.radius = tag.getInt("Radius");
        // A missing Radius key reads as 0, so any non-positive radius falls back to the default
        // 16.
        if (this.radius <= 0) this.radius = 16;
        // Volume and pitch default to 100 when absent and are clamped to the same ranges
        // applyFromClient uses.
        this.volume = tag.contains("Volume") ? tag.getInt("Volume") : 100;
        this.volume = Math.max(0, Math.min(100, this.volume));
        this.pitch = tag.contains("Pitch") ? tag.getInt("Pitch") : 100;
        this.pitch = Math.max(50, Math.min(200, this.pitch));
        this.playing = tag.getBoolean("Playing");
        this.repeat = tag.getBoolean("Repeat");
        this.startGameTime = tag.getLong("StartGameTime");
        this.owner = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
        // Clearing first matters because the same instance reloads on every client sync; without
        // it, revoked players would stay in the set.
        this.allowed.clear();
        ListTag allowedList = tag.getList("Allowed", Tag.TAG_STRING);
        for (int i = 0; i < allowedList.size(); i++) {
            try {
                // A string that is not a valid UUID is skipped, so the rest of the load still
                // completes.
                allowed.add(UUID.fromString(allowedList.getString(i)));
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        // The update tag carries the full saved state, including owner and allowed list, so the
        // client can run the same permission checks.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        loadAdditional(tag, registries);
        RadioMod.CLIENT_ON_UPDATE.accept(this);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void onDataPacket(Connection connection,
                             ClientboundBlockEntityDataPacket pkt,
                             HolderLookup.Provider registries) {
        CompoundTag tag = pkt.getTag();
        // A packet without a tag leaves the fields as they were, but the hook still runs.
        if (tag != null) loadAdditional(tag, registries);
        RadioMod.CLIENT_ON_UPDATE.accept(this);
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        // Only the client calls the remove hook; on the server, removal does only what the base
        // class does.
        if (level != null && level.isClientSide) {
            RadioMod.CLIENT_ON_REMOVE.accept(this.worldPosition);
        }
    }
}
