/* Stand-in for the Douyin Open SDK (com.bytedance.sdk.open.*, not served by a registry): work on a background pool, results on the main thread. */
package com.bytedance.sdk.open.aweme.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void summit(Runnable runnable) {
        POOL.execute(runnable);
    }

    public static void postInMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
