package com.calnelor.platform.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.util.List;

/**
 * 系统工具：读取meta-data、日志、前台判断、隐藏系统UI
 */
public class SystemUtils {
    private static final String TAG = "PlatformSdk";

    /** meta-data that names the platform's login/order server host (host:port); a setting. */
    public static final String META_SERVER_HOST = "platform_server_host";

    /**
     * Value of the application meta-data key as a string, null when absent.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.containsKey(key)) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The url with its host replaced by the meta-data platform_server_host, when that is set.
     */
    public static String serverUrl(Context context, String url) {
        String host = getMetaData(context, META_SERVER_HOST);
        if (TextUtils.isEmpty(host)) {
            return url;
        }
        return url.replaceFirst("^(https?://)[^/]+", "http://" + host);
    }

    public static void showAllLog(String msg) {
        showAllLog(msg, false);
    }

    public static void showAllLog(String msg, boolean show) {
        if (show) {
            Log.i(TAG, String.valueOf(msg));
        } else {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    /**
     * 应用是否在前台
     */
    public static boolean isForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * 隐藏虚拟按键与状态栏（沉浸模式）
     */
    public static void hideSystemUi(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
