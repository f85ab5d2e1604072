package jaldalix.common.host;

import com.bytedance.ttgame.tob.common.host.framework.cache.CachedDataUtils;

/** The channel values last read from the APK, kept for starts where the APK gives nothing. */
public class ChannelCache {
    private static final String SP_NAME = "jaldalix_channel_cache";

    public static String getUmengChannel() {
        return CachedDataUtils.getString(SP_NAME, "umeng_channel", null);
    }

    public static void saveUmengChannel(String value) {
        CachedDataUtils.putString(SP_NAME, "umeng_channel", value);
    }

    public static String getChannel() {
        return CachedDataUtils.getString(SP_NAME, "channel", null);
    }

    public static void saveChannel(String value) {
        CachedDataUtils.putString(SP_NAME, "channel", value);
    }

    public static String getUnionExtraInfo() {
        return CachedDataUtils.getString(SP_NAME, "union_extra_info", null);
    }

    public static void saveUnionExtraInfo(String value) {
        CachedDataUtils.putString(SP_NAME, "union_extra_info", value);
    }

    public static String getAttributionExtra() {
        return CachedDataUtils.getString(SP_NAME, "attribution_extra", null);
    }

    public static void saveAttributionExtra(String value) {
        CachedDataUtils.putString(SP_NAME, "attribution_extra", value);
    }
}
