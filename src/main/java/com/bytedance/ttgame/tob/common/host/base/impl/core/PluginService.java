package com.bytedance.ttgame.tob.common.host.base.impl.core;

import com.bytedance.ttgame.tob.common.host.base.api.core.IPluginService;
import com.volcengine.zeus.Zeus;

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
}
