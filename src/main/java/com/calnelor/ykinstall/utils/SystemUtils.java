package com.calnelor.ykinstall.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

/**
 * Device facts for YkDataUtils. Modes: 1 and 2 as the report's TimeMode (1 light / 2 dark,
 * 1 charging / 2 not charging), 0 when unknown.
 */
public class SystemUtils {

    /** At most two decimals, e.g. 2.75f gives "2.75" and 3.0f gives "3". */
    public static String decimalFormat(float value) {
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    /** The whole display, system bars included. */
    public static DisplayMetrics getPhysicalScreenSize(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    public static int px2dip(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The first IPv4 address of an interface that is up and not loopback, or "". */
    public static String getInternalIP() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    public static int getDarkMode(Context context) {
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (night == Configuration.UI_MODE_NIGHT_YES) {
            return 2;
        }
        return night == Configuration.UI_MODE_NIGHT_NO ? 1 : 0;
    }

    /** Percent, 0-100. */
    public static int getCurrentBatteryLevel(Context context) {
        BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        return Math.max(0, bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY));
    }

    public static int getChargingMode(Context context) {
        BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        return bm.isCharging() ? 1 : 2;
    }

    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
