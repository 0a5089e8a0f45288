/*
 * Streams one decoded audio track into a positioned OpenAL source for a block, with mixing and
 * positional settings supplied through volatile fields that other code writes. pump() is the
 * single driver of all OpenAL work. On its first call it creates the AL objects and asks the
 * manager to load the track. On each call it applies reload and stream-reset requests, refreshes
 * position, gain and filter, and pauses while inaudible. It then primes or streams a fixed pool of
 * buffers, each holding one stereo frame downmixed to mono. A track-end listener either replays a
 * clone when repeating or marks a natural finish.
 */
package com.ixledor.radiomod.client.audio;

import com.mojang.logging.LogUtils;
import com.sedmelluq.discord.lavaplayer.player.AudioLoadResultHandler;
import com.sedmelluq.discord.lavaplayer.player.AudioPlayer;
import com.sedmelluq.discord.lavaplayer.player.AudioPlayerManager;
import com.sedmelluq.discord.lavaplayer.player.event.AudioEventAdapter;
import com.sedmelluq.discord.lavaplayer.tools.FriendlyException;
import com.sedmelluq.discord.lavaplayer.track.AudioPlaylist;
import com.sedmelluq.discord.lavaplayer.track.AudioTrack;
import com.sedmelluq.discord.lavaplayer.track.AudioTrackEndReason;
import com.sedmelluq.discord.lavaplayer.track.playback.AudioFrame;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;

import net.minecraft.core.BlockPos;

import org.lwjgl.BufferUtils;
import org.lwjgl.openal.AL10;
import org.lwjgl.openal.EXTEfx;
import org.slf4j.Logger;

public class RadioSource {
    private static final Logger LOG = LogUtils.getLogger();

    private static final int SAMPLE_RATE = 44100;
    /**
     * Size of the AL buffer pool; each buffer carries one decoded frame, and all of them start in
     * freeBuffers.
     */
    private static final int BUFFER_COUNT = 12;
    /**
     * Drift tolerance for handleSeek: with targetMs 10000 and the track at 5500, drift is 4500,
     * which exceeds 4000 and forces a seek.
     */
    private static final long SEEK_THRESHOLD_MS = 4000L;
    @SuppressWarnings("unused")
    private static final int SEEK_COOLDOWN_TICKS = 400;

    private static final float REFERENCE_DISTANCE = 2.0f;

    final BlockPos pos;

    private final AudioPlayerManager manager;
    private final AudioPlayer player;

    volatile String url;
    volatile double x, y, z;
    volatile int radius = 16;
    /**
     * checkForcedSeek compares this against appliedStartTime; any change after the first observed
     * value seeks the track to targetMs.
     */
    volatile long startGameTime = 0L;
    volatile long targetMs = 0L;
    volatile boolean allowSeek = false;
    volatile float masterGain = 1.0f;
    volatile float radioGain = 1.0f;
    volatile float pitch = 1.0f;
    volatile float occlusion = 1.0f;
    volatile boolean audible = true;
    volatile boolean repeat = false;
    volatile boolean stopRequested = false;
    volatile boolean released = false;
    volatile boolean playingAudio = false;
    volatile boolean finishedNaturally = false;
    volatile String title = null;

    private volatile boolean reloadRequested = false;
    /**
     * Set by the track-end listener so the next pump stops the source and unqueues buffers left
     * over from the ended track.
     */
    private volatile boolean resetStreamRequested = false;
    private volatile String pendingUrl;

    private volatile AudioTrack track;

    private int alSource = 0;
    private int[] bufferIds;
    private int filter = 0;
    /**
     * Buffer ids not currently queued on alSource; each id moves between this pool and the source
     * queue.
     */
    private final ArrayDeque<Integer> freeBuffers = new ArrayDeque<>();

    private boolean alInit = false;
    private boolean started = false;
    private boolean paused = false;
    private boolean trackRequested = false;
    /**
     * Long.MIN_VALUE means no start time has been seen yet, so the first value is only recorded,
     * not treated as a seek.
     */
    private long appliedStartTime = Long.MIN_VALUE;

