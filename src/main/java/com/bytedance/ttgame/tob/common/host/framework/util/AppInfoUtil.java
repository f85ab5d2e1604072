/*
 * Reads facts about the running app: version name and code from the package manager, the display
 * label from its application info, and whether a marker asset is bundled. Each lookup falls back
 * to an empty string, zero or false on failure instead of throwing. The marker result is cached in
 * a static field for the rest of the process.
 */
package com.bytedance.ttgame.tob.common.host.framework.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import com.bytedance.common.utility.io.IOUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.InputStream;

/**
 * FileName: AppInfoUtil
 * Description: 获取应用相关信息
 */
public class AppInfoUtil {
    /**
     * Redirect passed to each PatchProxy.proxy call here. A non-null result replaces the method's
     * own result.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Null means not yet checked. After the first isLocalTest call it holds the answer for the
     * life of the process.
     */
    private static Boolean sIsLocalTest = null;

    public static String getAppVersionName(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "b8febbdaf5d98f6528a3637d07488b20");
        if (proxy != null) {
            return (String) proxy.result;
        }
        // This empty string is returned when the package lookup throws NameNotFoundException. A
        // package with no versionName gives null instead.
        String versionName = "";
        try {
            PackageManager pm = context.getApplicationContext().getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static int getAppVersionCode(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "01edb3616ffb2ac601d13ebb9f9edada");
        if (proxy != null) {
            return ((Integer) proxy.result).intValue();
        }
        // 0 is returned when the app's own package lookup fails.
        int versionCode = 0;
        try {
            PackageManager pm = context.getApplicationContext().getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getAppName(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "9eba91fe17541c338c0001e11d323514");
        if (proxy != null) {
            return (String) proxy.result;
        }
        // Any exception in the lookup, including a failed resource read, leaves this empty string
        // as the result.
        String appName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);

            // A nonzero labelRes names a string resource. 0 means the label was given as literal
            // text, held in nonLocalizedLabel. If both are absent, the result stays empty.
            int labelRes = packageInfo.applicationInfo.labelRes;
            if (labelRes != 0) {
                appName = context.getResources().getString(labelRes);
            } else {
                CharSequence charSequence = packageInfo.applicationInfo.nonLocalizedLabel;
                if (charSequence != null) {
                    appName = charSequence.toString();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return appName;
    }

    /**
     * 是否是本地测试
     *
     * @param context context
     * @return boolean
     */
    public static boolean isLocalTest(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "47279b86ee1435454f624b585e00f47c");
        if (proxy != null) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // The cached answer avoids opening the asset again on later calls.
        if (sIsLocalTest != null) {
            return sIsLocalTest.booleanValue();
        }
        InputStream is = null;
        // Only whether open succeeds matters: the stream is never read, and finally closes it. Any
        // Throwable, not only a missing asset, yields false, and that false is cached as well.
        try {
            AssetManager am = context.getApplicationContext().getAssets();
            is = am.open("jaldalix_local_test");
            //文件存在
            sIsLocalTest = true;
            return true;
        } catch (Throwable e) {
            //文件不存在
            sIsLocalTest = false;
            return false;
        } finally {
            IOUtils.close(is);
        }
    }
}
