package com.obvivex.analyticssdk.support;

import org.msgpack.core.MessagePack;
import org.msgpack.core.MessagePacker;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Writes the SDK's records in MessagePack format to a stream; null strings, byte arrays, maps and
 * records are written as nil. getPackSize gives the bytes one value takes, for the batch limit.
 */
public class DataPacker {
    private final MessagePacker packer;

    public DataPacker(OutputStream out) {
        packer = MessagePack.newDefaultPacker(out);
    }

    public void packArray(int size) throws IOException {
        packer.packArrayHeader(size);
    }

    public void packNil() throws IOException {
        packer.packNil();
    }

    public void pack(String value) throws IOException {
        if (value == null) {
            packer.packNil();
        } else {
            packer.packString(value);
        }
    }

    public void pack(int value) throws IOException {
        packer.packInt(value);
    }

    public void pack(long value) throws IOException {
        packer.packLong(value);
    }

    public void pack(float value) throws IOException {
        packer.packFloat(value);
    }

    public void pack(double value) throws IOException {
        packer.packDouble(value);
    }

    public void pack(boolean value) throws IOException {
        packer.packBoolean(value);
    }

    public void pack(byte[] value) throws IOException {
        if (value == null) {
            packer.packNil();
        } else {
            packer.packBinaryHeader(value.length);
            packer.writePayload(value);
        }
    }

    /**
     * The record writes itself; the bytes reach the stream when it is done.
     */
    public void pack(DataPackable value) throws IOException {
        if (value == null) {
            packer.packNil();
        } else {
            value.messagePack(this);
        }
        packer.flush();
    }

    /**
     * Integral numbers as integers, other numbers as doubles, anything else as its text.
     */
    public void pack(Map<String, Object> map) throws IOException {
        if (map == null) {
            packer.packNil();
            return;
        }
        packer.packMapHeader(map.size());
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            pack(entry.getKey());
            Object value = entry.getValue();
            if (value instanceof Integer || value instanceof Long) {
                packer.packLong(((Number) value).longValue());
            } else if (value instanceof Number) {
                packer.packDouble(((Number) value).doubleValue());
            } else {
                pack(value == null ? null : String.valueOf(value));
            }
        }
    }

    public void pack(Long[] values) throws IOException {
        if (values == null) {
            packer.packNil();
            return;
        }
        packer.packArrayHeader(values.length);
        for (Long value : values) {
            if (value == null) {
                packer.packNil();
            } else {
                packer.packLong(value);
            }
        }
    }

    public static int getPackSize(int value) {
        return getPackSize((long) value);
    }

    public static int getPackSize(long value) {
        if (value >= -32 && value < 128) {
            return 1;
        }
        if (value >= -128 && value < 256) {
            return 2;
        }
        if (value >= -32768 && value < 65536) {
            return 3;
        }
        if (value >= Integer.MIN_VALUE && value < 0x100000000L) {
            return 5;
        }
        return 9;
    }

    public static int getPackSize(float value) {
        return 5;
    }

    public static int getPackSize(double value) {
        return 9;
    }

    public static int getPackSize(boolean value) {
        return 1;
    }

    public static int getPackSize(String value) {
        if (value == null) {
            return 1;
        }
        int length = value.getBytes(StandardCharsets.UTF_8).length;
        return (length < 32 ? 1 : length < 256 ? 2 : length < 65536 ? 3 : 5) + length;
    }

    public static int getPackSize(Map<String, Object> map) {
        if (map == null) {
            return 1;
        }
        int size = map.size() < 16 ? 1 : map.size() < 65536 ? 3 : 5;
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            size += getPackSize(entry.getKey());
            if (value instanceof Integer || value instanceof Long) {
                size += getPackSize(((Number) value).longValue());
            } else if (value instanceof Number) {
                size += getPackSize(((Number) value).doubleValue());
            } else {
                size += getPackSize(value == null ? null : String.valueOf(value));
            }
        }
        return size;
    }

    public static int getPackSize(byte[] value) {
        if (value == null) {
            return 1;
        }
        return (value.length < 256 ? 2 : value.length < 65536 ? 3 : 5) + value.length;
    }
}
