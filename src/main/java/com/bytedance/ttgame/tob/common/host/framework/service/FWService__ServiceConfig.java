package com.bytedance.ttgame.tob.common.host.framework.service;

import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

/**
 * Generated-style config: builds the implementation of FWService on first use.
 */
public class FWService__ServiceConfig implements IServiceConfig<FWService> {
    @Override
    public FWService newInstance() {
        return new com.bytedance.ttgame.tob.common.host.framework.service.FWServiceImpl();
    }
}
