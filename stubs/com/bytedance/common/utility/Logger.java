// Stand-in for com.bytedance.common.utility (Bytedance's utility library, not served): its log
// front, writing to logcat.
package com.bytedance.common.utility;

import android.util.Log;

public class Logger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
