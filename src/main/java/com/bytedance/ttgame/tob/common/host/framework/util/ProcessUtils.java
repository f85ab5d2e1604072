/*
 * Works out which process the code runs in and can end that process. getProcessName tries four
 * sources in order and caches the first non-empty name in sCurProcessName for later calls:
 * Application.getProcessName on API 28 and above, ActivityThread.currentProcessName through
 * reflection, the ActivityManager's running-process list matched by pid, and /proc/<pid>/cmdline.
 * isInMainProcess and isInThanosHunterProcess do not use that chain; they ask the compliance
 * ProcessUtils for the name and compare it with the package name. Every method first hands its
 * arguments to PatchProxy and, when a result comes back, returns that instead of running its own
 * body.
 */
package com.bytedance.ttgame.tob.common.host.framework.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class ProcessUtils {

    private static final String TAG = "ProcessUtils";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Filled by getProcessName, and only a non-empty value is reused, so a null or empty name read
     * from /proc leads to a fresh lookup on the next call.
     */
    private static String sCurProcessName;

    /**
     * True only when the process name equals the package name exactly; e.g. "com.example.app"
     * counts as main while "com.example.app:push" does not, and a null context or null name gives
     * false.
     */
    public static boolean isInMainProcess(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "074e50bb925ebeabb947532cf2966ad6");
        if (proxyResult != null) {
            return (Boolean) proxyResult.result;
        }
        if (context == null) {
            return false;
        }
        // This goes to the compliance ProcessUtils rather than getProcessName, so sCurProcessName
        // is neither read nor filled here.
        String curProcessName = com.bytedance.ttgame.tob.gradle.compliance.ProcessUtils.getCurProcessName(context);
        if (curProcessName == null || !curProcessName.equals(context.getPackageName())) {
            return false;
        }
        return true;
    }

    public static String getProcessName(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "574c013f46845a264f64209a67d08667");
        if (proxyResult != null) {
            return (String) proxyResult.result;
        } else if (!TextUtils.isEmpty(sCurProcessName)) {
            return sCurProcessName;
        } else {
            try {
                // Application.getProcessName exists only from API 28; the catch swallows any
                // failure so the next source is tried.
                if (Build.VERSION.SDK_INT >= 28) {
                    String processName = Application.getProcessName();
                    if (!TextUtils.isEmpty(processName)) {
                        sCurProcessName = processName;
                        Log.d(TAG, "from Application.getProcessName: " + processName);
                        return sCurProcessName;
                    }
                }
            } catch (Throwable e) {
            }
            try {
                // The reflective lookup returns null on any failure, so an empty or null result
                // simply falls through to the ActivityManager scan.
                String curProcessNameByReflect = getCurProcessNameByReflect();
                if (!TextUtils.isEmpty(curProcessNameByReflect)) {
                    sCurProcessName = curProcessNameByReflect;
                    Log.d(TAG, "from ActivityThread.currentProcessName: " + curProcessNameByReflect);
                    return sCurProcessName;
                }
            } catch (Throwable e) {
            }
            String curProcessNameByAM = getCurProcessNameByAM(context);
            if (!TextUtils.isEmpty(curProcessNameByAM)) {
                sCurProcessName = curProcessNameByAM;
                Log.d(TAG, "from activityManager.getRunningAppProcesses: " + curProcessNameByAM);
                return sCurProcessName;
            }
            // This is the last source, and its value is cached even when null.
            sCurProcessName = getCurProcessNameFromProc();
            Log.d(TAG, "from proc: " + sCurProcessName);
            return sCurProcessName;
        }
    }

    private static String getCurProcessNameByReflect() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "835de7afd8e5ab01f56fe767cf03d2c8");
        if (proxyResult != null) {
            return (String) proxyResult.result;
        }
        try {
            // ActivityThread.currentProcessName is a hidden static method, so it is looked up by
            // name, opened with setAccessible and invoked with a null receiver.
            Method declaredMethod = Class.forName("android.app.ActivityThread").getDeclaredMethod("currentProcessName", new Class[0]);
            declaredMethod.setAccessible(true);
            return (String) declaredMethod.invoke(null, new Object[0]);
        } catch (Throwable e) {
            return null;
        }
    }

    private static String getCurProcessNameByAM(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "aa429d5be1c4e83827a8499f1c9f8441");
        if (proxyResult != null) {
            return (String) proxyResult.result;
        }
        try {
            int myPid = Process.myPid();
            // The scan returns the entry whose pid matches ours; no match gives null, and a null
            // list or a failing service call also ends as null through the catch.
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : ((ActivityManager) context.getSystemService("activity")).getRunningAppProcesses()) {
                if (runningAppProcessInfo.pid == myPid) {
                    return runningAppProcessInfo.processName;
                }
            }
            return null;
        } catch (Throwable e) {
            return null;
        }
    }

    private static String getCurProcessNameFromProc() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "07618097bcc01896788ae36bc949c3ae");
        if (proxyResult != null) {
            return (String) proxyResult.result;
        }
        try {
            // /proc/<pid>/cmdline holds the launch arguments separated by NUL bytes, and
            // ISO-8859-1 maps each byte to exactly one char.
            try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + Process.myPid() + "/cmdline"), "iso-8859-1"))) {
                StringBuilder builder = new StringBuilder();
                while (true) {
                    int read = bufferedReader.read();
                    // Reading stops at the first NUL (0) or at end of stream (-1), so only the
                    // first argument is kept; e.g. "app:push\0..." gives "app:push".
                    if (read > 0) {
                        builder.append((char) read);
                    } else {
                        return builder.toString();
                    }
                }
            }
        } catch (Throwable e) {
            return null;
        }
    }

    public static void killCurrentProcess() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "f7947df83d330e93bd99a628ba537f97") != null) {
            return;
        }
        // Sends the kill signal to this process's own pid.
        Process.killProcess(Process.myPid());
    }

    public static boolean isInThanosHunterProcess(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "30c5a023f86e3d2f4da713e327f93fdc");
        if (proxyResult != null) {
            return (Boolean) proxyResult.result;
        } else if (context == null) {
            return false;
        } else {
            // Matches only the exact name package + ":hunter"; e.g. package "com.example.app"
            // matches "com.example.app:hunter" and nothing else.
            return com.bytedance.ttgame.tob.gradle.compliance.ProcessUtils.getCurProcessName(context).equals(context.getPackageName() + ":hunter");
        }
    }
}
