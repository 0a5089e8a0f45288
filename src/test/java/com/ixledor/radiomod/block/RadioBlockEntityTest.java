/*
 * Tests RadioBlockEntity on a bare ServerLevel with no client. It covers clamping and the start
 * tick in applyFromClient, seekTo, edit and manage rights, change marking from setAllowed, and
 * loading from NBT. Each test starts from a new level at game time 1000 with one radio at 1 2 3
 * and an empty changed set, so level.takeChanged shows only what that test marked.
 */
package com.ixledor.radiomod.block;

import static org.junit.jupiter.api.Assertions.*;

import com.ixledor.radiomod.TestHost;
import com.ixledor.radiomod.registry.ModBlocks;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RadioBlockEntityTest {
    private static final BlockPos POS = new BlockPos(1, 2, 3);
    private ServerLevel level;
    private RadioBlockEntity be;

    @BeforeEach
    void placeRadio() {
        // Touching TestHost runs its static initializer, so the mod and the radio block are
        // registered before the level is built.
        assertNotNull(TestHost.MC);
        level = new ServerLevel();
        level.setGameTime(1000);
        level.setBlock(POS, ModBlocks.RADIO.get().defaultBlockState(), 3);
        be = (RadioBlockEntity) level.getBlockEntity(POS);
        // Clears the change caused by placing the block.
        level.takeChanged();
    }

    private ServerPlayer player(String name, int permission) {
        return new ServerPlayer(level, TestHost.profile(name), permission);
    }

    @Test
    void applyFromClientClampsAndResetsTheStartTickOnlyOnAFreshStartOrANewUrl() {
        be.applyFromClient("a", 99, -5, 999, true, true);
        // Out-of-range input clamps to radius 1..20, volume 0..100 and pitch 50..200. Here 99, -5
        // and 999 give the upper and lower bounds, and 0, 101 and 10 below give the other ends.
        assertEquals(List.of(20, 0, 200, 1000L), List.of(be.getRadius(), be.getVolume(), be.getPitch(), be.getStartGameTime()));
        be.applyFromClient("a", 0, 101, 10, true, true);
        assertEquals(List.of(1, 100, 50), List.of(be.getRadius(), be.getVolume(), be.getPitch()));

        level.setGameTime(1100);
        be.applyFromClient("a", 5, 50, 100, true, false);
        // The radio is still playing the same URL, so the start tick stays 1000 although the time
        // is now 1100.
        assertEquals(1000L, be.getStartGameTime(), "new settings keep the position");
        be.applyFromClient("b", 5, 50, 100, true, false);
        assertEquals(1100L, be.getStartGameTime());
        be.applyFromClient("b", 5, 50, 100, false, false);
        level.setGameTime(1200);
        // Stopped at 1100 and started again at 1200, which counts as a fresh start and takes the
        // current time.
        be.applyFromClient("b", 5, 50, 100, true, false);
        assertEquals(1200L, be.getStartGameTime());

        be.applyFromClient(null, 5, 50, 100, true, false);
        assertFalse(be.isPlaying(), "an empty URL never plays");
        // Even the null URL, which leaves the radio stopped, marks the block changed.
        assertTrue(level.takeChanged().contains(POS));
    }

    @Test
    void seekToTruncatesToTicksClampsBelowZeroAndNeedsPlayback() {
        be.seekTo(5000);
        // The start tick keeps its default of 0 because the radio never played.
        assertEquals(0L, be.getStartGameTime(), "a stopped radio does not seek");
        be.applyFromClient("a", 16, 100, 100, true, false);
        be.seekTo(1234);
        // 1234 ms is 24.68 ticks of 50 ms, truncated to 24, so the start moves back from 1000 to
        // 976.
        assertEquals(1000L - 24, be.getStartGameTime());
        be.seekTo(-500);
        // A negative target clamps to 0 ms, which puts the start tick at the current time.
        assertEquals(1000L, be.getStartGameTime());
    }

    @Test
    void canEditAndIsManagerFollowOwnerAllowedListAndAdmins() {
        ServerPlayer owner = player("Owner", 0), guest = player("Guest", 0), admin = player("Admin", 2);
        // With no owner set, anyone may edit and manage.
        assertTrue(be.canEdit(guest) && be.isManager(guest), "a radio without owner is open to all");
        be.setOwner(owner.getUUID());
        be.setAllowed(guest.getUUID(), true);
        // The owner edits and manages, the allowed guest only edits, and permission level 2 edits
        // and manages; level 1 does not edit.
        assertEquals(List.of(true, true, true, false, true, true),
                List.of(be.canEdit(owner), be.isManager(owner), be.canEdit(guest), be.isManager(guest), be.canEdit(admin), be.isManager(admin)));
        assertFalse(be.canEdit(player("Stranger", 1)));
    }

    @Test
    void setAllowedResyncsOnlyOnAChange() {
        UUID id = UUID.randomUUID();
        be.setAllowed(id, true);
        assertEquals(Set.of(POS), level.takeChanged());
        be.setAllowed(id, true);
        // A repeated add, removing an absent id and a null id change nothing, so no resync is
        // marked.
        be.setAllowed(UUID.randomUUID(), false);
        be.setAllowed(null, true);
        assertEquals(Set.of(), level.takeChanged());
        be.setAllowed(id, false);
        assertEquals(Set.of(POS), level.takeChanged());
        assertEquals(Set.of(), be.getAllowed());
    }

    @Test
    void loadingMissingKeysGivesDefaultsAndAnUpdateReplacesTheAllowedList() {
        be.applyFromClient("a", 5, 0, 60, true, true);
        be.setAllowed(UUID.randomUUID(), true);
        CompoundTag volumeOnly = new CompoundTag();
        volumeOnly.putInt("Volume", 0);
        // Loading treats missing keys as defaults rather than keeping current values, so every
        // field except Volume is reset.
        be.loadWithComponents(volumeOnly, level.registryAccess());
        // The defaults are an empty URL, radius 16, pitch 100, stopped, no repeat, start tick 0,
        // no owner and no allowed players.
        assertEquals(List.of("", 16, 0, 100, false, false, 0L), List.of(be.getUrl(), be.getRadius(), be.getVolume(),
                be.getPitch(), be.isPlaying(), be.isRepeat(), be.getStartGameTime()));
        assertNull(be.getOwner());
        assertEquals(Set.of(), be.getAllowed());

        UUID kept = UUID.randomUUID();
        CompoundTag update = new CompoundTag();
        ListTag allowed = new ListTag();
        allowed.add(StringTag.valueOf(kept.toString()));
        allowed.add(StringTag.valueOf("not-a-uuid"));
        update.put("Allowed", allowed);
        // The Allowed list replaces the current set; an entry that is not a UUID is skipped,
        // leaving only kept.
        be.loadWithComponents(update, level.registryAccess());
        assertEquals(Set.of(kept), be.getAllowed());
    }
}
