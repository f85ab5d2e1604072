/*
 * Wraps android.util.Log so that every call logs only while the static IS_SHOW_LOG flag is true.
 * The flag starts as true, and init changes it for all callers at once.
 */
package com.fendelia.gametpnssdk.utils;

import android.util.Log;

public class LogUtil {
    /**
     * This flag is public and not final, so assigning it directly has the same effect as calling
     * init.
     */
    public static boolean IS_SHOW_LOG = true;

    public static void init(boolean isShowLog) {
        IS_SHOW_LOG = isShowLog;
    }

    public static void v(String tag, String msg) {
        if (IS_SHOW_LOG) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (IS_SHOW_LOG) {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (IS_SHOW_LOG) {
            Log.d(tag, msg, tr);
        }
    }

    public static void i(String tag, String msg) {
        if (IS_SHOW_LOG) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (IS_SHOW_LOG) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (IS_SHOW_LOG) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Exception e) {
        if (IS_SHOW_LOG) {
            Log.e(tag, msg, e);
        }
    }

    /**
     * Uses the fixed tag "yunli_stack" and forwards to i(tag, msg).
     */
    public static void i(String msg) {
        if (IS_SHOW_LOG) {
            i("yunli_stack", msg);
        }
    }

}
