/*
 * Exercises the client audio path with a real OpenAL engine and lavaplayer tracks fed from
 * TestHost's WAV server. It covers native library extraction, starting and stopping playback,
 * repeat and live slider changes. It also covers seeking, listener placement, range pausing, wall
 * muffling, reloading a new URL and drift correction. Tests read private RadioAudioManager and
 * RadioSource state by reflection and advance the game with real-time ticks.
 */
package com.ixledor.radiomod.client.audio;

import static com.ixledor.radiomod.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ixledor.radiomod.client.render.ClientModels;
import com.ixledor.radiomod.client.render.RadioBlockRenderer;
import com.sedmelluq.discord.lavaplayer.format.StandardAudioDataFormats;
import com.sedmelluq.discord.lavaplayer.track.AudioTrack;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.lwjgl.openal.AL10;

class AudioJobsTest {

    /**
     * Opens a world, places a radio at x, plays a tone of the given length through the screen and
     * waits up to 10 s for the source to report audio playing.
     */
    private static BlockPos playing(int x, int seconds) throws Exception {
        ServerPlayer owner = openWorld(true);
        BlockPos pos = place(owner, x);
        play(pos, wav(seconds));
        RadioSource source = source(pos);
        assertTrue(await(() -> source.playingAudio, 10), "the track plays");
        return pos;
    }

