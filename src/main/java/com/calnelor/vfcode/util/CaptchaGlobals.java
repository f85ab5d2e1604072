/*
 * Process-wide captcha state: the application context, the platform name, the token and the secret
 * key, plus a lookup of the server host in the manifest meta-data.
 */
package com.calnelor.vfcode.util;

import android.content.Context;
import android.content.pm.PackageManager;

public abstract class CaptchaGlobals {

    public static Context context;

    public static String platform = "android";

    public static String token;

    public static String secretKey;

    /**
     * The captcha server's base URL, from the manifest meta-data VF_CAPTCHA_HOST.
     */
    public static String host() {
        try {
            // context must be set first; a missing meta-data bundle throws NullPointerException,
            // and a missing key returns null.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("VF_CAPTCHA_HOST");
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
