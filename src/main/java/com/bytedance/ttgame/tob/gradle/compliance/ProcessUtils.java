/*
 * Finds the name of the running process by trying four sources in turn and caching the first
 * non-null answer in a static field. The sources are Application.getProcessName on API 28 and up,
 * the non-public ActivityThread.currentProcessName through reflection, the ActivityManager list of
 * running processes matched by pid, and the /proc/<pid>/cmdline file. Each source catches and logs
 * its own failure and returns null, so the next one is tried.
 */
package com.bytedance.ttgame.tob.gradle.compliance;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.List;

public class ProcessUtils {

    private static volatile String sCurrentProcessName;

    @SuppressLint("SoonBlockedPrivateApi")
    public static String getCurProcessName(Context context) {
        // An empty cached name counts as missing and triggers a new lookup; if all four sources
        // return null, the next call tries them all again.
        if (!TextUtils.isEmpty(sCurrentProcessName)) {
            return sCurrentProcessName;
        }

        // 1. Try to get from Application
        sCurrentProcessName = getFromApplication();

        // 2. Try to get from ActivityThread
        if (sCurrentProcessName == null) {
            sCurrentProcessName = getFromActivityThread();
        }

        // 3. Try to get from AMS
        if (sCurrentProcessName == null) {
            sCurrentProcessName = getFromAMS(context);
        }

        // 4. Try to get from /proc
        if (sCurrentProcessName == null) {
            sCurrentProcessName = getFromProc();
        }
        return sCurrentProcessName;
    }

    private static String getFromApplication() {
        // Application.getProcessName only exists from API 28 (P), so on older releases this step
        // returns null at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                // getProcessName is static, which is why it is invoked with a null receiver.
                return (String) Application.class.getMethod("getProcessName").invoke(null);
            } catch (Throwable t) {
                Log.w("ProcessUtils", "Failed to get current process name from Application", t);
            }
        }
        return null;
    }

    @SuppressLint("SoonBlockedPrivateApi")
    @SuppressWarnings({"JavaReflectionMemberAccess", "PrivateApi"})
    private static String getFromActivityThread() {
        try {
            // Loaded without initialising the class, through the framework class loader;
            // setAccessible is needed because currentProcessName is not public.
            Class<?> clazz = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
            Method method = clazz.getDeclaredMethod("currentProcessName");
            method.setAccessible(true);
            return (String) method.invoke(null);
        } catch (Throwable t) {
            Log.w("ProcessUtils", "Failed to get current process name from ActivityThread", t);
        }
        return null;
    }

    private static String getFromAMS(Context context) {
        try {
            int pid = Process.myPid();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            // Only the entry whose pid equals this process's pid is used; if none matches, null
            // falls through to the /proc step.
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    sCurrentProcessName = process.processName;
                    return process.processName;
                }
            }
        } catch (Throwable t) {
            Log.w("ProcessUtils", "Failed to get current process name from AMS", t);
        }

        return null;
    }

    private static String getFromProc() {
        try (BufferedReader reader =
                     new BufferedReader(
                             new InputStreamReader(new FileInputStream("/proc/" + Process.myPid() + "/cmdline"), "iso-8859-1")
                     )
        ) {
            int c;
            StringBuilder processName = new StringBuilder();
            // cmdline holds NUL-separated arguments, so reading stops at the first 0 byte, or at
            // -1 at end of file, keeping only the first argument; ISO-8859-1 maps each byte to
            // exactly one char.
            while ((c = reader.read()) > 0) {
                processName.append((char) c);
            }
            return processName.toString();
        } catch (Throwable t) {
            Log.w("ProcessUtils", "Failed to get current process name from proc", t);
        }
        return null;
    }
}
