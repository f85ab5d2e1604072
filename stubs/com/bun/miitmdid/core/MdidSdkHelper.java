/*
 * Stand-in for the MSA OAID library's (com.bun.miitmdid) entry: the library asks the phone
 * maker's identifier service for the ids. Here no maker's service is present, so it answers as the
 * library does on such a phone: 1008611 when the maker is not one the library knows, else 1008612
 * (the device does not support it). The listener is not called on either answer.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Build;

import com.bun.miitmdid.interfaces.IIdentifierListener;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MdidSdkHelper {
    private static final List<String> MAKERS = Arrays.asList("huawei", "honor", "xiaomi", "redmi",
            "oppo", "oneplus", "realme", "vivo", "samsung", "meizu", "lenovo", "motorola", "zte",
            "nubia", "asus", "coolpad", "freemeos", "ssui");

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        String maker = String.valueOf(Build.MANUFACTURER).toLowerCase(Locale.ROOT);
        return MAKERS.contains(maker) ? 1008612 : 1008611;
    }
}
