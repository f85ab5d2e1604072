package jaldalix.common.host;

import android.content.Context;

/**
 * The plugin SDK's hold on patches: the handler the patch manager installs when plugins are on.
 */
public class PluginManager {
    private static PluginManager sInstance;
    public PluginPatchHandler patchHandler;

    public static synchronized PluginManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PluginManager();
        }
        return sInstance;
    }
}
