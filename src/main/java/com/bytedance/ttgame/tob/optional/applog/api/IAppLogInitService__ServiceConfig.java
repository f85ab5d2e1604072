package com.bytedance.ttgame.tob.optional.applog.api;

import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;
import com.bytedance.ttgame.tob.optional.applog.impl.AppLogInitService;

/**
 * Generated-style config: builds the implementation of IAppLogInitService on first use.
 */
public class IAppLogInitService__ServiceConfig implements IServiceConfig<IAppLogInitService> {
    @Override
    public IAppLogInitService newInstance() {
        return new AppLogInitService();
    }
}
