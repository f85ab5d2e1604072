package com.bytedance.ttgame.tob.common.host.framework.network;

import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

/**
 * Generated-style config: builds the implementation of IRetrofitService on first use.
 */
public class IRetrofitService__ServiceConfig implements IServiceConfig<IRetrofitService> {
    @Override
    public IRetrofitService newInstance() {
        return new RetrofitService();
    }
}