    /**
     * Reused direct buffer for mono output, reallocated only when a frame needs more capacity.
     */
    private ByteBuffer pcm;

    RadioSource(BlockPos pos, AudioPlayerManager manager, AudioPlayer player, String url) {
        this.pos = pos;
        this.manager = manager;
        this.player = player;
        this.url = url;

        this.player.addListener(new AudioEventAdapter() {
            @Override
            public void onTrackEnd(AudioPlayer p, AudioTrack endedTrack, AudioTrackEndReason endReason) {
                // On repeat, a clone of the ended track is played and a stream reset is flagged;
                // stop and reload requests suppress this, and also keep a FINISHED end from
                // counting as natural.
                if (repeat && endReason.mayStartNext && !stopRequested && !reloadRequested) {
                    AudioTrack next = endedTrack.makeClone();
                    track = next;
                    resetStreamRequested = true;
                    p.playTrack(next);
                } else if (endReason == AudioTrackEndReason.FINISHED && !stopRequested && !reloadRequested) {
                    finishedNaturally = true;
                }
            }
        });
    }

    void requestStop() { this.stopRequested = true; }

    void requestReload(String newUrl) {
        this.pendingUrl = newUrl;
        this.reloadRequested = true;
    }

    void pump() {
        // Stop is checked first, so a stopped source does no track loading or AL setup; releaseAl
        // returns early if AL is already released.
        if (stopRequested) {
            playingAudio = false;
            releaseAl();
            player.destroy();
            released = true;
            return;
        }

        if (!alInit) initAl();
        // loadItem is asynchronous, so track stays null until a result handler sets it, and the
        // request is made only once.
        if (!trackRequested) {
            loadTrack(url);
            trackRequested = true;
        }
        if (reloadRequested) performReload();
        if (resetStreamRequested) resetStream();

        updateSpatial();

        // The player and the source are paused only once on becoming inaudible, and every later
        // pump returns here without pulling frames.
        if (!audible) {
            if (!paused) {
                player.setPaused(true);
                if (started) AL10.alSourcePause(alSource);
                playingAudio = false;
                paused = true;
            }
            return;
        }
        if (paused) {
            paused = false;
            player.setPaused(false);
            if (started) {
                AL10.alSourcePlay(alSource);
                playingAudio = true;
            }
        }

        checkForcedSeek();

        // Until the source has started, prime fills buffers; afterwards, stream recycles the
        // finished ones.
        if (!started) prime();
        else stream();
    }

    /**
     * Seeks when startGameTime changes. If the source has not started or the track is not
     * seekable, the new value is recorded without a seek. Clearing started makes the next pump
     * re-prime from the new position.
     */
    private void checkForcedSeek() {
        if (track == null) return;
        long st = startGameTime;
        if (appliedStartTime == st) return;
        long previous = appliedStartTime;
        appliedStartTime = st;
        if (previous == Long.MIN_VALUE) return;
        if (!started || !track.isSeekable()) return;
        AL10.alSourceStop(alSource);
        drainQueue();
        track.setPosition(Math.max(0L, targetMs));
        started = false;
    }

    /**
     * Returns 0 while no track has been loaded.
     */
    long durationMs() {
        AudioTrack t = track;
        return t != null ? t.getDuration() : 0L;
    }

    /**
     * The source uses world coordinates and never loops. Every buffer begins in the free pool, and
     * a low-pass filter is created only when EFX is available.
     */
    private void initAl() {
        alSource = AL10.alGenSources();
        AL10.alSourcei(alSource, AL10.AL_SOURCE_RELATIVE, AL10.AL_FALSE);
        AL10.alSourcei(alSource, AL10.AL_LOOPING, AL10.AL_FALSE);
        bufferIds = new int[BUFFER_COUNT];
        for (int i = 0; i < BUFFER_COUNT; i++) {
            bufferIds[i] = AL10.alGenBuffers();
            freeBuffers.push(bufferIds[i]);
        }
        if (RadioAudioManager.EFX) {
            filter = EXTEfx.alGenFilters();
            EXTEfx.alFilteri(filter, EXTEfx.AL_FILTER_TYPE, EXTEfx.AL_FILTER_LOWPASS);
        }
        alInit = true;
    }

