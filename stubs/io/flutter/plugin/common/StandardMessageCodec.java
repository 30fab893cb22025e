// Stands in for Flutter's StandardMessageCodec (io.flutter.plugin.common), which no registry here
// serves. Its own format: one tag byte, then the payload, big-endian; sizes are 4-byte ints.
// Tags: 0 null, 1 true, 2 false, 3 Integer, 4 Long, 5 Double, 6 UTF-8 String, 7 byte[], 8 List,
// 9 Map (key, value, ...). Subclasses add their own types with tags from 129 up.
package io.flutter.plugin.common;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandardMessageCodec {

    public void writeValue(ByteArrayOutputStream stream, Object value) {
        if (value == null || value instanceof Boolean) {
            stream.write(value == null ? 0 : (Boolean) value ? 1 : 2);
        } else if (value instanceof Integer) {
            stream.write(3);
            put(stream, ByteBuffer.allocate(4).putInt((Integer) value));
        } else if (value instanceof Long) {
            stream.write(4);
            put(stream, ByteBuffer.allocate(8).putLong((Long) value));
        } else if (value instanceof Double) {
            // Flutter pads to an 8-byte boundary before a double and also writes Float this way.
            // This stub adds no padding and rejects Float, Short and Byte in its last branch.
            stream.write(5);
            put(stream, ByteBuffer.allocate(8).putDouble((Double) value));
        } else if (value instanceof String || value instanceof byte[]) {
            byte[] bytes = value instanceof String ? ((String) value).getBytes(StandardCharsets.UTF_8) : (byte[]) value;
            stream.write(value instanceof String ? 6 : 7);
            // Flutter writes sizes in a variable-length form in native byte order, and its tag
            // numbers differ from these, so these bytes don't match real Flutter messages.
            put(stream, ByteBuffer.allocate(4).putInt(bytes.length));
            stream.write(bytes, 0, bytes.length);
        } else if (value instanceof List) {
            stream.write(8);
            put(stream, ByteBuffer.allocate(4).putInt(((List<?>) value).size()));
            for (Object item : (List<?>) value) {
                writeValue(stream, item);
            }
        } else if (value instanceof Map) {
            stream.write(9);
            put(stream, ByteBuffer.allocate(4).putInt(((Map<?, ?>) value).size()));
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                writeValue(stream, entry.getKey());
                writeValue(stream, entry.getValue());
            }
        } else {
            throw new IllegalArgumentException("Unsupported value: " + value);
        }
    }

    private static void put(ByteArrayOutputStream stream, ByteBuffer buffer) {
        stream.write(buffer.array(), 0, buffer.position());
    }

    public Object readValue(ByteBuffer buffer) {
        if (!buffer.hasRemaining()) {
            throw new IllegalArgumentException("Message corrupted");
        }
        return readValueOfType(buffer.get(), buffer);
    }

    public Object readValueOfType(byte type, ByteBuffer buffer) {
        switch (type) {
            case 0:
                return null;
            case 1:
            case 2:
                return type == 1;
            case 3:
                return buffer.getInt();
            case 4:
                return buffer.getLong();
            case 5:
                return buffer.getDouble();
            case 6:
            case 7:
                byte[] bytes = new byte[buffer.getInt()];
                buffer.get(bytes);
                return type == 6 ? new String(bytes, StandardCharsets.UTF_8) : bytes;
            case 8:
                int size = buffer.getInt();
                List<Object> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    list.add(readValue(buffer));
                }
                return list;
            case 9:
                int count = buffer.getInt();
                Map<Object, Object> map = new LinkedHashMap<>();
                for (int i = 0; i < count; i++) {
                    map.put(readValue(buffer), readValue(buffer));
                }
                return map;
            default:
                throw new IllegalArgumentException("Message corrupted, unknown type " + type);
        }
    }
}
