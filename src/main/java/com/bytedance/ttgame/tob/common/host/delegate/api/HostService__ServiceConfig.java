package com.bytedance.ttgame.tob.common.host.delegate.api;

import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

/**
 * Generated-style config: builds the implementation of HostService on first use.
 */
public class HostService__ServiceConfig implements IServiceConfig<HostService> {
    @Override
    public HostService newInstance() {
        return new com.bytedance.ttgame.tob.common.host.delegate.api.HostServiceImpl();
    }
}
