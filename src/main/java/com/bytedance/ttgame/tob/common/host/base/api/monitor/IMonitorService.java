package com.bytedance.ttgame.tob.common.host.base.api.monitor;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;

import org.json.JSONObject;

/**
 * Performance/technical monitoring of the SDK (init steps, plugin states).
 */
public interface IMonitorService extends IService {
    void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra);

    void ensureNotReachHere(String tag, String message, Throwable throwable);
}
