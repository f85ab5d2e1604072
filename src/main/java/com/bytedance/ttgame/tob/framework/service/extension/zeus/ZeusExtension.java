/*
 * Implements HostExtension by searching every plugin in PluginRegistry, but only after Zeus
 * reports that it has initialised. getModules merges the entry names that each loaded plugin lists
 * under its jaldalix_services asset folder. loadClass asks each loaded plugin's class loader in
 * turn for the named class. Both methods return null before Zeus init or when the registry map is
 * null. When a plugin's lookup throws, it is logged and skipped, so one failing plugin does not
 * stop the search of the rest.
 */
package com.bytedance.ttgame.tob.framework.service.extension.zeus;

import android.content.Context;
import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.Zeus;
import com.volcengine.zeus.plugin.Plugin;

import jaldalix.common.host.HostExtension;
import jaldalix.common.host.PluginRegistry;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ZeusExtension implements HostExtension {

    /**
     * Set by the patching library; whenever PatchProxy.proxy returns a non-null result, the
     * methods return that result in place of running their own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "ZeusExtension";

    @Override
    public String[] getModules(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, "8441c8f8d128dde5848274fa29036e04");
        if (proxy != null) {
            return (String[]) proxy.result;
        }
        if (!Zeus.hasInit()) {
            return null;
        }
        Map<String, Plugin> map = PluginRegistry.getPlugins();
        if (map == null) {
            return null;
        }
        // A HashSet drops names listed by more than one plugin, so each module appears once, and
        // the order of the returned array is not fixed.
        Set<String> result = new HashSet<>();
        for (Map.Entry<String, Plugin> entry : map.entrySet()) {
            Plugin plugin = entry.getValue();
            // Plugins that are not loaded or have no Resources are passed over, not loaded here.
            if (plugin.isLoaded() && plugin.mResources != null) {
                try {
                    String[] items = plugin.mResources.getAssets().list("jaldalix_services");
                    result.addAll(Arrays.asList(items));
                } catch (Throwable t) {
                    Log.w(TAG, "list jaldalix_services failed for plugin " + entry.getKey(), t);
                }
            }
        }
        return result.toArray(new String[result.size()]);
    }

    @Override
    public Class loadClass(String name) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{name}, this, changeQuickRedirect, false, "37cc0bcd3e054ed5d61c0031e4d161cf");
        if (proxy != null) {
            return (Class) proxy.result;
        }
        if (!Zeus.hasInit()) {
            return null;
        }
        Map<String, Plugin> map = PluginRegistry.getPlugins();
        if (map == null) {
            return null;
        }
        // The first plugin whose loader yields the class wins, so with duplicate class names the
        // result depends on the map's iteration order; a ClassNotFoundException from one plugin is
        // caught and the loop moves on.
        for (Map.Entry<String, Plugin> entry : map.entrySet()) {
            Plugin plugin = entry.getValue();
            try {
                if (plugin.isLoaded() && plugin.mClassLoader != null) {
                    Class<?> classObj = plugin.mClassLoader.loadClass(name);
                    if (classObj != null) {
                        return classObj;
                    }
                }
            } catch (Throwable t) {
                Log.w(TAG, "load class for " + name + " from plugin " + entry.getKey() + " failed", t);
            }
        }
        // Null means no loaded plugin could supply the class.
        return null;
    }
}