    /**
     * Reads the private lavaplayer track of the radio's source and returns its position in
     * milliseconds.
     */
    private static long trackPosition(BlockPos pos) {
        try {
            Field track = RadioSource.class.getDeclaredField("track");
            track.setAccessible(true);
            return ((AudioTrack) track.get(source(pos))).getPosition();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void clientStartExtractsNativesStartsOpenAlAndRegistersTheRenderer() throws Exception {
        BlockPos pos = place(openWorld(true), 10);
        // Only Linux natives are compared, choosing aarch64 or x86-64 from os.arch.
        String platform = System.getProperty("os.arch").contains("aarch64") ? "linux-aarch64" : "linux-x86-64";
        Path library = Path.of(System.getProperty("lava.native.dir"), "libconnector.so");
        try (InputStream bundled = getClass().getClassLoader().getResourceAsStream("natives/" + platform + "/libconnector.so")) {
            // The extracted library in lava.native.dir must be byte-for-byte equal to the copy
            // bundled for this platform.
            assertArrayEquals(bundled.readAllBytes(), Files.readAllBytes(library));
        }
        // EFX becomes true once the OpenAL engine has started, which may take some ticks.
        assertTrue(await(() -> RadioAudioManager.EFX, 5), "the OpenAL engine started");
        assertInstanceOf(RadioBlockRenderer.class, MC.getBlockEntityRenderDispatcher().getRenderer(client(pos)));
        assertNotEquals(MC.getModelManager().getMissingModel(), MC.getModelManager().getModel(ClientModels.RADIO_OFF));
    }

    @Test
    void playSendsTheSettingsAndEveryClientPlaysTheTrack() throws Exception {
        BlockPos pos = place(openWorld(true), 11);
        use(pos);
        // Presses Play while the URL box is still blank.
        press("gui.radiomod.radio.play");
        assertNotNull(MC.screen, "a blank URL leaves the screen open");
        assertFalse(server(pos).isPlaying());

        play(pos, wav(3));
        assertNull(MC.screen);
        assertTrue(server(pos).isPlaying() && client(pos).isPlaying());
        RadioSource source = source(pos);
        assertTrue(await(() -> source.playingAudio, 10));
        // The 3-second tone reports a duration of exactly 3000 ms.
        assertEquals(3000, RadioAudioManager.getDurationMs(pos));
        // The filled buffer's frequency must equal the sample rate of lavaplayer's
        // COMMON_PCM_S16_BE output format.
        assertEquals(StandardAudioDataFormats.COMMON_PCM_S16_BE.sampleRate, bufferRate(source), "OpenAL plays lavaplayer's frames at their own rate");
    }

    @SuppressWarnings("unchecked")
    private static int bufferRate(RadioSource source) throws Exception {
        Field tasks = RadioAudioManager.class.getDeclaredField("TASKS"), buffers = RadioSource.class.getDeclaredField("bufferIds");
        tasks.setAccessible(true);
        buffers.setAccessible(true);
        CompletableFuture<Integer> rate = new CompletableFuture<>();
        int[] ids = (int[]) buffers.get(source);
        int buffer = ids[ids.length - 1]; // pushed last onto the free stack, so the first one filled
        ((Queue<Runnable>) tasks.get(null)).add(() -> rate.complete(AL10.alGetBufferi(buffer, AL10.AL_FREQUENCY)));
        return rate.get(5, TimeUnit.SECONDS);
    }

    @Test
    void stopStopsTheServerRadioAndTheClientSound() throws Exception {
        BlockPos pos = playing(12, 5);
        use(pos);
        press("gui.radiomod.radio.stop");
        assertFalse(server(pos).isPlaying());
        // Stopping removes the client source within 5 s, after which source returns null.
        assertTrue(await(() -> source(pos) == null, 5));
    }

    @Test
    void repeatRestartsAFinishedTrackAndOtherwiseTheClientStopsTheRadio() throws Exception {
        BlockPos pos = playing(13, 1);
        use(pos);
        // The button label shows the current state, so pressing repeat_off turns repeat on.
        press("gui.radiomod.radio.repeat_off");
        assertTrue(server(pos).isRepeat(), "the toggle is sent at once");
        RadioSource source = source(pos);
        // The 1-second track ends more than once in 3 s, yet the server stays playing and the same
        // source object is reused.
        assertFalse(await(() -> !server(pos).isPlaying(), 3), "repeat keeps it playing");
        assertSame(source, source(pos));

        press("gui.radiomod.radio.repeat_on");
        // With repeat off, the finished track makes the client send the stop, seen here as the
        // server no longer playing.
        assertTrue(await(() -> !server(pos).isPlaying(), 5), "the client told the server it stopped");
        assertFalse(source.finishedNaturally);
    }

    @Test
    void releasingASliderAppliesItLiveWithoutRestarting() throws Exception {
        BlockPos pos = playing(14, 10);
        long start = server(pos).getStartGameTime();
        RadioSource source = source(pos);
        use(pos);
        AbstractWidget volume = widget(AbstractWidget.class, "Volume");
        // The slider has a 4-pixel inset on each side, so this x lands at 25% of its travel.
        volume.onClick(volume.getX() + 4 + 0.25 * (volume.getWidth() - 8), 0);
        // Pressing and dragging move the slider only locally; the value is sent on release.
        assertEquals(100, server(pos).getVolume(), "dragging sends nothing");
        volume.onRelease(0, 0);
        MC.tick();
        assertEquals(25, server(pos).getVolume());
        assertEquals(start, server(pos).getStartGameTime());
        assertSame(source, source(pos));
        // Volume 25 of 100 becomes a gain of 0.25 on the same source, and the start tick is
        // untouched.
        assertEquals(0.25f, source.radioGain, 1e-6);
    }

    @Test
    void seekBarShowsTheTimeAndReleasingItMovesEveryone() throws Exception {
        BlockPos pos = playing(15, 10);
        use(pos);
        // The seek bar is the widget whose label starts with 0:0, its current time.
        AbstractWidget seek = widget(AbstractWidget.class, "0:0");
        assertTrue(seek.getMessage().getString().endsWith(" / 0:10"));
        // 49% of 10 s is 4.9 s, shown truncated as 0:04.
        seek.onClick(seek.getX() + 4 + 0.49 * (seek.getWidth() - 8), 0);
        assertEquals("0:04 / 0:10", seek.getMessage().getString());
        seek.onRelease(0, 0);
        // Release sends 4 whole seconds, which seekTo turns into 80 ticks back from the current
        // game time.
        assertEquals(MC.getConnection().getServer().overworld().getGameTime() - 80, server(pos).getStartGameTime());
        MC.tick();
        assertTrue(RadioAudioManager.getPositionMs(pos) >= 4000);
        // The client's own track must jump as well, not only the position the manager computes.
        assertTrue(await(() -> trackPosition(pos) >= 4000, 3), "the client jumped");
    }

    @Test
    void everyTickPlacesTheListenerPausesOutOfRangeMufflesAndSpawnsNotes() throws Exception {
        BlockPos pos = playing(16, 10);
        RadioSource source = source(pos);
        MC.options.setSoundSourceVolume(SoundSource.MASTER, 0.5f);
        // Counts NOTE particles first, so only those spawned in the next 40 ticks are compared.
        int notes = (int) MC.level.particles.stream().filter(p -> p.type() == ParticleTypes.NOTE).count();
        ticks(40);
        assertEquals(0.5f, source.masterGain);
        // Forty ticks add exactly two notes.
        assertEquals(notes + 2, MC.level.particles.stream().filter(p -> p.type() == ParticleTypes.NOTE).count());
        MC.options.setSoundSourceVolume(SoundSource.MASTER, 1f);

        // A two-block stone wall at x 8 stands between the player at 0.5 and the radio at 16.
        MC.level.setBlock(new BlockPos(8, 64, 0), Blocks.STONE.defaultBlockState(), 3);
        MC.level.setBlock(new BlockPos(8, 65, 0), Blocks.STONE.defaultBlockState(), 3);
        ticks(10);
        assertTrue(source.occlusion < 0.9f, "a wall muffles");

        MC.player.setPos(-5.5, 64, 0.5);
        MC.tick();
        Field listenerX = RadioAudioManager.class.getDeclaredField("listenerX");
        listenerX.setAccessible(true);
        // The listener follows the player's position on each tick.
        assertEquals(-5.5f, listenerX.getFloat(null));
        MC.player.setPos(-3.5, 62.88, 0.5);
        MC.tick();
        // Along x, from -3.5 to the radio's centre at 16.5 is 20 blocks, radius 16 plus 4, and the
        // source still counts as audible there.
        assertTrue(source.audible, "radius 16 + 4 blocks away");
        MC.player.setPos(-3.6, 62.88, 0.5);
        // One tenth of a block further out, the source must stop being audible and pause playback.
        assertTrue(await(() -> !source.audible && !source.playingAudio, 2), "paused beyond radius + 4");
    }

    @Test
    void wallsCountOncePerBlockSkipTheRadioAndFloorTheGain() throws Exception {
        // The radio sits at the origin and the player stands diagonally at 5.5, 5.5, so the line
        // between them crosses blocks on that diagonal.
        BlockPos pos = playing(0, 10);
        RadioSource source = source(pos);
        MC.player.setPos(5.5, 62.88, 5.5);
        ticks(60);
        // With nothing in the way the gain stays 1, showing that the radio's own block is not
        // counted as a wall.
        assertEquals(1.0f, source.occlusion, 0.01f, "the radio's own block is no wall");
        MC.level.setBlock(new BlockPos(3, 64, 3), Blocks.STONE.defaultBlockState(), 3);
        ticks(60);
        // One stone on the line lowers the gain to about 0.78.
        assertEquals(0.78f, source.occlusion, 0.01f);
        for (int i = 1; i <= 5; i++) MC.level.setBlock(new BlockPos(i, 64, i), Blocks.STONE.defaultBlockState(), 3);
        ticks(60);
        // Five stones along the diagonal lower it to about 0.12.
        assertEquals(0.12f, source.occlusion, 0.01f);
    }

    @Test
    void aNewUrlReloadsTheSameSource() throws Exception {
        BlockPos pos = playing(17, 2);
        RadioSource source = source(pos);
        // Changing the URL on the server while playing must reload the track in the existing
        // source; the 3000 ms duration shows the new tone has loaded.
        server(pos).applyFromClient(wav(3), 16, 100, 100, true, false);
        assertTrue(await(() -> RadioAudioManager.getDurationMs(pos) == 3000, 5));
        assertSame(source, source(pos));
    }

    @Test
    void driftPastFourSecondsResyncsOnlyWhenSeekingIsAllowed() throws Exception {
        BlockPos pos = playing(18, 30);
        RadioSource source = source(pos);
        // Jumping the client clock 200 ticks, which is 10 s, puts the expected position well past
        // the 4-second drift limit.
        MC.level.setGameTime(MC.level.getGameTime() + 200);
        ticks(10);
        assertFalse(source.allowSeek);
        // While the world is closed to LAN, allowSeek is false and the track keeps its own
        // position below 5 s.
        assertTrue(trackPosition(pos) < 5000, "a singleplayer world closed to LAN does not resync");

        MC.getSingleplayerServer().publishServer();
        // Once the world is published, the client seeks to the expected position, at least 10 s
        // in.
        assertTrue(await(() -> trackPosition(pos) >= 10000, 5));
    }
}
