package com.bytedance.ttgame.tob.common.host.base.api.applog;

import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

/**
 * Generated-style config: builds the implementation of IAppLogService on first use.
 */
public class IAppLogService__ServiceConfig implements IServiceConfig<IAppLogService> {
    @Override
    public IAppLogService newInstance() {
        return new com.bytedance.ttgame.tob.common.host.base.impl.applog.AppLogService();
    }
}
