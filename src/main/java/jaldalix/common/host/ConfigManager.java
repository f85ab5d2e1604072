package jaldalix.common.host;

/**
 * The host's local settings: the debug file's name suffix, the file logger's limits and the channel reader's.
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    public final DebugConfig debugConfig = new DebugConfig();
    public final LogConfig logConfig = new LogConfig();
    public final ChannelConfig channelConfig = new ChannelConfig();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public static class DebugConfig {
        /** Appended to the debug level file's name, "jaldalix_debug" + suffix. */
        public String suffix = "";

        public String getSuffix() {
            return suffix;
        }
    }

    public static class LogConfig {
        public int logFileExpDays = 7;
        public int maxDirSize = 20 * 1024 * 1024;
        public int perSize = 2 * 1024 * 1024;
        public int level = 3;
        public float subProcessMaxDirSizeRatio = 0.1f;

        public float getSubProcessMaxDirSizeRatio() {
            return subProcessMaxDirSizeRatio;
        }
    }

    public static class ChannelConfig {
        /** 1 or more: a non-main process asks the main process's ApkChannelService for the APK path. */
        public Integer singleProcessLevel = 0;
    }
}
