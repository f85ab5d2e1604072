package com.bytedance.ttgame.tob.optional.aweme.api;

import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;
import com.bytedance.ttgame.tob.optional.aweme.impl.AwemeServiceImpl;

public class IAwemeService__ServiceConfig implements IServiceConfig<IAwemeService> {
    @Override
    public IAwemeService newInstance() {
        return new AwemeServiceImpl();
    }
}
