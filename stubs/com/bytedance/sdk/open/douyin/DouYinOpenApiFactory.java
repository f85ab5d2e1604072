/*
 * Stand-in for the Douyin Open SDK (com.bytedance.sdk.open.*, not served by a registry): keeps the client key (init) and the SDK
 * configuration (initConfig), and creates the open APIs. create answers null until a client key
 * is set, as the SDK does when it is not initialised.
 */
package com.bytedance.sdk.open.douyin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.open.aweme.init.DouYinOpenSDKConfig;
import com.bytedance.sdk.open.aweme.init.DouYinSdkContext;
import com.bytedance.sdk.open.aweme.openticket.api.DouYinTicketApi;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public class DouYinOpenApiFactory {
    private static volatile DouYinOpenConfig sConfig;
    private static volatile DouYinOpenSDKConfig sSdkConfig;

    public static boolean init(DouYinOpenConfig config) {
        if (config == null || TextUtils.isEmpty(config.clientKey)) {
            return false;
        }
        sConfig = config;
        return true;
    }

    public static void initConfig(DouYinOpenSDKConfig config) {
        sSdkConfig = config;
        DouYinSdkContext.inst().setContext(config.getContext());
        init(new DouYinOpenConfig(config.getClientKey()));
    }

    public static DouYinOpenSDKConfig getSdkConfig() {
        return sSdkConfig;
    }

    public static DouYinOpenApi create(Activity activity) {
        DouYinOpenConfig config = sConfig;
        if (activity == null || config == null) {
            return null;
        }
        return new DouYinOpenApi(activity, config.clientKey);
    }

    public static <T> T createOpenApi(Context context, Class<T> clazz) {
        if (clazz == DouYinTicketApi.class && sConfig != null) {
            return clazz.cast(DouYinTicketApi.inst());
        }
        return null;
    }
}
