package com.bytedance.ttgame.tob.common.host.base.api.core;

import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

/**
 * Generated-style config: builds the implementation of IPluginContext on first use.
 */
public class IPluginContext__ServiceConfig implements IServiceConfig<IPluginContext> {
    @Override
    public IPluginContext newInstance() {
        return new com.bytedance.ttgame.tob.common.host.base.impl.core.PluginContext();
    }
}
