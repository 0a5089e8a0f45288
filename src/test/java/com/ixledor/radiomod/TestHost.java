/*
 * Provides one shared game client with the mod loaded once, plus helpers for the steps tests
 * repeat. The helpers open and reopen worlds, join as a player, place and right-click radios, and
 * find and press screen widgets. They also tick in real time and reach the client audio map by
 * reflection. Generated WAV tones are served over a local HTTP server, so the audio tests need no
 * outside files. Tests call openWorld first, because place, server, client and use all read MC's
 * current connection and level.
 */
package com.ixledor.radiomod;

import com.ixledor.radiomod.block.RadioBlockEntity;
import com.ixledor.radiomod.client.audio.RadioAudioManager;
import com.ixledor.radiomod.registry.ModItems;
import com.mojang.authlib.GameProfile;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.fml.ModLoader;

/** The game's part for the tests: the mod loaded once, worlds, right-clicks, widgets and a served WAV. */
public final class TestHost {
    /**
     * The one client that every helper drives; tests and helpers share its screen, level and
     * connection.
     */
    public static final Minecraft MC = Minecraft.getInstance();
    /**
     * Counts opened worlds so each gets a new name, and so reopenWorld can name the last one.
     */
    private static int worlds;
    private static HttpServer http;

    static {
        // Runs once, the first time any test touches TestHost, so every test class sees the mod
        // already registered.
        ModLoader.load(RadioMod.class);
    }

    private TestHost() {}

