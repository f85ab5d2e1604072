/*
 * Holds a single static send URI while verification is on; a non-null array means on, and
 * stopVerify sets it back to null.
 */
package com.bytedance.ttgame.tob.gradle.applog;

public class AppLogVerifyUtils {

    private static String[] sSendUris;

    public static boolean isVerifyOpen() {
        return sSendUris != null;
    }

    public static String[] getSendUris() {
        return sSendUris;
    }

    public static void startVerify(String sendUri) {
        sSendUris = new String[] {sendUri};
    }

    public static void stopVerify() {
        sSendUris = null;
    }
}
