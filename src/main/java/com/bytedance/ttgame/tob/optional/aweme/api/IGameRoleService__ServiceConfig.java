package com.bytedance.ttgame.tob.optional.aweme.api;

import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;
import com.bytedance.ttgame.tob.optional.aweme.impl.GameRoleServiceImpl;

public class IGameRoleService__ServiceConfig implements IServiceConfig<IGameRoleService> {
    @Override
    public IGameRoleService newInstance() {
        return new GameRoleServiceImpl();
    }
}
