package com.bytedance.ttgame.tob.common.host.base.api.monitor;

import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

/**
 * Generated-style config: builds the implementation of IMonitorService on first use.
 */
public class IMonitorService__ServiceConfig implements IServiceConfig<IMonitorService> {
    @Override
    public IMonitorService newInstance() {
        return new com.bytedance.ttgame.tob.common.host.base.impl.monitor.MonitorService();
    }
}
