package com.calnelor.ykinstall.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A process-wide wrapper around one private preferences file.
 */
public class SharedPreferencesUtils {
    private static final String PREFERENCES_NAME = "ykinstall_preferences";

    public static SharedPreferencesUtils cachedInstance = null;

    public final SharedPreferences preferences;

    private SharedPreferencesUtils(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Double-checked lazy creation. The first caller's context opens the file, and later context
     * arguments are ignored.
     */
    public static SharedPreferencesUtils instance(Context context) {
        if (cachedInstance == null) {
            synchronized (SharedPreferencesUtils.class) {
                if (cachedInstance == null) {
                    cachedInstance = new SharedPreferencesUtils(context);
                }
            }
        }
        return cachedInstance;
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    /**
     * Returns "" both for a missing key and for a stored empty value.
     */
    public String getStringValue(String key) {
        return preferences.getString(key, "");
    }


    /**
     * commit() writes synchronously on the calling thread.
     */
    public void setStringValue(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
        editor = null;
    }

    public void removeKey(String key) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.commit();
        editor = null;
    }
}
