package jaldalix.common.host;

import android.content.Context;

/**
 * A source of service modules beside the host's own (for example the loaded Zeus plugins): the
 * module names it offers and the classes it can load.
 */
public interface HostExtension {
    String[] getModules(Context context);

    Class loadClass(String name);
}
