package jaldalix.common.host;

import static jaldalix.common.host.HostTestSupport.await;
import static jaldalix.common.host.HostTestSupport.setStatic;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bytedance.applog.AppLog;
import com.bytedance.ttgame.tob.common.host.base.impl.applog.ApkChannelFileProvider;
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ApkChannelTest {
    @Before
    public void reset() throws Exception {
        setStatic(ApkChannelUtils.class, "parsed", false);
        setStatic(ApkChannelUtils.class, "umengChannel", null);
        setStatic(ApkChannelUtils.class, "channel", null);
        setStatic(ApkChannelUtils.class, "attributionExtra", null);
        CommonCoreData.getInstance().onAppLogPrepared();
    }

    /** An APK whose signing block holds the channel and the attribution extra (with the umeng channel). */
    private static File apk(String channelJson, String extra) throws Exception {
        byte[] c = channelJson.getBytes(StandardCharsets.UTF_8);
        byte[] e = extra.getBytes(StandardCharsets.UTF_8);
        int pairs = 12 + c.length + 12 + e.length;
        ByteBuffer b = ByteBuffer.allocate(8 + pairs + 24 + 22).order(ByteOrder.LITTLE_ENDIAN);
        long size = pairs + 24;
        b.putLong(size).putLong(4 + c.length).putInt(0x71777777).put(c).putLong(4 + e.length).putInt(0x71777778).put(e);
        b.putLong(size).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        int cdOffset = b.position();
        b.putInt(0x06054b50).putShort((short) 0).putShort((short) 0).putShort((short) 0).putShort((short) 0)
                .putInt(0).putInt(cdOffset).putShort((short) 0);
        File f = File.createTempFile("channel", ".apk");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(b.array());
        }
        return f;
    }

    /** Job: the channel values come from the APK's signing block, are cached, and the parse is reported. */
    @Test
    public void channelReadFromSigningBlock() throws Exception {
        ApkChannelFileProvider.apkPath = apk("{\"channel\":\"douyin\"}", "{\"meta_umeng_channel\":\"cps_1\",\"ticket\":\"t9\"}").getPath();
        assertEquals("cps_1", ApkChannelUtils.getUmengChannel());
        assertEquals("douyin", ApkChannelUtils.getChannel());
        assertEquals("cps_1", ChannelCache.getUmengChannel());
        await(() -> AppLog.recordedEvents().stream().anyMatch(e -> e.startsWith("parse_channel_result ") && e.contains("\"result\":\"success\"")));
    }

    /** A file without a signing block gives no channel and reports status 3. */
    @Test
    public void missingSigningBlockReportsStatus3() throws Exception {
        File f = File.createTempFile("plain", ".apk");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[64]);
        }
        ApkChannelFileProvider.apkPath = f.getPath();
        assertNull(ApkChannelUtils.getUmengChannel());
        await(() -> AppLog.recordedEvents().stream().anyMatch(e -> e.startsWith("parse_channel_result ") && e.contains("\"fail_status\":3")));
    }
}
