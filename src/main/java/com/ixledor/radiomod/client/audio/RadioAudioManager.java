/*
 * Plays radio-block audio on the client. Block-entity state changes create, update or stop
 * per-position sources in a shared concurrent map. Each client tick writes the listener pose and
 * per-source values: position, gains, seek clock, audibility and wall occlusion. A daemon engine
 * thread owns the OpenAL device and context; it drains queued tasks, applies the listener and
 * pumps every source, then sleeps 5 ms. init must run first, and until then onStateChanged does
 * nothing. The client thread only requests stops; the engine thread removes a source once it
 * reports released, and shutdown makes that thread tear down the sources, context and device.
 */
package com.ixledor.radiomod.client.audio;

import com.ixledor.radiomod.block.RadioBlockEntity;
import com.ixledor.radiomod.libs.lavalink.youtube.YoutubeAudioSourceManager;
import com.ixledor.radiomod.network.SetRadioPayload;
import com.mojang.logging.LogUtils;
import com.sedmelluq.discord.lavaplayer.container.MediaContainerRegistry;
import com.sedmelluq.discord.lavaplayer.format.StandardAudioDataFormats;
import com.sedmelluq.discord.lavaplayer.player.AudioPlayer;
import com.sedmelluq.discord.lavaplayer.player.AudioPlayerManager;
import com.sedmelluq.discord.lavaplayer.player.DefaultAudioPlayerManager;
import com.sedmelluq.discord.lavaplayer.source.http.HttpAudioSourceManager;
import com.sedmelluq.discord.lavaplayer.source.soundcloud.SoundCloudAudioSourceManager;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Vector3f;
import org.lwjgl.openal.AL;
import org.lwjgl.openal.AL10;
import org.lwjgl.openal.AL11;
import org.lwjgl.openal.ALC;
import org.lwjgl.openal.ALC10;
import org.lwjgl.openal.ALCCapabilities;
import org.lwjgl.openal.EXTThreadLocalContext;
import org.slf4j.Logger;

/**
 * Client-side radio audio. For every playing radio it creates a Lavaplayer player
 * (YouTube, SoundCloud, or HTTP for direct files) wrapped in a {@link RadioSource}.
 *
 * Threading: the OpenAL device, context and listener live on one dedicated engine
 * thread, which runs queued tasks and pumps every source. The client tick thread only
 * writes listener and per-source snapshot values that the engine thread picks up.
 */
public class RadioAudioManager {

    private static final Logger LOG = LogUtils.getLogger();

    /**
     * Built once by init; a non-null value marks the manager as initialized.
     */
    private static AudioPlayerManager playerManager;
    /**
     * Keys are immutable block positions. Entries are added by start on the calling thread and
     * removed only by the engine thread, which is why a concurrent map is used.
     */
    private static final Map<BlockPos, RadioSource> SOURCES = new ConcurrentHashMap<>();
    /**
     * Game time of the last note particle per radio, used to limit notes to one per 20 ticks.
     */
    private static final Map<BlockPos, Long> LAST_NOTE_TICKS = new ConcurrentHashMap<>();

    private static final Queue<Runnable> TASKS = new ConcurrentLinkedQueue<>();
    private static Thread engineThread;
    /**
     * Volatile so the engine loop sees the write from shutdown; the engine also clears it itself
     * when startup fails.
     */
    private static volatile boolean running = false;
    /**
     * Device and context handles are opened and closed only on the engine thread; 0 means not
     * opened.
     */
    private static long device = 0L;
    private static long context = 0L;

    /** Whether ALC_EXT_EFX is available. Set by the engine. */
    public static volatile boolean EFX = false;

    // listener pose as of the last client tick ({camera pos, look, up})
    private static volatile float listenerX, listenerY, listenerZ;
    /**
     * Only atZ gets -1 here, so until the first tick the listener faces negative Z with +Y up.
     */
    private static volatile float atX, atY, atZ = -1f;
    private static volatile float upX = 0f, upY = 1f, upZ = 0f;

    public static void init() {
        // Repeat calls return early, so only one player manager and one engine thread are created.
        if (playerManager != null) return;

        NativeLoader.setup();

        playerManager = new DefaultAudioPlayerManager();
        playerManager.getConfiguration()
                .setOutputFormat(StandardAudioDataFormats.COMMON_PCM_S16_BE);
        // Lavaplayer buffers up to 5000 ms of decoded frames per player.
        playerManager.setFrameBufferDuration(5000);
        playerManager.registerSourceManager(new YoutubeAudioSourceManager());
        playerManager.registerSourceManager(SoundCloudAudioSourceManager.createDefault());
        // The generic HTTP manager is registered after YouTube and SoundCloud, and the player
        // manager tries source managers in registration order.
        playerManager.registerSourceManager(new HttpAudioSourceManager(MediaContainerRegistry.DEFAULT_REGISTRY));

        LOG.info("[RadioMod] Audio manager initialized, starting OpenAL engine");

        startEngine();
    }