    /**
     * Only a loaded track or a playlist entry sets track and title and starts playback; no match
     * or a failure only logs, leaving the source silent.
     */
    private void loadTrack(String identifier) {
        LOG.info("[RadioMod] Loading track: {}", identifier);
        manager.loadItem(identifier, new AudioLoadResultHandler() {
            @Override
            public void trackLoaded(AudioTrack loaded) {
                LOG.info("[RadioMod] Track loaded: {} (seekable: {})", loaded.getInfo().title, loaded.isSeekable());
                track = loaded;
                title = loaded.getInfo().title;
                player.playTrack(loaded);
            }

            @Override
            public void playlistLoaded(AudioPlaylist playlist) {
                AudioTrack selected = playlist.getSelectedTrack();
                if (selected == null && !playlist.getTracks().isEmpty())
                    selected = playlist.getTracks().get(0);
                if (selected != null) {
                    LOG.info("[RadioMod] Playlist loaded, playing: {}", selected.getInfo().title);
                    track = selected;
                    title = selected.getInfo().title;
                    player.playTrack(selected);
                } else {
                    LOG.warn("[RadioMod] Playlist loaded but empty: {}", identifier);
                }
            }

            @Override
            public void noMatches() {
                LOG.warn("[RadioMod] No matches for: {}", identifier);
            }

            @Override
            public void loadFailed(FriendlyException exception) {
                LOG.error("[RadioMod] Load failed for {}: {}", identifier, exception.getMessage(), exception);
            }
        });
    }

    /**
     * The flag is cleared first, so a null pendingUrl just cancels the request. Nulling track
     * makes checkForcedSeek and handleSeek skip until the new load completes.
     */
    private void performReload() {
        reloadRequested = false;
        String next = pendingUrl;
        if (next == null) return;
        url = next;
        player.stopTrack();
        track = null;
        finishedNaturally = false;
        playingAudio = false;
        AL10.alSourceStop(alSource);
        drainQueue();
        started = false;
        loadTrack(next);
    }

    private void resetStream() {
        resetStreamRequested = false;
        playingAudio = false;
        AL10.alSourceStop(alSource);
        drainQueue();
        started = false;
    }

    /**
     * Playback begins only once at least two buffers are queued; if the player has no frames yet,
     * the next pump tries again.
     */
    private void prime() {
        fillFree();
        if (AL10.alGetSourcei(alSource, AL10.AL_BUFFERS_QUEUED) >= 2) {
            AL10.alSourcePlay(alSource);
            playingAudio = true;
            started = true;
            LOG.info("[RadioMod] Playback started at {} (radius {})", pos, radius);
        }
    }

    private void stream() {
        // Finished buffers go back to the pool before the drift check, so a seek that drains the
        // queue sees the whole pool.
        int processed = AL10.alGetSourcei(alSource, AL10.AL_BUFFERS_PROCESSED);
        while (processed-- > 0) {
            int buf = AL10.alSourceUnqueueBuffers(alSource);
            freeBuffers.push(buf);
        }
        handleSeek();
        // handleSeek may have reset started; returning lets the next pump re-prime at the new
        // position.
        if (!started) return;
        fillFree();
        int state = AL10.alGetSourcei(alSource, AL10.AL_SOURCE_STATE);
        // Restarts a source that stopped while buffers were still queued, for example after
        // running dry; otherwise playingAudio mirrors the AL state.
        if (state != AL10.AL_PLAYING && AL10.alGetSourcei(alSource, AL10.AL_BUFFERS_QUEUED) > 0) {
            AL10.alSourcePlay(alSource);
            playingAudio = true;
        } else {
            playingAudio = (state == AL10.AL_PLAYING);
        }
    }

    private void handleSeek() {
        AudioTrack t = track;
        // Drift correction runs only when allowSeek is set and a seekable track is loaded.
        if (!allowSeek || t == null || !t.isSeekable()) return;
        long position = t.getPosition();
        long drift = targetMs - position;
        if (drift > SEEK_THRESHOLD_MS || drift < -SEEK_THRESHOLD_MS) {
            AL10.alSourceStop(alSource);
            drainQueue();
            t.setPosition(Math.max(0L, targetMs));
            started = false;
        }
    }

