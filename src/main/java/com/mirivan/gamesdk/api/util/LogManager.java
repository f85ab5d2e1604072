package com.mirivan.gamesdk.api.util;

import android.util.Log;

/**
 * The account SDK's log: debug lines only once initLogManager turned them on; errors always.
 */
public class LogManager {
    private static final String TAG = "MiriVanSDK";
    private static boolean sDebug;

    public static void initLogManager(boolean debug) {
        sDebug = debug;
    }

    public static void d(String msg) {
        if (sDebug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
