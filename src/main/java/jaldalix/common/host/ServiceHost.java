package jaldalix.common.host;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Where ServiceManager finds modules and classes: the host's own (assets "jaldalix_services", the
 * host class loader) first, then each registered extension.
 */
public final class ServiceHost {
    public static final ServiceHost INSTANCE = new ServiceHost();
    private static final String TAG = "ServiceHost";
    private static final String SERVICES_DIR = "jaldalix_services";

    private final List<HostExtension> extensions = new CopyOnWriteArrayList<>();

    private ServiceHost() {
    }

    public void registerModules(List<HostExtension> modules) {
        if (modules != null) {
            extensions.addAll(modules);
        }
    }

    public String[] getModules(Context context) {
        Set<String> result = new LinkedHashSet<>();
        try {
            String[] own = context.getAssets().list(SERVICES_DIR);
            if (own != null) {
                for (String name : own) {
                    result.add(name);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "list " + SERVICES_DIR + " failed", e);
        }
        for (HostExtension extension : extensions) {
            String[] names = extension.getModules(context);
            if (names != null) {
                for (String name : names) {
                    result.add(name);
                }
            }
        }
        return result.toArray(new String[0]);
    }

    public Class loadClass(String name) throws ClassNotFoundException {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            for (HostExtension extension : extensions) {
                Class clazz = extension.loadClass(name);
                if (clazz != null) {
                    return clazz;
                }
            }
            throw e;
        }
    }
}
