/*
 * Static helpers for parsing timestamps, validating device IDs and checking network state, with no
 * state shared between them. The network checks catch any exception and return false, so a caller
 * cannot tell a failure apart from having no connection.
 */
package com.obvivex.analyticssdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.obvivex.analyticssdk.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonUtil {
    /**
     * Parsing uses Locale.US, so month and weekday names do not depend on the device language, but
     * the default time zone still applies. A string that does not match the pattern, such as "abc"
     * with "yyyy-MM-dd", leaves date null, and the method returns -1.
     */
    public static long parseTime2stamp(final String time, final String pattern) {
        final SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.US);
        Date date = null;
        try {
            date = dateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (date == null) return -1;
        return date.getTime();
    }

    /**
     * Null or empty counts as illegal; otherwise the ID must exactly match one entry of
     * Constants.ILLEGAL_DEVICE_ID, and the match is case-sensitive.
     */
    public static boolean isIllegalDeviceId(String deviceId) {

        if (TextUtils.isEmpty(deviceId)) {
            return true;
        }

        for (int i = 0; i < Constants.ILLEGAL_DEVICE_ID.length; i++) {
            if (Constants.ILLEGAL_DEVICE_ID[i].equals(deviceId)) {
                return true;
            }
        }
        return false;
    }

    public static boolean checkNetConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiNet = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNet = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            boolean isreturn = true;
            // Returns true when either Wi-Fi or mobile is connected or still connecting. A null
            // NetworkInfo counts as not connected.
            if ((wifiNet == null || !wifiNet.isConnectedOrConnecting())
                    && (mobileNet == null || !mobileNet.isConnectedOrConnecting())) {
                isreturn = false;
            }
            return isreturn;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isWifiConnected(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            // Only the active network is checked, and it must be fully connected Wi-Fi, so a link
            // that is still connecting returns false, unlike in checkNetConnected.
            if (info != null && (ConnectivityManager.TYPE_WIFI == info.getType()) && info.isConnected()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
