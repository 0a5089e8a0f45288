/*
 * Checks the ways a radio's sound ends: removing its block ends only that radio's source, leaving
 * the world ends the rest, and closing the game ends the audio engine's thread. One method runs
 * the steps in order because each step starts from the state the last one left. The class must run
 * last because the engine is not brought back up afterwards.
 */
package com.ixledor.radiomod.client.audio;

import static com.ixledor.radiomod.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

/** Runs last: closing the game shuts the audio engine down for the rest of the test JVM. */
@Order(Integer.MAX_VALUE)
class ShutdownTest {

    @Test
    void breakingLeavingAndClosingStopTheSound() throws Exception {
        ServerPlayer owner = openWorld(true);
        BlockPos broken = place(owner, 30), left = place(owner, 31);
        play(broken, wav(10));
        play(left, wav(10));
        owner.level().removeBlock(broken, false);
        MC.tick();
        assertTrue(await(() -> source(broken) == null, 3), "breaking stops its sound");
        // The other radio still plays, so breaking one block stops only that block's sound.
        assertNotNull(source(left));

        MC.disconnect();
        MC.tick();
        assertTrue(await(() -> source(left) == null, 3), "leaving the world stops all radios");

        // The field is private and static, so it is read by reflection with get(null); renaming it
        // breaks this test.
        Field engine = RadioAudioManager.class.getDeclaredField("engineThread");
        engine.setAccessible(true);
        Thread thread = (Thread) engine.get(null);
        assertTrue(thread.isAlive());
        // In the stub client, stop disconnects and then posts GameShuttingDownEvent. The next
        // assertion needs the thread to be dead as soon as stop returns, so shutdown must finish
        // ending it before the event returns.
        MC.stop();
        assertFalse(thread.isAlive(), "closing the game shuts OpenAL down");
    }
}
