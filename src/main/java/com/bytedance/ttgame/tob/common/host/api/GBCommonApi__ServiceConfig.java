package com.bytedance.ttgame.tob.common.host.api;

import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

/**
 * Generated-style config: builds the implementation of GBCommonApi on first use.
 */
public class GBCommonApi__ServiceConfig implements IServiceConfig<GBCommonApi> {
    @Override
    public GBCommonApi newInstance() {
        return new com.bytedance.ttgame.tob.common.host.main.GBCommonApiImpl();
    }
}
