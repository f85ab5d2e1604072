package com.bytedance.ttgame.tob.common.host.framework.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;

/**
 * Small values kept in the named SharedPreferences file of the app.
 */
public class CachedDataUtils {
    private static SharedPreferences sp(String name) {
        return CommonCoreData.getInstance().getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(String spName, String key, String defValue) {
        return sp(spName).getString(key, defValue);
    }

    public static void putString(String spName, String key, String value) {
        sp(spName).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String spName, String key, boolean defValue) {
        return sp(spName).getBoolean(key, defValue);
    }

    public static void putBoolean(String spName, String key, boolean value) {
        sp(spName).edit().putBoolean(key, value).apply();
    }
}
