/*
 * Collects app, channel and device facts once into static fields and hands them out through static
 * getters. init must run first: it stores the context, reads the version and manifest meta-data
 * through PackageManager, derives a device id and network state through PlatformCommon, records
 * build and display values, and then check() replaces nulls with defaults. Until init has run, the
 * stored-field getters return null. If the package lookup throws, check() is skipped and any field
 * not yet assigned stays null.
 */
package com.calnelor.platform.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.UUID;

/**
 * 存储sdk相关基础信息 仅在init方法调用时初始化一次就行，此类不涉及修改方法，尽量写成不变的
 */
public class SdkBaseInfo {
    private static final String KEY_SDK_APP_ID= "TD_SDK_APP_ID";
    /**
     * Primary channel key. When its value is missing or empty, init retries with
     * KEY_CHANNEL_ID_FIX.
     */
    private static final String KEY_CHANNEL_ID= "TD_CHANNEL_ID";
    private static final String KEY_CHANNEL_ID_FIX= "channel_id";
    private static final String KEY_GROUP_ID= "TD_GROUP_ID";
    private static final String KEY_CONFIG_ID= "TD_CONFIG_ID";
    //游戏启动的MainActivity类名
    private static final String KEY_MAIN_ACTIVITY= "MAIN_ACTIVITY";

    private static String pkgName;
    private static String sdkAppId;
    private static String channelId;
    private static String groupId;
    private static String configId;
    private static String verName;
    private static String verCode;

    //内部区参数
    private static String device_mobile;
    private static String device_os;
    private static String device_os_version;
    private static String device_pixel;
    private static String device_type;
    private static String device_version_code;
    private static String device_id;
    private static String device_network;

    //临时参数
    private static String imei;
    private static String mac;
    private static String androidId;
    public static final String DEFAULT_IMEI = "000000000000000";
    public static final String DEFAULT_MAC = "02:00:00:00:00:00";
    public static final String DEFAULT_ANDROID_ID = "9774d56d682e549c";

    //出现需要用到context才能获取到的信息，都可以集中到这里处理
    private static Context mContext;
    private static String mainActivity;
    /**
     * Call before any getter. Each call overwrites the stored values, so calling it again re-reads
     * everything through the new context.
     */
    public static void init(Context context){
        mContext = context;

        //基础获取
        try {
            pkgName = mContext.getPackageName();
            PackageManager pm = context.getPackageManager();
            // Flag 0 asks only for basic package info. versionCode is an int and is turned into a
            // string for concatenation.
            PackageInfo packageInfo = pm.getPackageInfo(pkgName, 0);
            verName = packageInfo.versionName;
            verCode = String.valueOf(packageInfo.versionCode);

            // GET_META_DATA is needed here; without it info.metaData is not filled in and every
            // key lookup below returns null.
            ApplicationInfo info = pm.getApplicationInfo(pkgName,PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            sdkAppId = getMetaDataValue(metaData,KEY_SDK_APP_ID);
            //渠道id取不到时使用备用key
            channelId = getMetaDataValue(metaData,KEY_CHANNEL_ID);
            if (TextUtils.isEmpty(channelId)){
                channelId = getMetaDataValue(metaData,KEY_CHANNEL_ID_FIX);
            }
            groupId = getMetaDataValue(metaData,KEY_GROUP_ID);
            configId = getMetaDataValue(metaData,KEY_CONFIG_ID);
            mainActivity = getMetaDataValue(metaData, KEY_MAIN_ACTIVITY);

            //设备获取
            mac = PlatformCommon.getMacAddr(mContext);
            androidId = "";
            device_id = getFinalDevice_id();//如果有问题，使用uuid
            // Reads mContext, which is assigned at the top of init, so this call depends on
            // running after that line.
            device_network = getDevice_network();
            device_mobile = Build.MODEL;
            //DisplayMetrics
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int dpi = dm.densityDpi;
            // Example: a 1080 by 2340 display at 440 dpi gives "1080*2340*440".
            device_pixel = dm.widthPixels+"*"+dm.heightPixels+"*"+dpi;
            device_os = "android";
            device_os_version = Build.VERSION.RELEASE;
            device_type = "1";
            device_version_code = String.valueOf(Build.VERSION.SDK_INT);

            //返回null时都处理为空字符串，方便后面拼接
            check();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the listed fields are normalized; the device_* values are left as they are. groupId
     * alone defaults to "0", and every other listed field defaults to an empty string.
     */
    private static void check() {
        if (pkgName == null)pkgName = "";
        if (verName == null)verName = "";
        if (verCode == null)verCode = "";

        if (channelId==null)channelId = "";
        if (groupId==null)groupId = "0";    //groupId补0
        if (configId==null)configId = "";

        if (imei==null)imei = "";
        if (mac==null)mac = "";
        if (androidId==null)androidId = "";
    }

    /**
     * Returns null when the bundle is null or lacks the key. Otherwise String.valueOf renders
     * non-string meta-data, so an integer value 1001 comes back as "1001".
     */
    public static String getMetaDataValue(Bundle metaData, String key) {
        if (metaData != null && metaData.containsKey(key)) {
            return String.valueOf(metaData.get(key));
        }
        return null;
    }

    public static String getSdkAppId() {
        return sdkAppId;
    }

    public static String getChannelId() {
        return channelId;
    }

    public static String getGroupId() {
        return groupId;
    }

    public static String getConfigId() {
        return configId;
    }

    public static String getVerName() {
        return verName;
    }

    public static String getVerCode() {
        return verCode;
    }

    public static String getDevice_mobile() {
        return device_mobile;
    }

    public static String getDevice_os() {
        return device_os;
    }

    public static String getDevice_os_version() {
        return device_os_version;
    }

    public static String getDevice_pixel() {
        return device_pixel;
    }

    public static String getDevice_type() {
        return device_type;
    }

    public static String getDevice_version_code() {
        return device_version_code;
    }

    public static String getDevice_id() {
        return device_id;
    }

    /**
     *  imei mac android_id保证有一个不为空 都为空时使用uuid 使用时间戳兜底
     */
    public static String getFinalDevice_id(){
        // Walks imei, then mac, then androidId, skipping any value that is empty or equal to its
        // placeholder constant. Example: with imei unset and mac equal to DEFAULT_MAC, the method
        // falls through to androidId, which init sets to "". A random UUID is then returned, and
        // it differs on each call.
        String result = imei;
        if (TextUtils.isEmpty(result) || DEFAULT_IMEI.equals(result)){
            result = mac;
        }
        if (TextUtils.isEmpty(result) || DEFAULT_MAC.equals(result)){
            result = androidId;
        }
        if (TextUtils.isEmpty(result) || DEFAULT_ANDROID_ID.equals(result)){
            result = UUID.randomUUID().toString();
        }
        if (TextUtils.isEmpty(result)){
            result = "T"+System.currentTimeMillis() ;
        }
        return result;
    }

    /**
     * Queried live from PlatformCommon on every call, unlike the values cached in init. It uses
     * the stored context, so init must have run first.
     */
    public static String getDevice_network(){
        return PlatformCommon.getNetworkState(mContext);
    }

    public static String getDefaultImei(){
        return DEFAULT_IMEI;
    }

    public static String getKeySdkAppId() {
        return KEY_SDK_APP_ID;
    }
}
