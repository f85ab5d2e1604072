package com.bytedance.ttgame.tob.common.host.base.api.applog;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;

import org.json.JSONObject;

/**
 * The analytics (AppLog) instance of the SDK: its device id (empty until registered) and events.
 */
public interface IAppLogService extends IService {
    String getDid();

    void onEventV3(String event, JSONObject params);
}
