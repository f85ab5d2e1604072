// Stand-in for Bytedance AppLog (not served): registers the device in the app's prefs and keeps
// writes each event to the log (the real SDK batches them to its collector).
package com.bytedance.applog;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import android.util.Log;

import java.security.SecureRandom;

class AppLogInstance implements IAppLogInstance {
    private String did = "";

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
        Log.i("AppLog", "onEventV3 " + event + " " + params);
    }
}
