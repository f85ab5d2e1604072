package jaldalix.common.host;

import com.volcengine.zeus.Zeus;
import com.volcengine.zeus.plugin.Plugin;

import java.util.Map;

/**
 * The plugins Zeus knows, by package name.
 */
public class PluginRegistry {
    public static Map<String, Plugin> getPlugins() {
        return Zeus.getPlugins();
    }
}
