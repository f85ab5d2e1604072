/*
 * Collects the installed non-system apps on a background thread and keeps them both as a list and
 * as one delimited string. A single shared instance is created lazily and keeps the Context from
 * its first getInstance call. Callers start the scan with init and read getList or
 * getAppsInfoString after the callback fires. Both stay null until the thread finishes, and stay
 * null if BaseSdk.isAppListGet returns false.
 */
package com.obvivex.analyticssdk.support;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.obvivex.analyticssdk.BaseSdk;
import com.obvivex.analyticssdk.GetAppsInfoCallback;
import com.obvivex.analyticssdk.entry.BaseConfig;

import java.util.ArrayList;
import java.util.List;

public class InstalledAppsInfo {

    private static final String TAG = "AnalyticsSdk";
    private static InstalledAppsInfo instance;
    private Context mContext;
    private String appsInfoStr;
    private List<AppsInfo> list;

    private InstalledAppsInfo(Context context) {
        this.mContext = context;
    }

    /**
     * Once the instance exists, the Context passed on later calls is ignored.
     */
    public static InstalledAppsInfo getInstance(Context mContext) {
        if (instance == null) {
            instance = new InstalledAppsInfo(mContext);
        }
        return instance;
    }

    public void init(final GetAppsInfoCallback getAppsInfoCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The scan runs only when this check passes, but the callback below fires either
                // way.
                if (BaseSdk.isAppListGet()) {
                    // A fresh list replaces any earlier result, so calling init again rescans from
                    // scratch.
                    list = new ArrayList<>();
                    PackageManager pm = mContext.getPackageManager();//上下文
                    List<PackageInfo> packageList = pm.getInstalledPackages(0);
                    for (PackageInfo packageInfo : packageList) {
                        AppsInfo info = new AppsInfo();
                        // Packages with FLAG_SYSTEM set are skipped, and the AppsInfo created for
                        // them is dropped.
                        if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                            info.appName = packageInfo.applicationInfo.loadLabel(pm).toString();
                            info.packageName = packageInfo.packageName;
                            info.firstInstallTime = packageInfo.firstInstallTime;
                            list.add(info);
                        }
                    }
                    appsInfoStr = getString();
                }
                if (getAppsInfoCallback != null) {
                    getAppsInfoCallback.onGetAppsInfo();
                }
            }
        }).start();
    }


    //将list转换为以","分隔字段、以"||"分隔条目的字符串
    private String getString() {
        // Builds a header row, then one row per app, joined by "||" with no trailing separator;
        // two apps give "appName,packageName,firstInstallTime||A,a.pkg,1000||B,b.pkg,2000".
        StringBuffer sb = new StringBuffer();
        if (list != null && !list.isEmpty()) {
            sb.append("appName,packageName,firstInstallTime");
            sb.append("||");
            for (int i = 0; i < list.size(); i++) {
                AppsInfo info = list.get(i);
                sb.append(info.appName);
                sb.append(",");
                sb.append(info.packageName);
                sb.append(",");
                sb.append(info.firstInstallTime);
                if (i < list.size() - 1) {
                    sb.append("||");
                }
            }
            String result = sb.toString();
            if (BaseConfig.isDebug()) {
                Log.d(TAG, result);
            }
            return result;
        }
        // A null or empty list gives an empty string, not a lone header.
        return "";
    }

    public List<AppsInfo> getList() {
        return list;
    }

    public String getAppsInfoString() {
        return appsInfoStr;
    }

    public class AppsInfo {
        public String appName;
        public String packageName;
        public long firstInstallTime;
    }
}
