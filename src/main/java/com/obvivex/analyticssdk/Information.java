/*
 * Holds device and app attributes as string pairs, returned by BaseSdk.getInformation after init.
 * Each named getter reads one fixed key and returns null when that key is absent.
 */
package com.obvivex.analyticssdk;

import java.util.HashMap;
import java.util.Map;

public class Information {
    /**
     * getDataMap returns this same map, so edits through it show up in the getters.
     */
    private Map<String, String> dataMap = new HashMap<>();

    public String getData(String key) {
        return dataMap.get(key);
    }

    /**
     * Returns the previous value for the key, or null if there was none.
     */
    public String putData(String key, String value) {
        return dataMap.put(key, value);
    }

    public Map<String, String> getDataMap() {
        return dataMap;
    }

    public String getDeviceId() {
        return dataMap.get("deviceId");
    }

    public String getDeviceType() {
        return dataMap.get("deviceType");
    }

    public String getDeviceVersionCode() {
        return dataMap.get("deviceVersionCode");
    }

    public String getDeviceOS() {
        return dataMap.get("deviceOS");
    }

    public String getDeviceMobile() {
        return dataMap.get("deviceMobile");
    }

    public String getDeviceOsVer() {
        return dataMap.get("deviceOsVer");
    }

    public String getDevicePixel() {
        return dataMap.get("devicePixel");
    }

    public String getDeviceNetwork() {
        return dataMap.get("deviceNetwork");
    }

    public String getDeviceCarrier() {
        return dataMap.get("deviceCarrier");
    }

    public String getAppVersionName() {
        return dataMap.get("appVersionName");
    }

    public String getAppVersionCode() {
        return dataMap.get("appVersionCode");
    }
}
