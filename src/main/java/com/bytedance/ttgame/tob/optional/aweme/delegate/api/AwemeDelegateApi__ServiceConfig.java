package com.bytedance.ttgame.tob.optional.aweme.delegate.api;

import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;
import com.bytedance.ttgame.tob.optional.aweme.impl.AwemeDelegateApiImpl;

public class AwemeDelegateApi__ServiceConfig implements IServiceConfig<AwemeDelegateApi> {
    @Override
    public AwemeDelegateApi newInstance() {
        return new AwemeDelegateApiImpl();
    }
}
