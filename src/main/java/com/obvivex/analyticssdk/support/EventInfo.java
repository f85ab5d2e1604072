/*
 * Models one analytics event and serialises it in two ways. messagePack writes a five-element
 * array of event id, ext, row id, time and attribute map through a DataPacker. getPackSize adds up
 * the sizes of the same five items, so the two methods must change together. The static mapToBytes
 * and bytesToMap pair turn an attribute map into a tagged binary blob and back, using
 * DataOutputStream and DataInputStream.
 */
package com.obvivex.analyticssdk.support;

import android.content.Context;

import com.obvivex.analyticssdk.entry.AppContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class EventInfo implements DataPackable {

    /**
     * Row id, where -1 means no stored id yet; SessionInfo.setEventIds skips events with this
     * value.
     */
    public long _id = -1;
    public String sessionId;
    public String eId;
    public Map<String, Object> map;
    public String ext;
    public long time;
    /**
     * Device and app context kept with the event but left out of the packed array.
     */
    DeviceInfo deviceInfo;
    AppContext environment;

    @Override
    public void messagePack(DataPacker packer) throws IOException {
        packer.packArray(5);
        packer.pack(eId);
        packer.pack(ext);
        // Packed as an int, so getPackSize sizes it as an int as well.
        packer.pack((int) _id);
        packer.pack(time);
        packer.pack(map);
    }

    @Override
    public int getPackSize() {
        return DataPacker.getPackSize(5)
                + DataPacker.getPackSize(eId)
                + DataPacker.getPackSize(ext)
                + DataPacker.getPackSize((int) _id)
                + DataPacker.getPackSize(time)
                + DataPacker.getPackSize(map);
    }

    public EventInfo(Context mContext, AppContext environment, DeviceInfo deviceInfo) {
        this();

        this.environment = environment;
        this.deviceInfo = deviceInfo;
    }


    public EventInfo() {
    }

    /**
     * Serialises this event's own map, giving null when that map is null or empty.
     */
    public byte[] mapToBytes() {
        return mapToBytes(map);
    }

    /**
     * 将Map转换为byte数组
     *
     * @param map
     * @return byte数组
     */
    public static byte[] mapToBytes(Map<String, Object> map) {
        // Null and empty maps both give null rather than a blob holding only a zero count.
        if (map == null || map.size() == 0) {
            return null;
        }
        byte[] mapbytes = null;
        ByteArrayOutputStream bos = null;
        DataOutputStream stream = null;
        try {
            int size = map.size();
            bos = new ByteArrayOutputStream();
            stream = new DataOutputStream(bos);
            // Layout is the entry count as an int, then for each entry a UTF key, an int type tag
            // and the value.
            stream.writeInt(size);
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                stream.writeUTF(entry.getKey());
                Object value = entry.getValue();
                if (value instanceof Number) {
                    // Integer and Long are widened and written as long, while any other Number,
                    // such as Float or Short, goes through doubleValue; an Integer 5 therefore
                    // reads back as Long 5.
                    if (value instanceof Integer || value instanceof Long) {
                        stream.writeInt(0x0037);
                        stream.writeLong(((Number) value).longValue());
                    } else {
                        stream.writeInt(0x0042);
                        stream.writeDouble(((Number) value).doubleValue());
                    }
                } else if (value instanceof String || value == null) {
                    stream.writeInt(0x0058);
                    if (value == null) {
                        value = "";
                    }
                    stream.writeUTF((String) value);
                } else {
                    // Any other value type makes the whole conversion return null instead of
                    // skipping that entry.
                    return null;
                }
            }
            mapbytes = bos.toByteArray();
            return mapbytes;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 将byte数组转换为Map
     *
     * @param bytes
     * @return Map
     */
    public static Map<String, Object> bytesToMap(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        ByteArrayInputStream bis = null;
        DataInputStream stream = null;
        try {
            bis = new ByteArrayInputStream(bytes);
            stream = new DataInputStream(bis);
            // The leading count is used as is; a blob shorter than it claims throws EOFException,
            // which the catch below turns into null.
            int size = stream.readInt();
            for (int i = 0; i < size; i++) {
                String key = stream.readUTF();
                int type = stream.readInt();
                Object value;
                if (type == 0x0037) {
                    value = stream.readLong();
                } else if (type == 0x0042) {
                    value = stream.readDouble();
                } else if (type == 0x0058) {
                    value = stream.readUTF();
                } else {
                    // An unknown tag leaves the rest unreadable, so the whole result is null.
                    return null;
                }
                map.put(key, value);
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
