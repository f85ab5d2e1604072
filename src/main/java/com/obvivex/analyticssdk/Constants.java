package com.obvivex.analyticssdk;

import com.obvivex.analyticssdk.support.DeviceInfoManager;

/**
 * Values shared by the SDK's helpers.
 */
public class Constants {
    /**
     * Placeholder ids that devices report instead of a real one; CommonUtil.isIllegalDeviceId
     * rejects them.
     */
    public static final String[] ILLEGAL_DEVICE_ID = {
            "0",
            "00000000",
            DeviceInfoManager.DEFAULT_IMEI,
            "00000000000000000000000000000000",
            DeviceInfoManager.DEFAULT_MAC,
            DeviceInfoManager.DEFAULT_ANDROID_ID,
            DeviceInfoManager.DEFAULT_OAID,
    };
}
