package jaldalix.common.host;

/**
 * The host's local settings: the debug file's name suffix and the file logger's limits.
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    public final DebugConfig debugConfig = new DebugConfig();
    public final LogConfig logConfig = new LogConfig();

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
}
