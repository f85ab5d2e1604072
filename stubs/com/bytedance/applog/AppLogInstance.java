// Stand-in for Bytedance AppLog (not served): registers the device in the app's prefs and keeps
// the events in order (the real SDK batches them to its collector).
package com.bytedance.applog;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

class AppLogInstance implements IAppLogInstance {
    private String did = "";
    private final List<String> events = new ArrayList<>();

    @Override
    public synchronized void init(Context context, InitConfig config) {
        SharedPreferences sp = context.getSharedPreferences("applog_stats_" + config.getAid(), Context.MODE_PRIVATE);
        String stored = sp.getString("device_id", "");
        if (stored.isEmpty()) {
            stored = Long.toString(new SecureRandom().nextLong() & Long.MAX_VALUE);
            sp.edit().putString("device_id", stored).apply();
        }
        did = stored;
    }

    @Override
    public synchronized String getDid() {
        return did;
    }

    @Override
    public synchronized void onEventV3(String event, JSONObject params) {
        events.add(event + " " + params);
    }
}
