/*
 * Reads the device ID and subscriber ID from TelephonyManager at most once each per process and
 * keeps the trimmed values in static fields, returning the kept value, which may be null, on each
 * later call.
 */
package com.bytedance.ttgame.tob.gradle.compliance;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

public class PhoneUtils {

    private static volatile String sDeviceId;
    private static volatile boolean sDeviceIdRequested;

    private static volatile String sSubscriberId;
    private static volatile boolean sSubscriberIdRequested;

    public static String getDeviceId(Context context) {
        if (sDeviceIdRequested) {
            return sDeviceId;
        }
        // The flag is set before the lookup is tried, so a lookup that throws or returns null is
        // never retried and later calls get null.
        sDeviceIdRequested = true;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = tm.getDeviceId();
            if (deviceId != null) {
                // Trimmed before caching, so surrounding whitespace never reaches callers; a null
                // ID leaves the field null.
                sDeviceId = deviceId.trim();
            }
        } catch (Throwable t) {
            Log.w("PhoneUtils", "Failed to get device id", t);
        }

        return sDeviceId;
    }

    public static String getSubscriberId(Context context) {
        if (sSubscriberIdRequested) {
            return sSubscriberId;
        }
        // Same once-only rule as getDeviceId: a failed read is not repeated.
        sSubscriberIdRequested = true;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String subscriberId = tm.getSubscriberId();
            if (subscriberId != null) {
                sSubscriberId = subscriberId.trim();
            }
        } catch (Throwable t) {
            Log.w("PhoneUtils", "Failed to get subscribe id", t);
        }

        return sSubscriberId;
    }
}
