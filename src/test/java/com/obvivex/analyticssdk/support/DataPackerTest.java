package com.obvivex.analyticssdk.support;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/** The wire format of a stored event and the size the batch limit counts for it. */
@RunWith(RobolectricTestRunner.class)
public class DataPackerTest {
    @Test
    public void eventPacksAsFiveValuesAndItsSizeIsItsBytes() throws Exception {
        EventInfo event = new EventInfo();
        event.eId = "14";
        event.ext = null;
        event._id = 300;
        event.time = 1_700_000_000_000L;
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("sellPrice", 6.0);
        map.put("userLev", 7L);
        map.put("orderId", "o-".repeat(20));
        map.put("cpsid", null);
        event.map = map;

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new DataPacker(out).pack(event);
        byte[] bytes = out.toByteArray();
        assertEquals(event.getPackSize(), bytes.length);

        MessageUnpacker in = MessagePack.newDefaultUnpacker(bytes);
        assertEquals(5, in.unpackArrayHeader());
        assertEquals("14", in.unpackString());
        in.unpackNil();
        assertEquals(300, in.unpackInt());
        assertEquals(1_700_000_000_000L, in.unpackLong());
        assertEquals(4, in.unpackMapHeader());
        assertEquals("sellPrice", in.unpackString());
        assertEquals(6.0, in.unpackDouble(), 0);
    }
}
