package com.bytedance.ttgame.tob.common.host.base.impl.core;

import com.bytedance.ttgame.tob.common.host.base.api.core.IPluginService;
import com.volcengine.zeus.Zeus;

import jaldalix.common.host.ServiceHost;

/**
 * IPluginService over CommonCoreData and the Zeus plugin loader.
 */
public class PluginService implements IPluginService {
    @Override
    public boolean isPluginSdk() {
        return CommonCoreData.getInstance().isPluginSdk();
    }

    @Override
    public boolean isLoadedPlugin(String pkgName) {
        return Zeus.hasInit() && Zeus.getPlugin(pkgName) != null && Zeus.getPlugin(pkgName).isLoaded();
    }

    @Override
    public Class<?> loadClass(String className) {
        try {
            return ServiceHost.INSTANCE.loadClass(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
