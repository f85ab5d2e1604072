package com.bytedance.ttgame.tob.common.host.base.impl.applog;

import android.content.Context;
import android.net.Uri;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IAppLogInstance;
import com.bytedance.applog.InitConfig;
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService;

import org.json.JSONObject;

/**
 * IAppLogService over one AppLog instance, started by the applog module's init.
 */
public class AppLogService implements IAppLogService {
    private final IAppLogInstance appLog = AppLog.newInstance();
    private volatile boolean started;
    private String appId;
    private String channel;

    public synchronized void start(Context context, String appId, String channel) {
        if (!started) {
            appLog.init(context, new InitConfig(appId, channel));
            this.appId = appId;
            this.channel = channel;
            started = true;
        }
    }

    @Override
    public void setHeaderInfo(java.util.Map<String, Object> headerInfo) {
        appLog.setHeaderInfo(new java.util.HashMap<>(headerInfo));
    }

    @Override
    public String getDid() {
        return started ? appLog.getDid() : "";
    }

    @Override
    public void onEventV3(String event, JSONObject params) {
        appLog.onEventV3(event, params);
    }

    @Override
    public String getIid() {
        return null;
    }

    @Override
    public String addCommonParams(String url, boolean isApi) {
        return Uri.parse(url).buildUpon().appendQueryParameter("device_id", getDid())
                .appendQueryParameter("aid", appId).appendQueryParameter("channel", channel)
                .appendQueryParameter("device_platform", "android").build().toString();
    }
}
