/*
 * Drives one full radio session from the command line. It loads the mod and connects the client to
 * an integrated server as the singleplayer owner. It places a radio along x from the player,
 * right-clicks it, fills the URL box and presses Play. It then ticks the game for the requested
 * seconds, printing the title, position, duration and note particle count each second. Finally it
 * reopens the screen if needed, presses Stop and shuts the client down. Buttons are found through
 * their translated labels, so the calls follow the steps a player would take.
 */
package com.ixledor.radiomod.example;

import com.ixledor.radiomod.RadioMod;
import com.ixledor.radiomod.client.audio.RadioAudioManager;
import com.ixledor.radiomod.registry.ModItems;
import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.fml.ModLoader;

/**
 * The start: does the game's part through the stand-in host. Loads the mod, opens a singleplayer world,
 * places a radio, right-clicks it, types the URL and presses Play, runs the game at 20 ticks a second and
 * prints once a second what the radio plays, then presses Stop and closes the game.
 */
public final class RadioExample {

    private RadioExample() {}

    public static void main(String[] args) throws InterruptedException {
        if (args.length < 1) {
            System.err.println("usage: RadioExample URL [seconds]");
            System.exit(2);
        }
        String url = args[0];
        // The second argument is parsed as whole seconds; without it the run lasts 10 seconds.
        int seconds = args.length > 1 ? Integer.parseInt(args[1]) : 10;

        ModLoader.load(RadioMod.class);
        Minecraft mc = Minecraft.getInstance();
        IntegratedServer server = new IntegratedServer("example");
        ServerPlayer player = server.addPlayer(new GameProfile(UUID.randomUUID(), "Player"), 0);
        mc.connect(server, player, true);
        mc.player.setPos(0.5, 64, 0.5);

        BlockPos pos = new BlockPos(3, 64, 0);
        ModItems.RADIO.get().place(player, pos);
        mc.tick();
        System.out.println("Radio placed at " + pos.getX() + " " + pos.getY() + " " + pos.getZ());

        // The right-click goes through the client game mode, so the screen opens only when the
        // client-side radio lets this player edit it.
        mc.gameMode.useItemOn(mc.player, new BlockHitResult(pos));
        if (mc.screen == null) {
            System.out.println("The radio did not open its screen");
            mc.stop();
            return;
        }
        System.out.println("Opened: " + mc.screen.getTitle().getString());
        for (AbstractWidget widget : mc.screen.children()) {
            // Every EditBox on the screen receives the URL.
            if (widget instanceof EditBox box) box.setValue(url);
        }
        press("gui.radiomod.radio.play");
        // A successful Play closes the screen, so a screen still open here means the URL was blank
        // and no settings were sent.
        if (mc.screen != null) System.out.println("Blank URL: nothing sent, the screen stays open");

        for (int second = 1; second <= seconds; second++) {
            // Twenty ticks with 50 ms sleeps make one real second, matching the game's 20 ticks a
            // second.
            for (int tick = 0; tick < 20; tick++) {
                mc.tick();
                Thread.sleep(50);
            }
            long notes = mc.level.particles.stream().filter(p -> p.type() == ParticleTypes.NOTE).count();
            System.out.printf("%3d s  %s  %s / %s  notes: %d%n", second, RadioAudioManager.getTitle(pos),
                    time(RadioAudioManager.getPositionMs(pos)), time(RadioAudioManager.getDurationMs(pos)), notes);
        }

        // Stop is on the radio screen, so the radio is right-clicked again if Play closed it.
        if (mc.screen == null) mc.gameMode.useItemOn(mc.player, new BlockHitResult(pos));
        press("gui.radiomod.radio.stop");
        mc.tick();
        System.out.println("Stopped; closing the game");
        mc.stop();
    }

    /**
     * Presses the first button whose label equals the translation of key exactly; with no match
     * nothing happens. It expects a screen to be open.
     */
    private static void press(String key) {
        String label = Component.translatable(key).getString();
        for (AbstractWidget widget : Minecraft.getInstance().screen.children()) {
            if (widget instanceof Button button && button.getMessage().getString().equals(label)) {
                button.onPress();
                return;
            }
        }
    }

    /**
     * Formats minutes and two-digit seconds with no hour field, so 75000 ms gives 1:15 and 3725000
     * ms gives 62:05.
     */
    private static String time(long ms) {
        return String.format("%d:%02d", ms / 60000, ms / 1000 % 60);
    }
}
