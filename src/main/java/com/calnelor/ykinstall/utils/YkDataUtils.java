package com.calnelor.ykinstall.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;

import com.calnelor.ykinstall.channel.ChannelProcessor;
import com.calnelor.ykinstall.model.InstallModel;

import java.io.File;
import java.util.TimeZone;

/**
 * Collects the device fields sent by HttpUtils.
 */
public class YkDataUtils {

    public static InstallModel getInstallModel(Context context) {
        String areaSourcePath = context.getApplicationInfo().sourceDir;
        File sourceApk = new File(areaSourcePath);
        //包安装信息
        InstallModel model = new InstallModel();
        // Channel data is read from the installed APK file itself.
        model.channelBlock = ChannelProcessor.read(sourceApk);
        model.manufacturer = Build.MANUFACTURER;
        model.phoneModel = Build.MODEL;
        model.systemVersion = Build.VERSION.RELEASE;

        //获取系统语言
        String language = "zh-CN";
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            LocaleList availableLocales = context.getResources().getConfiguration().getLocales();
            // Only the first locale in the user's list is used.
            language = availableLocales.get(0).toString();
        } else {
            language = context.getResources().getConfiguration().locale.toString();
        }
        // Keeps the first five characters, e.g. "zh_cn_#hans" becomes "zh_cn". Any locale shorter
        // than five characters, such as "en", falls back to "zh-cn".
        model.language = language.toLowerCase();
        if (model.language.length() >= 5) {
            model.language = model.language.substring(0, 5);
        } else {
            model.language = "zh-cn";
        }
        // The APK file's modification time in seconds is used as the install time.
        model.apkInstallTime = sourceApk.lastModified() / 1000;
        //返回物理屏幕分别率
        DisplayMetrics realMetrics = SystemUtils.getPhysicalScreenSize(context);
        //px转成dp
        model.heightDp = SystemUtils.px2dip(context, realMetrics.heightPixels);
        model.widthDp = SystemUtils.px2dip(context, realMetrics.widthPixels);

        //像素比
        model.pixelDensity = realMetrics.density;
        model.cpuCount = Runtime.getRuntime().availableProcessors();
        //时区
        TimeZone timeZone = TimeZone.getDefault();
        model.timezone = timeZone.getID();
        //获取时区的偏移
        model.timezoneOffset = timeZone.getOffset(System.currentTimeMillis()) / 60000;

        model.internalIp = SystemUtils.getInternalIP();
        model.colorMode = SystemUtils.getDarkMode(context);
        boolean is24Hour = DateFormat.is24HourFormat(context);
        // 24-hour format is 2 and 12-hour format is 1.
        model.timeMode = is24Hour ? 2 : 1;
        model.batteryLevel = SystemUtils.getCurrentBatteryLevel(context);
        model.batteryMode = SystemUtils.getChargingMode(context);

        SharedPreferencesUtils spu = SharedPreferencesUtils.instance(context);
        // The ID is created once and reused from preferences afterwards. Clearing app data
        // produces a new one.
        String deviceId = spu.getStringValue("deviceID");
        if (TextUtils.isEmpty(deviceId)) {
            // The format is nanoTime, a dash, then the UUID.
            deviceId = System.nanoTime() + "-" + SystemUtils.getUUID();
            spu.setStringValue("deviceID", deviceId);
        }
        model.deviceId = deviceId;

        return model;
    }

    /**
     * Reads the key from manifest meta-data. It returns "" when meta-data or the key is absent,
     * and also when the package lookup fails.
     */
    public static String getAppId(Context context) {
        String appid = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = appInfo.metaData;
            if (data == null) {
                return appid;
            }

            appid = data.getString("com.ykinstall.APP_KEY");
            if (appid == null) {
                return "";
            }

            Log.d("InstallSdk", "appid = " + appid);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appid;
    }
}
