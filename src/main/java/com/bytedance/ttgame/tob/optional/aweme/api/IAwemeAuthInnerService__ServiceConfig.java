package com.bytedance.ttgame.tob.optional.aweme.api;

import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;
import com.bytedance.ttgame.tob.optional.aweme.impl.AwemeAuthInnerServiceImpl;

public class IAwemeAuthInnerService__ServiceConfig implements IServiceConfig<IAwemeAuthInnerService> {
    @Override
    public IAwemeAuthInnerService newInstance() {
        return new AwemeAuthInnerServiceImpl();
    }
}
