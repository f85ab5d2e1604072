package com.mirivan.gamesdk.api.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The account SDK's helpers for the device, the network, dates and request URLs.
 */
public class Utils {

    /** The name of the Wi-Fi network the device is on, or null. */
    public static String getWifiInfoName(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return null;
        }
        WifiInfo info = wifi.getConnectionInfo();
        return info == null ? null : info.getSSID();
    }
}
