/* Stand-in for Tencent push (TPNS, com.tencent.android.tpush; its AAR is not served by a registry
 * reached here): see XGPushManager. */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

public class XGPushConfig {
    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("tpns_config", Context.MODE_PRIVATE);
    }

    private static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void setMiPushAppId(Context context, String v) {
        put(context, "mi_app_id", v);
    }

    public static void setMiPushAppKey(Context context, String v) {
        put(context, "mi_app_key", v);
    }

    public static void setOppoPushAppId(Context context, String v) {
        put(context, "oppo_app_id", v);
    }

    public static void setOppoPushAppKey(Context context, String v) {
        put(context, "oppo_app_key", v);
    }

    public static void setMzPushAppId(Context context, String v) {
        put(context, "mz_app_id", v);
    }

    public static void setMzPushAppKey(Context context, String v) {
        put(context, "mz_app_key", v);
    }

    public static void enableOtherPush(Context context, boolean enable) {
        prefs(context).edit().putBoolean("other_push", enable).apply();
    }

    public static void enableDebug(Context context, boolean enable) {
        prefs(context).edit().putBoolean("debug", enable).apply();
    }

    /** The device token, "" until registration has given one. */
    public static String getToken(Context context) {
        return prefs(context).getString("token", "");
    }
}
