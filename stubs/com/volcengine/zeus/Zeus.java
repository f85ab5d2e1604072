// Stand-in for Volcengine Zeus (plugin framework, not served). It keeps the plugin records, and
// answers install/load requests through the state listeners. This program packs no plugin files
// and no plugin server is configured, so installs and loads fail and info requests answer empty.
package com.volcengine.zeus;

import android.app.Application;

import com.volcengine.zeus.download.PluginDownloadBean;
import com.volcengine.zeus.plugin.Plugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Zeus {
    public static final int EVENT_INSTALL_FAIL = 7;
    public static final int EVENT_LOAD_FAIL = 10;
    public static final int EVENT_FETCH_FAIL = 12;

    private static volatile boolean inited;
    private static Application application;
    private static boolean privacyAgreed;
    private static final Map<String, Plugin> PLUGINS = new HashMap<>();
    private static final Map<String, Integer> ALLOWED_VERSIONS = new HashMap<>();
    private static final List<ZeusPluginStateListener> LISTENERS = new CopyOnWriteArrayList<>();

    public static synchronized void init(Application app, boolean agreed) {
        application = app;
        privacyAgreed = agreed;
        inited = true;
    }

    public static boolean hasInit() {
        return inited;
    }

    public static synchronized void onPrivacyAgreed() {
        privacyAgreed = true;
    }

    public static Application getAppApplication() {
        return application;
    }

    public static void registerPluginStateListener(ZeusPluginStateListener listener) {
        LISTENERS.add(listener);
    }

    public static synchronized Plugin getPlugin(String pkgName) {
        return PLUGINS.get(pkgName);
    }

    /**
     * With create, an unknown package gets an empty record; without, null.
     */
    public static synchronized Plugin getPlugin(String pkgName, boolean create) {
        Plugin plugin = PLUGINS.get(pkgName);
        if (plugin == null && create) {
            plugin = new Plugin(pkgName);
            PLUGINS.put(pkgName, plugin);
        }
        return plugin;
    }

    public static synchronized Map<String, Plugin> getPlugins() {
        return new HashMap<>(PLUGINS);
    }

    public static synchronized boolean isPluginInstalled(String pkgName) {
        Plugin plugin = PLUGINS.get(pkgName);
        return plugin != null && plugin.mVersionCode > 0;
    }

    public static synchronized int getInstalledPluginVersion(String pkgName) {
        Plugin plugin = PLUGINS.get(pkgName);
        return plugin == null ? -1 : plugin.mVersionCode;
    }

    public static synchronized void setAllowInstallVersion(String pkgName, int versionCode) {
        ALLOWED_VERSIONS.put(pkgName, versionCode);
    }

    public static void installInternalPlugin(String pkgName) {
        notify(pkgName, EVENT_INSTALL_FAIL, "no internal plugin file");
    }

    public static void installFromPushDir() {
    }

    public static void installFromDownloadDir() {
    }

    public static void fetchPlugin(String pkgName) {
        fetchPlugin(pkgName, false);
    }

    public static void fetchPlugin(String pkgName, boolean force) {
        notify(pkgName, EVENT_FETCH_FAIL, "no plugin server");
    }

    public static boolean loadPlugin(String pkgName) {
        if (isPluginInstalled(pkgName)) {
            Plugin plugin = getPlugin(pkgName);
            if (plugin.isLoaded()) {
                return true;
            }
        }
        notify(pkgName, EVENT_LOAD_FAIL, "plugin not installed");
        return false;
    }

    public static void requestPluginInfo(List<String> pkgNames, RequestPluginInfoCallback callback) {
        callback.onResult(new ArrayList<PluginDownloadBean>());
    }

    private static void notify(String pkgName, int event, Object extra) {
        synchronized (Zeus.class) {
            if (!PLUGINS.containsKey(pkgName)) {
                PLUGINS.put(pkgName, new Plugin(pkgName));
            }
        }
        for (ZeusPluginStateListener listener : LISTENERS) {
            listener.onEvent(pkgName, event, extra);
        }
    }
}
