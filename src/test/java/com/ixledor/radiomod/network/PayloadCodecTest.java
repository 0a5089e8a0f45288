/*
 * Encodes each network payload with its StreamCodec, decodes it from the same buffer, and checks
 * that the result equals the original and that no bytes are left over. The second test checks that
 * encoding rejects a URL that is too long.
 */
package com.ixledor.radiomod.network;

import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

import org.junit.jupiter.api.Test;

class PayloadCodecTest {
    /**
     * Negative x and y and a large z check that signs and large coordinates survive the position
     * encoding.
     */
    private static final BlockPos POS = new BlockPos(-30000, -64, 29999);

    private static <T> T roundTrip(StreamCodec<FriendlyByteBuf, T> codec, T payload) {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        codec.encode(buf, payload);
        T decoded = codec.decode(buf);
        // An empty buffer shows that decode read exactly the bytes encode wrote; a field written
        // but never read fails here even when the payloads compare equal.
        assertEquals(0, buf.readableBytes());
        return decoded;
    }

    @Test
    void everyFieldComesBackInItsOwnPlace() {
        // The non-ASCII character checks that the URL string survives as multibyte text.
        SetRadioPayload radio = new SetRadioPayload(POS, "http://127.0.0.1/ä.mp3", 3, 40, 150, true, false);
        assertEquals(radio, roundTrip(SetRadioPayload.CODEC, radio));
        SeekRadioPayload seek = new SeekRadioPayload(POS, 92);
        assertEquals(seek, roundTrip(SeekRadioPayload.CODEC, seek));
        SetAccessPayload access = new SetAccessPayload(POS, UUID.randomUUID(), true);
        assertEquals(access, roundTrip(SetAccessPayload.CODEC, access));
    }

    @Test
    void anOversizedUrlThrowsOnEncoding() {
        // A 32768-character URL must be rejected with IllegalArgumentException at encode time, so
        // an oversized URL is never written to the buffer.
        SetRadioPayload radio = new SetRadioPayload(POS, "a".repeat(32768), 16, 100, 100, true, false);
        assertThrows(IllegalArgumentException.class, () -> SetRadioPayload.CODEC.encode(new FriendlyByteBuf(), radio));
    }
}
