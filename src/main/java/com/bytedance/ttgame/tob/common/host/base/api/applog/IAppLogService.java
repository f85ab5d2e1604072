package com.bytedance.ttgame.tob.common.host.base.api.applog;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;

import org.json.JSONObject;

/**
 * The analytics (AppLog) instance of the SDK: its device id (empty until registered) and events.
 */
public interface IAppLogService extends IService {
    /** Custom fields for the header AppLog sends with each batch (e.g. the APM's device id). */
    void setHeaderInfo(java.util.Map<String, Object> headerInfo);

    String getDid();

    void onEventV3(String event, JSONObject params);

    /** The install id; null until AppLog has one. */
    String getIid();

    /** The url with the device's common query parameters added. */
    String addCommonParams(String url, boolean isApi);
}
