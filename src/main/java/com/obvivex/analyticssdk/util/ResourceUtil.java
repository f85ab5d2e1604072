/*
 * Saves and reads string and int values in one private SharedPreferences file, named by
 * FILE_NAME_PREFERENCES and used by all four methods. The save methods use commit, which writes
 * synchronously and returns whether it succeeded, and they turn any exception into false. The read
 * methods return null or the caller's default for a missing key. They have no try block, so
 * reading a key saved with the other type throws ClassCastException.
 */
package com.obvivex.analyticssdk.util;

import android.content.Context;

public class ResourceUtil {
    private static final String FILE_NAME_PREFERENCES = "resource_cfg";

    public static boolean saveStringPreferences(Context context, String key, String value) {
        try {
            return context.getSharedPreferences(FILE_NAME_PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, value).commit();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String getStringPreferences(Context context, String key) {
        return context.getSharedPreferences(FILE_NAME_PREFERENCES, Context.MODE_PRIVATE).getString(key, null);
    }

    public static boolean saveIntPreferences(Context context, String key, int value) {
        try {
            return context.getSharedPreferences(FILE_NAME_PREFERENCES, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static int getIntPreferences(Context context, String key, int defaultValue) {
        return context.getSharedPreferences(FILE_NAME_PREFERENCES, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }
}
