package com.bytedance.ttgame.tob.common.host.base.impl.monitor;

import com.bytedance.ttgame.tob.common.host.base.api.monitor.IMonitorService;
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;

import org.json.JSONObject;

/**
 * IMonitorService: no APM agent is packed in this program, so events go to the SDK log.
 */
public class MonitorService implements IMonitorService {
    private static final String TAG = "MonitorService";

    @Override
    public void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra) {
        ALogger.i(TAG, "monitorEvent " + serviceName + " category=" + category + " metric=" + metric + " extra=" + extra);
    }

    @Override
    public void ensureNotReachHere(String tag, String message, Throwable throwable) {
        ALogger.e(tag, "ensureNotReachHere: " + message, throwable);
    }
}
