/*
 * Checks the mod's common side through a running client and integrated server from TestHost. It
 * covers registration and the creative tab, ownership on placement, and who may open the screen
 * and send settings. It also covers the access screen, saving and reloading a playing radio, and
 * the model the renderer draws. Each test opens a new world through openWorld before placing its
 * radio.
 */
package com.ixledor.radiomod;

import static com.ixledor.radiomod.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ixledor.radiomod.block.RadioBlockEntity;
import com.ixledor.radiomod.client.audio.RadioAudioManager;
import com.ixledor.radiomod.client.render.ClientModels;
import com.ixledor.radiomod.client.screen.AccessScreen;
import com.ixledor.radiomod.client.screen.RadioScreen;
import com.ixledor.radiomod.network.SetAccessPayload;
import com.ixledor.radiomod.network.SetRadioPayload;
import com.ixledor.radiomod.registry.ModBlockEntities;
import com.ixledor.radiomod.registry.ModBlocks;
import com.ixledor.radiomod.registry.ModItems;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.renderer.block.ModelBlockRenderer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class ModJobsTest {

    @Test
    void loadRegistersTheRadioBlockItemAndBlockEntityInTheFunctionalTabOnly() {
        assertEquals("radiomod:radio", ModBlocks.RADIO.getId().toString());
        assertSame(ModBlocks.RADIO.get(), ModItems.RADIO.get().getBlock());
        assertTrue(ModBlockEntities.RADIO.get().isValid(ModBlocks.RADIO.get().defaultBlockState()));
        for (ResourceKey<CreativeModeTab> tab : CreativeModeTabs.ALL) {
            // For every creative tab the radio must be present exactly when the tab is
            // FUNCTIONAL_BLOCKS; the tab name is the failure message.
            assertEquals(tab == CreativeModeTabs.FUNCTIONAL_BLOCKS, ModLoader.getTabContents(tab).contains(ModItems.RADIO.get()), tab.toString());
        }
    }

    @Test
    void placingMakesThePlacerTheOwnerOnBothSides() {
        ServerPlayer owner = openWorld(true);
        BlockPos pos = place(owner, 3);
        assertEquals(owner.getUUID(), server(pos).getOwner());
        // The client copy has the owner only after place's tick delivers the block entity, so this
        // checks the sync as well as the server.
        assertEquals(owner.getUUID(), client(pos).getOwner());
    }

    @Test
    void rightClickOpensTheFilledScreenForEditorsOnly() {
        ServerPlayer owner = openWorld(true);
        IntegratedServer server = MC.getConnection().getServer();
        BlockPos pos = place(owner, 4);
        // Called on the server entity directly, which skips the payload permission check. Play is
        // false so nothing sounds, and the tick copies the URL to the client copy that fills the
        // screen.
        server(pos).applyFromClient("http://127.0.0.1/a.wav", 5, 50, 100, false, false);
        MC.tick();
        use(pos);
        assertInstanceOf(RadioScreen.class, MC.screen);
        assertEquals("http://127.0.0.1/a.wav", widget(EditBox.class, "").getValue());

        MC.setScreen(null);
        // The client now plays as a stranger with permission level 0 in a non-singleplayer
        // session, so canEdit fails on both sides.
        join(server, server.addPlayer(profile("Stranger"), 0), false);
        MC.tick();
        use(pos);
        assertNull(MC.screen);
        // Sending the payload directly, with no screen, shows that the server handler rejects the
        // stranger by itself.
        PacketDistributor.sendToServer(new SetRadioPayload(pos, "http://127.0.0.1/b.wav", 5, 50, 100, true, false));
        assertFalse(server(pos).isPlaying(), "the server ignores a player that cannot edit");

        // Permission level 2 counts as an admin, who may edit any radio.
        join(server, server.addPlayer(profile("Admin"), 2), false);
        MC.tick();
        use(pos);
        assertInstanceOf(RadioScreen.class, MC.screen);
    }

    @Test
    void theOwnerGrantsAccessFromTheOnlinePlayersAndTheAllowedPlayerCanPlay() throws Exception {
        ServerPlayer owner = openWorld(true);
        IntegratedServer server = MC.getConnection().getServer();
        // Opening to LAN lets a second player join, and the guest is added before the access
        // screen lists the online players.
        server.publishServer();
        ServerPlayer guest = server.addPlayer(profile("Guest"), 0);
        BlockPos pos = place(owner, 5);
        use(pos);
        press("gui.radiomod.radio.access");
        assertInstanceOf(AccessScreen.class, MC.screen);
        List<AbstractWidget> rows = MC.screen.children().stream()
                .filter(w -> !w.getMessage().getString().equals(tr("gui.radiomod.access.done"))).toList();
        assertEquals(1, rows.size(), "the owner is not listed");
        assertEquals("Guest  —  " + tr("gui.radiomod.access.denied"), rows.get(0).getMessage().getString());

        ((Button) rows.get(0)).onPress();
        assertTrue(server(pos).isAllowed(guest.getUUID()));
        assertEquals("Guest  —  " + tr("gui.radiomod.access.allowed"), rows.get(0).getMessage().getString());

        MC.setScreen(null);
        join(server, guest, false);
        MC.tick();
        play(pos, wav(1));
        assertTrue(server(pos).isPlaying());
        // The guest is allowed but is not a manager, so the server ignores its attempt to grant
        // access.
        PacketDistributor.sendToServer(new SetAccessPayload(pos, owner.getUUID(), true));
        assertFalse(server(pos).isAllowed(owner.getUUID()), "only managers set access");
    }

    @Test
    void stateSurvivesSaveAndLoadAndAJoiningClientPlaysFromTheStartTick() throws Exception {
        ServerPlayer owner = openWorld(true);
        BlockPos pos = place(owner, 6);
        String url = wav(10);
        UUID guest = UUID.randomUUID();
        server(pos).applyFromClient(url, 7, 40, 150, true, true);
        server(pos).setAllowed(guest, true);
        // Sixty ticks are 3 seconds at 20 ticks a second, which is why the joining client must be
        // at least 3000 ms into the track.
        ticks(60);
        long start = server(pos).getStartGameTime();
        IntegratedServer reloaded = reopenWorld();
        // Rejoining with the same profile keeps the owner's UUID, so the reloaded owner field can
        // be compared with it.
        join(reloaded, reloaded.addPlayer(owner.getGameProfile(), 0), true);
        MC.tick();
        RadioBlockEntity be = client(pos);
        // One list compares every saved field at once, including the start tick captured before
        // the reload.
        assertEquals(List.of(url, 7, 40, 150, true, true, start, owner.getUUID()),
                List.of(be.getUrl(), be.getRadius(), be.getVolume(), be.getPitch(), be.isPlaying(), be.isRepeat(),
                        be.getStartGameTime(), be.getOwner()));
        assertTrue(be.isAllowed(guest));
        assertTrue(RadioAudioManager.getPositionMs(pos) >= 3000, "plays from the saved start tick");
    }

    @Test
    void theRendererDrawsTheOnModelWhilePlayingAndTheOffModelOtherwise() throws Exception {
        ServerPlayer owner = openWorld(true);
        BlockPos pos = place(owner, 7);
        ModelBlockRenderer models = MC.getBlockRenderer().getModelRenderer();
        // Renders one frame and takes the last model the block renderer recorded, which is the
        // radio's.
        MC.gameRenderer.renderLevel(0);
        assertEquals(new ModelBlockRenderer.Drawn(MC.getModelManager().getModel(ClientModels.RADIO_OFF), pos), models.drawn.get(models.drawn.size() - 1));

        server(pos).applyFromClient(wav(1), 16, 100, 100, true, false);
        MC.tick();
        MC.gameRenderer.renderLevel(0);
        assertEquals(new ModelBlockRenderer.Drawn(MC.getModelManager().getModel(ClientModels.RADIO_ON), pos), models.drawn.get(models.drawn.size() - 1));
        // Guards against the on model failing to load, in which case getModel would return the
        // missing model.
        assertNotEquals(MC.getModelManager().getMissingModel(), MC.getModelManager().getModel(ClientModels.RADIO_ON));
    }
}
