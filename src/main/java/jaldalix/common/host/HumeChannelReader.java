package jaldalix.common.host;

import android.content.Context;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Reads the channel packed into the APK's signing block: block 0x71777777 holds a JSON object with "channel",
 * block 0x71777778 the attribution extra text. Null when the APK has neither.
 */
public class HumeChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final int EXTRA_BLOCK_ID = 0x71777778;
    private static volatile ApkPathProvider apkPathProvider;

    public static void setApkPathProvider(ApkPathProvider provider) {
        apkPathProvider = provider;
    }

    public static String getChannel(Context context) {
        String text = readBlock(context, CHANNEL_BLOCK_ID);
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text).optString("channel", null);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getExtra(Context context) {
        return readBlock(context, EXTRA_BLOCK_ID);
    }

    private static String readBlock(Context context, int id) {
        ApkPathProvider provider = apkPathProvider;
        String path = provider != null ? provider.getApkPath(context) : context.getApplicationInfo().sourceDir;
        if (path == null) {
            return null;
        }
        try (RandomAccessFile file = new RandomAccessFile(path, "r"); FileChannel channel = file.getChannel()) {
            Map<Integer, ByteBuffer> idValues = ApkSigningBlockUtils.getIdValues(ApkSigningBlockUtils.findApkSigningBlock(channel).first);
            ByteBuffer value = idValues.get(id);
            if (value == null) {
                return null;
            }
            byte[] bytes = new byte[value.remaining()];
            value.get(bytes);
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
