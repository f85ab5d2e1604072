package com.bytedance.ttgame.tob.common.host.base.api.core;

import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

/**
 * Generated-style config: builds the implementation of IPluginService on first use.
 */
public class IPluginService__ServiceConfig implements IServiceConfig<IPluginService> {
    @Override
    public IPluginService newInstance() {
        return new com.bytedance.ttgame.tob.common.host.base.impl.core.PluginService();
    }
}