    private static void startEngine() {
        running = true;
        engineThread = new Thread(RadioAudioManager::engineLoop, "RadioMod-Audio");
        // Daemon, so a still-running engine thread does not keep the JVM alive on exit.
        engineThread.setDaemon(true);
        engineThread.start();
    }

    private static void engineLoop() {
        ALCCapabilities alcCaps;
        try {
            // A null device name opens the system's default output device.
            device = ALC10.alcOpenDevice((ByteBuffer) null);
            if (device == 0) {
                LOG.error("[RadioMod] Failed to open OpenAL device, radio audio disabled");
                running = false;
                return;
            }
            alcCaps = ALC.createCapabilities(device);
            context = ALC10.alcCreateContext(device, (IntBuffer) null);
            // A thread-local context is bound only to this thread, leaving the process-wide
            // current context untouched; without the extension, this context becomes current for
            // the whole process.
            if (alcCaps.ALC_EXT_thread_local_context) {
                EXTThreadLocalContext.alcSetThreadContext(context);
            } else {
                ALC10.alcMakeContextCurrent(context);
            }
            // AL capabilities must be created after a context is current on this thread, or later
            // AL calls fail.
            AL.createCapabilities(alcCaps);
            AL10.alDistanceModel(AL11.AL_LINEAR_DISTANCE_CLAMPED);
            EFX = alcCaps.ALC_EXT_EFX;
            LOG.info("[RadioMod] OpenAL engine started (thread-local: {}, EFX low-pass: {})",
                    alcCaps.ALC_EXT_thread_local_context, EFX);
        } catch (Throwable t) {
            LOG.error("[RadioMod] OpenAL engine failed to start", t);
            running = false;
            return;
        }

        // Each pass runs queued tasks first, so their effects land before the listener is applied
        // and sources are pumped. Each task and each pump has its own try, so one failure does not
        // stop the thread.
        while (running) {
            Runnable task;
            while ((task = TASKS.poll()) != null) {
                try {
                    task.run();
                } catch (Throwable t) {
                    LOG.error("[RadioMod] Audio task failed", t);
                }
            }

            applyListener();

            Iterator<RadioSource> it = SOURCES.values().iterator();
            while (it.hasNext()) {
                RadioSource source = it.next();
                try {
                    source.pump();
                } catch (Throwable t) {
                    LOG.error("[RadioMod] Audio source pump failed at {}", source.pos, t);
                }
                // Released sources are dropped here, on the engine thread, right after their final
                // pump.
                if (source.released) it.remove();
            }

            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt ends the loop early but still falls through to the teardown below.
                break;
            }
        }