    private void fillFree() {
        while (!freeBuffers.isEmpty()) {
            AudioFrame frame = player.provide();
            // A null frame means the player has nothing decoded yet, and the remaining buffers
            // stay free.
            if (frame == null) break;
            int buf = freeBuffers.poll();
            upload(buf, frame.getData());
            AL10.alSourceQueueBuffers(alSource, buf);
        }
    }

    private void drainQueue() {
        int queued = AL10.alGetSourcei(alSource, AL10.AL_BUFFERS_QUEUED);
        while (queued-- > 0) {
            int buf = AL10.alSourceUnqueueBuffers(alSource);
            freeBuffers.push(buf);
        }
    }

    private void upload(int buf, byte[] data) {
        // Input is 16-bit stereo read high byte first; each 4-byte pair becomes one 2-byte mono
        // sample, halving the size. For left 1000 and right -200, mono is 400, written low byte
        // first as 0x90 then 0x01. Trailing bytes that do not make a full pair are dropped.
        int monoBytes = data.length / 2;
        if (pcm == null || pcm.capacity() < monoBytes) {
            pcm = BufferUtils.createByteBuffer(monoBytes);
        }
        pcm.clear();
        for (int i = 0; i + 3 < data.length; i += 4) {
            int left  = (short) (((data[i] & 0xFF) << 8) | (data[i + 1] & 0xFF));
            int right = (short) (((data[i + 2] & 0xFF) << 8) | (data[i + 3] & 0xFF));
            int mono = (left + right) / 2;
            pcm.put((byte) (mono & 0xFF));
            pcm.put((byte) ((mono >> 8) & 0xFF));
        }
        pcm.flip();
        AL10.alBufferData(buf, AL10.AL_FORMAT_MONO16, pcm, SAMPLE_RATE);
    }

    private void updateSpatial() {
        AL10.alSourcei(alSource, AL10.AL_SOURCE_RELATIVE, AL10.AL_FALSE);
        AL10.alSourcef(alSource, AL10.AL_PITCH, pitch);
        AL10.alSource3f(alSource, AL10.AL_POSITION, (float) x, (float) y, (float) z);
        AL10.alSourcef(alSource, AL10.AL_REFERENCE_DISTANCE, REFERENCE_DISTANCE);
        // Keeps the maximum distance at 3 or more even for smaller radii.
        AL10.alSourcef(alSource, AL10.AL_MAX_DISTANCE, Math.max(radius, 3.0f));
        AL10.alSourcef(alSource, AL10.AL_ROLLOFF_FACTOR, 1.0f);

        float occ = occlusion;
        // With EFX, occlusion 1 leaves the filter at full gain. At 0.5 the gain is 0.675 and the
        // high-frequency gain 0.525. Without EFX, occlusion scales the gain directly, so 0 is
        // silent.
        if (filter != 0) {
            EXTEfx.alFilterf(filter, EXTEfx.AL_LOWPASS_GAIN, 0.35f + 0.65f * occ);
            EXTEfx.alFilterf(filter, EXTEfx.AL_LOWPASS_GAINHF, 0.05f + 0.95f * occ);
            AL10.alSourcei(alSource, EXTEfx.AL_DIRECT_FILTER, filter);
            AL10.alSourcef(alSource, AL10.AL_GAIN, masterGain * radioGain);
        } else {
            AL10.alSourcef(alSource, AL10.AL_GAIN, masterGain * radioGain * occ);
        }
    }

    void releaseAl() {
        if (!alInit) return;
        AL10.alSourceStop(alSource);
        playingAudio = false;
        // The filter is detached before the source is deleted, and the source is deleted before
        // the buffers it may still hold.
        if (filter != 0) AL10.alSourcei(alSource, EXTEfx.AL_DIRECT_FILTER, 0);
        AL10.alDeleteSources(alSource);
        for (int id : bufferIds) AL10.alDeleteBuffers(id);
        if (filter != 0) {
            EXTEfx.alDeleteFilters(filter);
            filter = 0;
        }
        alInit = false;
    }
}
