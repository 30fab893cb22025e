/*
 * Tests GeneratedMessageCodec by writing values and reading them back, and by feeding it
 * hand-built byte sequences that should decode to null.
 */
package app.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class GeneratedMessageCodecTest {
    final GeneratedMessageCodec codec = new GeneratedMessageCodec();

    Object roundTrip(Object value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        codec.writeValue(out, value);
        ByteBuffer buffer = ByteBuffer.wrap(out.toByteArray());
        Object read = codec.readValue(buffer);
        // Also proves that the reader consumed exactly the bytes the writer produced.
        assertEquals(0, buffer.remaining());
        return read;
    }

    Object read(int... bytes) {
        byte[] b = new byte[bytes.length];
        for (int i = 0; i < b.length; i++) {
            // The int-to-byte cast lets tests write values above 127, such as 130, which wrap to
            // negative bytes.
            b[i] = (byte) bytes[i];
        }
        return codec.readValue(ByteBuffer.wrap(b));
    }

    @Test
    public void nestedMessageSurvivesWriteAndRead() {
        // The inner message mixes a long, an enum constant and null. The outer one holds an enum,
        // a non-ASCII string and the inner message, so the test covers both nesting and UTF-8
        // text.
        Message180 inner = new Message180(Arrays.asList(7L, Enum136.A, null));
        Message137 message = new Message137(Arrays.asList(Enum130.C, "Straße", inner));
        Object read = roundTrip(message);
        assertEquals(message, read);
        assertEquals(Enum130.C, ((Message137) read).toList().get(0));
        assertEquals(inner, ((Message137) read).toList().get(2));
    }

    @Test
    public void nullOrUnknownEnumPayloadGivesNull() {
        assertNull(read(130, 0));
        // A raw number with no constant.
        assertNull(read(129, 4, 0, 0, 0, 0, 0, 0, 0, 9));
    }

    @Test
    public void nonListMessagePayloadGivesNull() {
        // For malformed payloads, readValue returns null rather than throwing.
        assertNull(read(137, 6, 0, 0, 0, 1, 'x'));
        assertNull(read(180, 0));
    }

    @Test
    public void standardValuesPassThrough() {
        // LinkedHashMap keeps insertion order; the entries mix string and integer keys with ints,
        // longs, doubles, booleans, null and an enum inside a nested map.
        Map<Object, Object> map = new LinkedHashMap<>();
        map.put("k", Arrays.asList(1, 2L, 2.5, true, false, null));
        map.put(3, Collections.singletonMap("e", Enum133.B));
        assertEquals(map, roundTrip(map));
        // Arrays compare by identity under equals, so byte arrays need assertArrayEquals.
        assertArrayEquals(new byte[] {1, -2}, (byte[]) roundTrip(new byte[] {1, -2}));
        assertEquals(Collections.emptyList(), roundTrip(Collections.emptyList()));
    }
}
