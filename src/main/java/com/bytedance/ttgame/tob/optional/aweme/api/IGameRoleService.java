package com.bytedance.ttgame.tob.optional.aweme.api;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.IGameRoleReportResult;

/** Reports the game's role to Douyin. */
public interface IGameRoleService extends IService {
    void reportGameRole(String gameUserID, GameAccountRole role, IGameRoleReportResult result);
}
