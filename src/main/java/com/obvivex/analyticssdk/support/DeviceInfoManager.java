/*
 * Keeps one identifier per device in a static DeviceInfo, which init must supply before
 * getDeviceId is called. getDeviceId returns the cached mid if one is set. Otherwise it reads mid
 * from a preferences entry. If that is empty, it derives a new id from the device fields, saves it
 * and caches it. Release drops the shared DeviceInfo.
 */
package com.obvivex.analyticssdk.support;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obvivex.analyticssdk.entry.BaseConfig;
import com.obvivex.analyticssdk.util.CommonUtil;
import com.obvivex.analyticssdk.util.ResourceUtil;

import java.util.UUID;

public class DeviceInfoManager {
    protected static final String TAG = "AnalyticsSdk";
    protected static final String MID_FILE_NAME = "pref.deviceid.key.bf";
    public static final String DEFAULT_IMEI = "000000000000000";
    public static final String DEFAULT_MAC = "02:00:00:00:00:00";
    public static final String DEFAULT_ANDROID_ID = "9774d56d682e549c";
    public static final String DEFAULT_OAID = "00000000-0000-0000-0000-000000000000";

    /**
     * Placeholder values rejected by the private isIllegalDeviceId through exact string equality,
     * so "02:00:00:00:00:00" is rejected because it matches DEFAULT_MAC, while any other string
     * passes.
     */
    private static final String[] ILLEGAL_DEVICE_ID = {
            "0",
            "00000000",
            DEFAULT_IMEI,
            "00000000000000000000000000000000",
            DEFAULT_MAC,
            DEFAULT_ANDROID_ID,
            DEFAULT_OAID,
    };
    /**
     * Shared by every static method here. Its mid field caches the chosen id between calls.
     */
    private static DeviceInfo deviceInfo;
    public static void init(DeviceInfo info){
        deviceInfo=info;
    }

    public static DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public static String getDeviceId(Context context) {
        // A non-null mid is returned as it is, even if empty. Since deviceInfo is dereferenced
        // directly, init must have been called first.
        if (deviceInfo.mid != null) {
            return deviceInfo.mid;
        }

        // Reading the stored value before generating keeps the id stable across process restarts.
        // A null or empty result falls through to generation.
        deviceInfo.mid = getDeviceIdFromLocal(context);

        if (deviceInfo.mid != null && deviceInfo.mid.length() > 0) {
            return deviceInfo.mid;
        }
        deviceInfo.mid = generateDeviceId();
        // Saving right away lets the next process read this id back instead of deriving a new one.
        saveDeviceIdToLocal(context, deviceInfo.mid);

        return deviceInfo.mid;
    }

    /***
     * read mid from local preferences
     */
    private static String getDeviceIdFromLocal(Context context) {
        String local_mid = ResourceUtil.getStringPreferences(context, MID_FILE_NAME);
        if (!TextUtils.isEmpty(local_mid)) {
            if (BaseConfig.isDebug()) {
                Log.d(TAG, "read device id from local success " + local_mid);
            }
        } else {
            if (BaseConfig.isDebug()) {
                Log.w(TAG, "read device id from local failure ");
            }
        }
        return local_mid;
    }

    /***
     * save mid to local preferences
     */
    private static void saveDeviceIdToLocal(Context context, String mid) {
        ResourceUtil.saveStringPreferences(context, MID_FILE_NAME, mid);
        if (BaseConfig.isDebug()) {
            Log.d(TAG, "save device id to local success " + mid);
        }
    }

    /***
     * generate a new device id
     */
    private static String generateDeviceId() {
        // Candidates are tried in a fixed order: imei, androidId, oaid, then mac, each checked
        // with CommonUtil.isIllegalDeviceId. The first that passes is used, so a rejected imei
        // with an accepted androidId yields the androidId. Only when all four are rejected does a
        // random "U-" UUID get used, and it stays stable only because getDeviceId saves it.
        String deviceId = null;
        if (!CommonUtil.isIllegalDeviceId(deviceInfo.imei)) {
            deviceId = deviceInfo.imei;
        } else {
            if (!CommonUtil.isIllegalDeviceId(deviceInfo.androidId)) {
                deviceId = deviceInfo.androidId;
            } else {
                if (!CommonUtil.isIllegalDeviceId(deviceInfo.oaid)) {
                    deviceId = deviceInfo.oaid;
                } else {
                    if (!CommonUtil.isIllegalDeviceId(deviceInfo.mac)) {
                        deviceId = deviceInfo.mac;
                    } else {
                        deviceId = "U-" + UUID.randomUUID().toString();
                        if (TextUtils.isEmpty(deviceId)) {
                            deviceId = "T-" + System.currentTimeMillis();
                        }
                    }
                }
            }
        }
        return deviceId;
    }
    private static boolean isIllegalImei(String imei) {
        if (TextUtils.isEmpty(imei)) {
            return true;
        }
        if (DEFAULT_IMEI.equals(imei)) {
            return true;
        }
        return false;
    }
    private static boolean isIllegalMac(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return true;
        }
        if (DEFAULT_MAC.equals(mac)) {
            return true;
        }
        return false;
    }

    private static boolean isIllegalAndroidId(String androidId) {
        if (TextUtils.isEmpty(androidId)) {
            return true;
        }
        if (DEFAULT_ANDROID_ID.equals(androidId)) {
            return true;
        }
        return false;
    }

    private static boolean isIllegalOaid(String oaid) {
        if (TextUtils.isEmpty(oaid)) {
            return true;
        }
        if (DEFAULT_OAID.equals(oaid)) {
            return true;
        }
        // Unlike the other per-field checks, the oaid check also rejects the single character "0".
        if ("0".equals(oaid)) {
            return true;
        }
        return false;
    }
    private static boolean isIllegalDeviceId(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return true;
        }
        // Null and empty were already rejected above, so each entry is compared against a real
        // string.
        for (int i = 0; i < ILLEGAL_DEVICE_ID.length; i++) {
            if (ILLEGAL_DEVICE_ID[i].equals(deviceId)) {
                return true;
            }
        }
        return false;
    }

    public static void release() {
        // Until init is called again, getDeviceId would dereference null.
        deviceInfo = null;
    }

}
