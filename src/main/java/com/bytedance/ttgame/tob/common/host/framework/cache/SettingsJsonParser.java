package com.bytedance.ttgame.tob.common.host.framework.cache;

import com.google.gson.Gson;

/**
 * One named settings entry, kept as JSON in the settings store (SharedPreferences "jaldalix_settings"), read
 * into its class; null when the entry is absent or does not parse.
 */
public class SettingsJsonParser {
    public static final String SP_NAME = "jaldalix_settings";

    public static <T> T parse(Class<T> cls, String name) {
        String json = CachedDataUtils.getString(SP_NAME, name, null);
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return new Gson().fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }
}
