package com.bytedance.ttgame.tob.common.host.base.api.core;

import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

/**
 * Generated-style config: builds the implementation of ICoreDataService on first use.
 */
public class ICoreDataService__ServiceConfig implements IServiceConfig<ICoreDataService> {
    @Override
    public ICoreDataService newInstance() {
        return new com.bytedance.ttgame.tob.common.host.base.impl.core.CoreDataService();
    }
}
