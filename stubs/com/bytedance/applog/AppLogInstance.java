// Stand-in for Bytedance AppLog (not served): registers the device in the app's prefs (the SDK keeps the server's
// answer there) and keeps the events in order, after the event handler, which may add params or deny one (the real
// SDK batches them to its collector; here each is written to the log and AppLog.recordedEvents() lists them).
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.bytedance.applog.event.EventBasicData;
import com.bytedance.applog.event.EventPolicy;
import com.bytedance.applog.event.IEventHandler;

import org.json.JSONObject;

import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class AppLogInstance implements IAppLogInstance {
    static final List<String> RECORDED = new ArrayList<>();

    private String did = "";
    private String iid;
    private String ssid;
    private String userUniqueId;
    private long userId;
    private String abVersion;
    private String userAgent;
    private boolean encryptAndCompress = true;
    private InitConfig config;
    private final String sessionId = UUID.randomUUID().toString();
    private final HashMap<String, Object> headerInfo = new HashMap<>();
    private final List<IDataObserver> dataObservers = new ArrayList<>();
    private IEventHandler eventHandler;
    private final List<String> events = new ArrayList<>();

    @Override
    public synchronized void init(Context context, InitConfig config) {
        this.config = config;
        SharedPreferences sp = context.getSharedPreferences("applog_stats_" + config.getAid(), Context.MODE_PRIVATE);
        String stored = sp.getString("device_id", "");
        if (stored.isEmpty()) {
            stored = Long.toString(new SecureRandom().nextLong() & Long.MAX_VALUE);
            sp.edit().putString("device_id", stored).apply();
        }
        did = stored;
        iid = sp.getString("install_id", "");
        if (iid.isEmpty()) {
            iid = Long.toString(new SecureRandom().nextLong() & Long.MAX_VALUE);
            sp.edit().putString("install_id", iid).apply();
        }
        ssid = did;
        for (IDataObserver observer : dataObservers) {
            observer.onIdLoaded(did, iid, ssid);
        }
    }

    @Override
    public void init(Context context, InitConfig config, Activity activity) {
        init(context, config);
    }

    @Override
    public synchronized InitConfig getInitConfig() {
        return config;
    }

    @Override
    public void setActiveCustomParams(IActiveCustomParamsCallback callback) {
    }

    @Override
    public synchronized String getDid() {
        return did;
    }

    @Override
    public synchronized String getIid() {
        return iid;
    }

    @Override
    public synchronized String getSsid() {
        return ssid;
    }

    @Override
    public synchronized String getAppId() {
        return config == null ? null : config.getAid();
    }

    @Override
    public synchronized String getUdid() {
        return did;
    }

    @Override
    public synchronized String getClientUdid() {
        return did;
    }

    @Override
    public synchronized String getOpenUdid() {
        return did;
    }

    @Override
    public synchronized void setUserUniqueID(String id) {
        userUniqueId = id;
    }

    @Override
    public synchronized String getUserUniqueID() {
        return userUniqueId;
    }

    @Override
    public synchronized void setUserID(long id) {
        userId = id;
    }

    @Override
    public synchronized String getUserID() {
        return userId == 0 ? null : Long.toString(userId);
    }

    @Override
    public synchronized void setExternalAbVersion(String version) {
        abVersion = version;
    }

    @Override
    public synchronized void setEncryptAndCompress(boolean value) {
        encryptAndCompress = value;
    }

    @Override
    public synchronized boolean getEncryptAndCompress() {
        return encryptAndCompress;
    }

    @Override
    public synchronized void setHeaderInfo(HashMap<String, Object> custom) {
        headerInfo.putAll(custom);
    }

    @Override
    public String addNetCommonParams(Context context, String url, boolean isApi, Level level) {
        Uri.Builder b = Uri.parse(url).buildUpon();
        Map<String, String> params = new HashMap<>();
        putCommonParams(context, params, isApi, level);
        for (Map.Entry<String, String> e : params.entrySet()) {
            b.appendQueryParameter(e.getKey(), e.getValue());
        }
        return b.build().toString();
    }

    @Override
    public synchronized void putCommonParams(Context context, Map<String, String> params, boolean isApi, Level level) {
        params.put("device_id", did);
        params.put("iid", iid == null ? "" : iid);
        params.put("aid", config == null ? "" : config.getAid());
        params.put("channel", config == null ? "" : config.getChannel());
        params.put("device_platform", "android");
    }

    @Override
    public void onEventV3(String event) {
        onEventV3(event, new JSONObject());
    }

    @Override
    public void onEventV3(String event, JSONObject params) {
        onEventV3(event, params, 0);
    }

    @Override
    public void onEventV3(String event, JSONObject params, int eventType) {
        IEventHandler handler;
        synchronized (this) {
            handler = eventHandler;
        }
        JSONObject p = params == null ? new JSONObject() : params;
        if (handler != null && (handler.acceptType() == eventType || handler.acceptType() == Integer.MAX_VALUE)
                && handler.onReceive(eventType, event, p, new EventBasicData(System.currentTimeMillis(), sessionId)) == EventPolicy.DENY) {
            return;
        }
        String line = event + " " + p;
        Log.i("AppLog", "onEventV3 " + line);
        synchronized (this) {
            events.add(line);
        }
        synchronized (RECORDED) {
            RECORDED.add(line);
        }
    }

    @Override
    public void flush() {
    }

    @Override
    public synchronized void setUserAgent(String ua) {
        userAgent = ua;
    }

    @Override
    public synchronized void addDataObserver(IDataObserver observer) {
        dataObservers.add(observer);
    }

    @Override
    public void addSessionHook(ISessionObserver hook) {
        hook.onSessionStart(0, sessionId);
    }

    @Override
    public synchronized void setEventHandler(IEventHandler handler) {
        eventHandler = handler;
    }
}
