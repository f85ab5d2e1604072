package com.bytedance.ttgame.tob.common.host.framework.network.settings;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;

/**
 * The servers the SDK talks to. They are settings: the manifest meta-data "gsdk_domain" (the game
 * SDK's server) and "open_api_domain" (the Douyin open API), which point here at the stand-in on
 * this machine (standin.DouyinOpenServer).
 */
public class NetworkSettingsConfig {
    private static final NetworkSettingsConfig INSTANCE = new NetworkSettingsConfig();

    public static NetworkSettingsConfig getInstance() {
        return INSTANCE;
    }

    public String getGsdkDomain() {
        return metaData("gsdk_domain");
    }

    public String getOpenApiDomain() {
        return metaData("open_api_domain");
    }

    private static String metaData(String name) {
        Context context = CommonCoreData.getInstance().getAppContext();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
