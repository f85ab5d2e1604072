package com.bytedance.ttgame.tob.common.host.base.api.core;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;

/**
 * Plugin state of the host: whether it runs as a plugin SDK and which plugins are loaded.
 */
public interface IPluginService extends IService {
    boolean isPluginSdk();

    boolean isLoadedPlugin(String pkgName);

    /**
     * A class from the host or a loaded plugin; null when none has it.
     */
    Class<?> loadClass(String className);
}
