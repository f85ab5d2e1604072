package com.bytedance.ttgame.tob.common.host.base.api.core;

import org.json.JSONObject;

/**
 * The game's SDK settings, read from assets/config.json.
 */
public class CommonConfig {
    public String appId = "";
    public boolean debugMode;
    public String screenOrientation = "";
    public int unionMode;
    public boolean skipModuleCheck;
    public String osdkType;

    public static CommonConfig parse(JSONObject json) {
        CommonConfig config = new CommonConfig();
        config.appId = json.optString("app_id", "");
        config.debugMode = json.optBoolean("debug_mode", false);
        config.screenOrientation = json.optString("screen_orientation", "");
        config.unionMode = json.optInt("union_mode", 0);
        config.skipModuleCheck = json.optBoolean("skip_module_check", false);
        config.osdkType = json.optString("osdk_type", null);
        return config;
    }

    public String getAppId() {
        return appId;
    }

    public boolean getDebugMode() {
        return debugMode;
    }

    public String getScreenOrientation() {
        return screenOrientation;
    }

    public int getUnionMode() {
        return unionMode;
    }

    public boolean getSkipModuleCheck() {
        return skipModuleCheck;
    }

    public String getOsdkType() {
        return osdkType;
    }
}
