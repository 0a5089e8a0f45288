/*
 * Drives the radio screen through the stub client. Using a placed radio opens the screen, the test
 * reads the text the screen renders, clicks its widgets, and then checks the values the server
 * block holds. The second test checks when the access button appears, in a singleplayer world,
 * after opening it to LAN, and for players who join as if to a remote server.
 */
package com.ixledor.radiomod.client.screen;

import static com.ixledor.radiomod.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class ScreensTest {

    @Test
    void slidersShowTheBlockValuesAndSendWhatTheyShow() throws Exception {
        BlockPos pos = place(openWorld(true), 20);
        // The assertion below reads these back as radius 7, volume 33% and pitch 150%, so the
        // screen must show the block's current values, not its defaults.
        server(pos).applyFromClient("", 7, 33, 150, false, false);
        MC.tick();
        use(pos);
        GuiGraphics graphics = new GuiGraphics();
        MC.screen.render(graphics, 0, 0, 0);
        assertTrue(graphics.texts.containsAll(List.of("Radius: 7", "Volume: 33%", "Pitch: 150%", tr("gui.radiomod.radio.title"))));
        AbstractWidget radius = widget(AbstractWidget.class, "Radius");
        // The stub slider sets its value to (mouseX - (x + 4)) / (width - 8), clamped to 0..1. At
        // x + width the raw value is (width - 4) / (width - 8), which is above 1, so the radius
        // goes to its top value, 20.
        radius.onClick(radius.getX() + radius.getWidth(), 0);
        AbstractWidget pitch = widget(AbstractWidget.class, "Pitch");
        // At x the raw value is -4 / (width - 8), which clamps to 0, so pitch goes to its bottom
        // value, 50%.
        pitch.onClick(pitch.getX(), 0);
        assertEquals(List.of("Radius: 20", "Pitch: 50%"), List.of(radius.getMessage().getString(), pitch.getMessage().getString()));
        widget(EditBox.class, "").setValue(wav(1));
        press("gui.radiomod.radio.play");
        // Volume stays 33 because its slider was not touched, so Play sends what the sliders show,
        // including values left unchanged.
        assertEquals(List.of(20, 33, 50), List.of(server(pos).getRadius(), server(pos).getVolume(), server(pos).getPitch()));
    }

    @Test
    void theAccessButtonShowsOnlyInMultiplayerAndForManagers() {
        ServerPlayer owner = openWorld(true);
        IntegratedServer server = MC.getConnection().getServer();
        BlockPos pos = place(owner, 21);
        String access = tr("gui.radiomod.radio.access");
        use(pos);
        // A singleplayer world not yet opened to LAN has no one to grant access to; publishServer
        // below makes the button appear.
        assertNull(widget(AbstractWidget.class, access), "singleplayer closed to LAN");
        server.publishServer();
        use(pos);
        assertNotNull(widget(AbstractWidget.class, access));

        ServerPlayer guest = server.addPlayer(profile("Guest"), 0);
        server(pos).setAllowed(guest.getUUID(), true);
        // False joins as if to a remote server, so the client has no singleplayer server; being on
        // the radio's allow list is still not enough to manage it.
        join(server, guest, false);
        MC.tick();
        use(pos);
        assertNull(widget(AbstractWidget.class, access), "an allowed player does not manage");
        // Admin is added with 2 where Guest had 0, and does see the button, so that value decides
        // management on a remote server.
        join(server, server.addPlayer(profile("Admin"), 2), false);
        MC.tick();
        use(pos);
        assertNotNull(widget(AbstractWidget.class, access), "an admin on a remote server");
    }
}
