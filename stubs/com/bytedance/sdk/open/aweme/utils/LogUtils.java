/* Stand-in for the Douyin Open SDK (com.bytedance.sdk.open.*, not served by a registry): log lines, through the configured log service. */
package com.bytedance.sdk.open.aweme.utils;

import android.util.Log;

import com.bytedance.sdk.open.aweme.core.OpenLogService;
import com.bytedance.sdk.open.aweme.init.DouYinOpenSDKConfig;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;

public class LogUtils {
    private static OpenLogService service() {
        DouYinOpenSDKConfig config = DouYinOpenApiFactory.getSdkConfig();
        return config == null ? null : config.getLogService();
    }

    public static void d(String tag, String msg) {
        OpenLogService s = service();
        if (s != null) s.d(tag, msg); else Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        OpenLogService s = service();
        if (s != null) s.e(tag, msg, null); else Log.e(tag, msg);
    }
}