    public static GameProfile profile(String name) {
        // nameUUIDFromBytes gives the same UUID for the same name, so "Owner" is one player across
        // worlds and across a reload.
        return new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name);
    }

    /** Leaves the current world, then joins a new one as its owner, standing at 0.5 64 0.5. */
    public static ServerPlayer openWorld(boolean singleplayer) {
        MC.disconnect();
        MC.tick();
        // Pre-increment names the first world world1, the second world2, and so on.
        IntegratedServer server = new IntegratedServer("world" + ++worlds);
        return join(server, server.addPlayer(profile("Owner"), 0), singleplayer);
    }

    /** Leaves the current world, saving it, and opens it again. */
    public static IntegratedServer reopenWorld() {
        MC.disconnect();
        // Reuses the current counter, so it opens the world most recently made by openWorld; no
        // tick runs here.
        return new IntegratedServer("world" + worlds);
    }

    public static ServerPlayer join(IntegratedServer server, ServerPlayer player, boolean singleplayer) {
        MC.connect(server, player, singleplayer);
        // Radios are placed at y 64 and z 0, so this fixed spot makes their distance depend only
        // on the x given to place.
        MC.player.setPos(0.5, 64, 0.5);
        return player;
    }

    public static BlockPos place(ServerPlayer player, int x) {
        BlockPos pos = new BlockPos(x, 64, 0);
        ModItems.RADIO.get().place(player, pos);
        // The tick delivers the new block and its owner to the client level.
        MC.tick();
        return pos;
    }

    public static RadioBlockEntity server(BlockPos pos) {
        // Reads the server side through the integrated server of the current connection; the cast
        // expects a radio at pos.
        return (RadioBlockEntity) MC.getConnection().getServer().overworld().getBlockEntity(pos);
    }

    public static RadioBlockEntity client(BlockPos pos) {
        return (RadioBlockEntity) MC.level.getBlockEntity(pos);
    }

    public static void use(BlockPos pos) {
        MC.gameMode.useItemOn(MC.player, new BlockHitResult(pos));
    }

    public static String tr(String key) {
        return Component.translatable(key).getString();
    }

    /** The open screen's first widget of the type whose label starts with the text, or null. */
    public static <T extends AbstractWidget> T widget(Class<T> type, String text) {
        // Filters by type first, then by label prefix. An empty prefix matches any label, so ""
        // returns the first widget of that type.
        return MC.screen.children().stream().filter(type::isInstance).map(type::cast)
                .filter(w -> w.getMessage().getString().startsWith(text)).findFirst().orElse(null);
    }

    public static void press(String key) {
        // Expects the button to exist, since widget returns null when no label starts with the
        // translation.
        widget(Button.class, tr(key)).onPress();
    }

    /** Right-clicks the radio, types the URL and presses Play. */
    public static void play(BlockPos pos, String url) {
        use(pos);
        widget(EditBox.class, "").setValue(url);
        press("gui.radiomod.radio.play");
        // The tick lets the sent settings reach the client before the caller checks playback.
        MC.tick();
    }

    public static void ticks(int count) {
        for (int i = 0; i < count; i++) MC.tick();
    }

    /** Runs the game at 20 ticks a second until the condition holds, for at most the given seconds. */
    public static boolean await(BooleanSupplier condition, int seconds) {
        // The deadline is wall-clock time; seconds * 1000L keeps the product long.
        long end = System.currentTimeMillis() + seconds * 1000L;
        // The condition is checked before each tick, so one that already holds returns true at
        // once, without ticking.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            MC.tick();
            try {
                // Sleeping 50 ms a tick keeps about 20 ticks a second, so audio decoded in real
                // time keeps pace with game time.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return true;
    }

    /** The client's audio source of the radio at pos, or null. */
    @SuppressWarnings("unchecked")
    public static <S> S source(BlockPos pos) {
        try {
            // Reads RadioAudioManager's private static SOURCES map; get returns null once the
            // client has removed the radio's source.
            Field sources = RadioAudioManager.class.getDeclaredField("SOURCES");
            sources.setAccessible(true);
            return ((Map<BlockPos, S>) sources.get(null)).get(pos);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The URL of a 440 Hz stereo WAV of the given seconds, served from 127.0.0.1 with byte ranges. */
    public static synchronized String wav(int seconds) throws IOException {
        // Started on first use and then reused. Port 0 lets the system choose a free port, which
        // the returned URL carries.
        if (http == null) {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/", exchange -> {
                // The seconds come from every digit in the path, so /tone10.wav serves a 10-second
                // tone; the body is rebuilt for each request.
                byte[] body = tone(Integer.parseInt(exchange.getRequestURI().getPath().replaceAll("\\D", "")));
                String range = exchange.getRequestHeaders().getFirst("Range");
                // Only the start of the range is read, so bytes=1000- and bytes=1000-2000 both
                // serve from byte 1000 to the end.
                int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
                exchange.getResponseHeaders().set("Content-Type", "audio/wav");
                if (range != null) {
                    exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
                }
                // A ranged request gets 206 with the remaining length. For example, a 1-second
                // tone of 192044 bytes requested from byte 44 sends 192000 bytes.
                exchange.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(Arrays.copyOfRange(body, from, body.length));
                }
            });
            http.start();
        }
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/tone" + seconds + ".wav";
    }

    private static byte[] tone(int seconds) {
        // 48000 frames a second; each frame holds the same 16-bit sample twice, left and right, so
        // 4 bytes.
        int samples = 48000 * seconds;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 4).order(ByteOrder.LITTLE_ENDIAN);
        // A standard 44-byte PCM WAV header. The RIFF size is 36 plus the data size, followed by
        // format 1, 2 channels, 48000 Hz, 192000 bytes a second, 4-byte frames of 16 bits, and the
        // data chunk size.
        wav.put("RIFF".getBytes()).putInt(36 + samples * 4).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 2).putInt(48000).putInt(48000 * 4).putShort((short) 4)
                .putShort((short) 16).put("data".getBytes()).putInt(samples * 4);
        for (int i = 0; i < samples; i++) {
            // A 440 Hz sine at amplitude 8000, well inside the 16-bit limit of 32767.
            short value = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 48000));
            wav.putShort(value).putShort(value);
        }
        return wav.array();
    }
}