        // Teardown order: free every source's AL objects, ignoring errors so each one is tried,
        // then unbind the context before destroying it and closing the device.
        for (RadioSource source : SOURCES.values()) {
            try {
                source.releaseAl();
            } catch (Throwable ignored) {
            }
        }
        SOURCES.clear();
        if (alcCaps.ALC_EXT_thread_local_context) {
            EXTThreadLocalContext.alcSetThreadContext(0L);
        } else {
            ALC10.alcMakeContextCurrent(0L);
        }
        if (context != 0) ALC10.alcDestroyContext(context);
        if (device != 0) ALC10.alcCloseDevice(device);
    }

    private static void applyListener() {
        AL10.alListener3f(AL10.AL_POSITION, listenerX, listenerY, listenerZ);
        AL10.alListenerfv(AL10.AL_ORIENTATION, new float[]{atX, atY, atZ, upX, upY, upZ});
    }

    public static void onStateChanged(RadioBlockEntity be) {
        if (playerManager == null) return;
        // An immutable copy is taken so the map key cannot change later.
        BlockPos pos = be.getBlockPos().immutable();
        // An empty URL counts as stopped even if the radio is marked playing.
        if (be.isPlaying() && !be.getUrl().isEmpty()) {
            LOG.info("[RadioMod] Radio at {} -> play '{}' (radius {})", pos, be.getUrl(), be.getRadius());
            start(pos, be.getUrl(), be.getRadius(), be.getVolume(), be.getPitch(), be.isRepeat(), be.getStartGameTime());
        } else {
            LOG.info("[RadioMod] Radio at {} -> stop", pos);
            onRemove(pos);
        }
    }

    private static void start(BlockPos pos, String url, int radius, int volume, int pitch,
                              boolean repeat, long startGameTime) {
        // Clamp examples: radius 30 becomes 20 and 0 becomes 1; volume 150 gives gain 1.0; pitch
        // 40 gives 0.5 and 150 gives 1.5.
        int clampedRadius = Math.max(1, Math.min(20, radius));
        float gain = Math.max(0f, Math.min(1f, volume / 100f));
        float pitchF = Math.max(0.5f, Math.min(2f, pitch / 100f));
        long targetMs = computeTargetMs(startGameTime);

        RadioSource existing = SOURCES.get(pos);
        // A live source is updated in place, and reloads only when the URL changed. A source
        // already asked to stop is not revived; a new one replaces it in the map.
        if (existing != null && !existing.stopRequested) {
            if (!existing.url.equals(url)) existing.requestReload(url);
            existing.radius = clampedRadius;
            existing.radioGain = gain;
            existing.pitch = pitchF;
            existing.repeat = repeat;
            existing.startGameTime = startGameTime;
            existing.targetMs = targetMs;
            return;
        }

        AudioPlayer player = playerManager.createPlayer();
        RadioSource source = new RadioSource(pos, playerManager, player, url);
        source.radius = clampedRadius;
        source.radioGain = gain;
        source.pitch = pitchF;
        source.repeat = repeat;
        source.startGameTime = startGameTime;
        source.targetMs = targetMs;
        SOURCES.put(pos, source);
    }

    private static long computeTargetMs(long startGameTime) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return 0;
        // One game tick is 50 ms. Example: start 1000, now 1100 gives 100 ticks, so 5000 ms. A
        // start time in the future clamps to 0.
        return Math.max(0, mc.level.getGameTime() - startGameTime) * 50L;
    }

    /** Track length in ms, or 0 if there is no source. */
    public static long getDurationMs(BlockPos pos) {
        RadioSource source = SOURCES.get(pos);
        return source != null ? source.durationMs() : 0;
    }

    /** Radio-clock position in ms; 0 if there is no source. */
    public static long getPositionMs(BlockPos pos) {
        RadioSource source = SOURCES.get(pos);
        // This is the game-time clock the source seeks towards, not the decoder's actual playback
        // position.
        return source != null ? source.targetMs : 0;
    }

    public static void onRemove(BlockPos pos) {
        // Only a stop request is made here; the engine thread removes the entry once the source
        // reports released.
        RadioSource source = SOURCES.get(pos.immutable());
        if (source != null) source.requestStop();
        LAST_NOTE_TICKS.remove(pos.immutable());
    }

    public static String getTitle(BlockPos pos) {
        RadioSource source = SOURCES.get(pos);
        return source != null ? source.title : null;
    }

    /**
     * Counts occluding blocks sampled along the line from {@code from} to {@code to},
     * skipping the radio's own block; consecutive samples in the same block count once.
     */
    private static int countWalls(Level level, Vec3 from, Vec3 to, BlockPos ignore) {
        Vec3 delta = to.subtract(from);
        double dist = delta.length();
        // Two samples per block of distance, clamped to 2..48. Example: a distance of 10 gives 20
        // steps.
        int steps = (int) Math.min(48.0, Math.max(2.0, dist * 2.0));
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        int lastX = Integer.MIN_VALUE;
        int lastY = Integer.MIN_VALUE;
        int lastZ = Integer.MIN_VALUE;
        int walls = 0;
        // i runs from 1 to steps-1, so the endpoints at the camera and the radio centre are never
        // sampled.
        for (int i = 1; i < steps; i++) {
            double t = (double) i / steps;
            int bx = Mth.floor(from.x + delta.x * t);
            int by = Mth.floor(from.y + delta.y * t);
            int bz = Mth.floor(from.z + delta.z * t);
            // Samples inside the radio's own block are skipped and reset the run, so they never
            // count as a wall.
            if (bx == ignore.getX() && by == ignore.getY() && bz == ignore.getZ()) {
                lastX = Integer.MIN_VALUE;
            } else {
                cursor.set(bx, by, bz);
                BlockState state = level.getBlockState(cursor);
                if (state.canOcclude()) {
                    // Consecutive samples in the same occluding block count once; any
                    // non-occluding sample resets the run.
                    if (bx != lastX || by != lastY || bz != lastZ) {
                        walls++;
                        lastX = bx;
                        lastY = by;
                        lastZ = bz;
                    }
                } else {
                    lastX = Integer.MIN_VALUE;
                }
            }
        }
        return walls;
    }

    public static void stopAll() {
        for (RadioSource source : SOURCES.values()) {
            source.requestStop();
        }
    }

    /** Once per client tick: refresh each source's snapshot + volumes and spawn note particles. */
    public static void clientTick() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            // With no level loaded, every source is asked to stop.
            if (!SOURCES.isEmpty()) stopAll();
            return;
        }

        Camera camera = mc.gameRenderer.getMainCamera();
        Vec3 cameraPos = camera.getPosition();
        // capture listener pose: position, look direction, and the camera's "up"
        listenerX = (float) cameraPos.x;
        listenerY = (float) cameraPos.y;
        listenerZ = (float) cameraPos.z;
        Vector3f look = camera.getLookVector();
        Vector3f camUp = camera.getUpVector();
        atX = look.x(); atY = look.y(); atZ = look.z();
        upX = camUp.x(); upY = camUp.y(); upZ = camUp.z();
        // Master volume is floored at 0.0001, so the value passed on is never zero.
        float master = Math.max(mc.options.getSoundSourceVolume(SoundSource.MASTER), 0.0001f);
        boolean singleplayerNoLan = isSingleplayerNoLan(mc);
        long gameTime = mc.level.getGameTime();

        for (RadioSource source : SOURCES.values()) {
            BlockPos bp = source.pos;
            Vec3 bc = new Vec3(bp.getX() + 0.5, bp.getY() + 0.5, bp.getZ() + 0.5);
            source.x = bc.x;
            source.y = bc.y;
            source.z = bc.z;
            source.masterGain = master;
            // Seeking is allowed except in a singleplayer world that is not opened to LAN.
            source.allowSeek = !singleplayerNoLan;
            // Recomputed every tick from game time, as computeTargetMs does, so the clock keeps
            // advancing between state changes.
            source.targetMs = Math.max(0L, gameTime - source.startGameTime) * 50L;

            // hearing range: the radio's radius plus a small margin
            double dist = cameraPos.distanceTo(bc);
            // Example: radius 8 is audible up to 12 blocks from the block centre.
            source.audible = dist <= source.radius + 4.0;

            // each wall between listener and radio lowers the target gain; ease towards it
            float occlusionTarget = 1.0f;
            if (source.audible && dist > 1.0) {
                int walls = countWalls(mc.level, cameraPos, bc, bp);
                // Each wall removes 0.22, floored at 0.12. Two walls give 0.56; four or more give
                // 0.12.
                occlusionTarget = (float) Math.max(0.12, 1.0 - 0.22 * walls);
            }
            // Moves 20% of the gap each tick. Example: going from 1.0 towards 0.56 gives 0.912
            // after one tick.
            source.occlusion += (occlusionTarget - source.occlusion) * 0.2f;

            if (source.finishedNaturally) {
                stopFinishedRadio(mc.level, bp, source);
                // Finished sources skip the note logic for this tick.
                continue;
            }

            if (source.playingAudio) {
                spawnNote(mc.level, bp, gameTime);
            } else {
                LAST_NOTE_TICKS.remove(bp);
            }
        }
    }

    /** A source finished on its own: tell the server the radio is no longer playing. */
    private static void stopFinishedRadio(Level level, BlockPos pos, RadioSource source) {
        if (level.getBlockEntity(pos) instanceof RadioBlockEntity be && be.isPlaying()) {
            // The flag is cleared only when a packet is sent. If the block entity is missing or
            // already stopped, the check repeats on every tick.
            source.finishedNaturally = false; // send the stop only once
            PacketDistributor.sendToServer(new SetRadioPayload(
                    pos, be.getUrl(), be.getRadius(), be.getVolume(), be.getPitch(), false, be.isRepeat()));
        }
        LAST_NOTE_TICKS.remove(pos);
    }

    private static void spawnNote(Level level, BlockPos pos, long gameTime) {
        Long last = LAST_NOTE_TICKS.get(pos);
        // 20 ticks, about one second, must pass between notes for the same radio.
        if (last != null && gameTime - last < 20) return;
        LAST_NOTE_TICKS.put(pos, gameTime);

        double x = pos.getX() + 0.5;
        double y = pos.getY() + 1.25;
        double z = pos.getZ() + 0.5;
        // One of 24 evenly spaced values in [0, 1), passed as the first speed argument, which the
        // note particle reads as its colour.
        double note = level.random.nextInt(24) / 24.0;
        level.addParticle(ParticleTypes.NOTE, x, y, z, note, 0.0, 0.0);
    }

    private static boolean isSingleplayerNoLan(Minecraft mc) {
        // A published integrated server is one opened to LAN.
        if (!mc.hasSingleplayerServer()) return false;
        IntegratedServer server = mc.getSingleplayerServer();
        return server != null && !server.isPublished();
    }

    public static void shutdown() {
        running = false;
        if (engineThread != null) {
            try {
                // Waits at most one second. After a timeout, engine teardown may still be running
                // when this returns.
                engineThread.join(1000);
            } catch (InterruptedException ignored) {
            }
        }
    }
}
