// Stand-in for Volcengine Zeus (plugin framework, not served): one plugin's record.
package com.volcengine.zeus.plugin;

import android.content.res.Resources;

public class Plugin {
    public String mPkgName;
    public int mVersionCode;
    public int mInternalVersionCode;
    public String mInternalPath;
    public Resources mResources;
    public ClassLoader mClassLoader;
    private boolean loaded;

    public Plugin(String pkgName) {
        mPkgName = pkgName;
    }

    public int getVersion() {
        return mVersionCode;
    }

    public int getInternalVersionCode() {
        return mInternalVersionCode;
    }

    public String getInternalPath() {
        return mInternalPath;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
