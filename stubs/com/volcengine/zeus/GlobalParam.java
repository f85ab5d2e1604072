// Stand-in for Volcengine Zeus (plugin framework, not served): Zeus's global settings.
package com.volcengine.zeus;

import com.volcengine.zeus.download.IDownloader;

import java.util.HashMap;
import java.util.Map;

public class GlobalParam {
    private static final GlobalParam INSTANCE = new GlobalParam();

    private boolean debug;
    private ILogger logger;
    private IDownloader.Provider downloaderProvider;
    private final Map<String, Boolean> autoInstallInternal = new HashMap<>();
    private final Map<String, String> signatures = new HashMap<>();
    private final Map<String, Map<String, String>> customTags = new HashMap<>();

    public static GlobalParam getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    public ILogger getLogger() {
        return logger;
    }

    public void setDownloaderProvider(IDownloader.Provider provider) {
        this.downloaderProvider = provider;
    }

    public IDownloader.Provider getDownloaderProvider() {
        return downloaderProvider;
    }

    public synchronized void setAutoInstallInternal(String pkgName, boolean auto) {
        autoInstallInternal.put(pkgName, auto);
    }

    public synchronized void setSignature(String pkgName, String signature) {
        signatures.put(pkgName, signature);
    }

    public synchronized void setCustomTag(String pkgName, Map<String, String> tag) {
        customTags.put(pkgName, tag);
    }
}
