/*
 * Null and blank checks and lenient number parsing for strings. isNullOrEmpty treats null and
 * whitespace-only text as empty, and the other checks build on it: its negation, "every argument
 * is empty" and "every argument is present". toLong parses with a fallback value instead of
 * throwing. Each method first lets PatchProxy supply a result.
 */
package com.bytedance.ttgame.tob.common.host.framework.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class StringUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static boolean isNullOrEmpty(String str) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, "ad9837baf0cc5f1854337a88616c3645");
        if (proxyResult != null) {
            return (Boolean) proxyResult.result;
        } else if (str == null) {
            return true;
        } else {
            // Blank text counts as empty because trim strips every char up to U+0020, so "  ",
            // "\t" and "\n" all return true.
            if (str.trim().equals("")) {
                return true;
            }
            return false;
        }
    }

    public static boolean isNotNullOrEmpty(String str) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, "8e255dfe68003f8f9a553ac05199b84c");
        if (proxyResult != null) {
            return (Boolean) proxyResult.result;
        }
        return !isNullOrEmpty(str);
    }

    /**
     * A null array or zero arguments counts as all empty; the method returns false at the first
     * non-blank string, e.g. (null, " ", "a") gives false.
     */
    public static boolean isAllNullOrEmpty(String... strings) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{strings}, null, changeQuickRedirect, true, "de591766dc7f711fad59b7dd29b3e93a");
        if (proxyResult != null) {
            return (Boolean) proxyResult.result;
        } else if (strings == null) {
            return true;
        } else {
            for (String str : strings) {
                if (!isNullOrEmpty(str)) {
                    return false;
                }
            }
            return true;
        }
    }

    public static boolean isAllNotNullOrEmpty(String... strings) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{strings}, null, changeQuickRedirect, true, "b336340134d895513ebebc90f38bf0f0");
        if (proxyResult != null) {
            return (Boolean) proxyResult.result;
        } else if (strings == null || strings.length == 0) {
            return false;
        } else {
            for (String str : strings) {
                if (isNullOrEmpty(str)) {
                    return false;
                }
            }
            return true;
        }
    }

    public static long toLong(String str) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, "a13f74e3abda1f32a4caab9c660ab18c");
        if (proxyResult != null) {
            return (Long) proxyResult.result;
        }
        // The fallback is 0, so a parse failure cannot be told apart from a genuine "0".
        return toLong(str, 0);
    }

    public static long toLong(String str, long defaultValue) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{str, new Long(defaultValue)}, null, changeQuickRedirect, true, "b7f25e487dcd959a28b45baadea4bf50");
        if (proxyResult != null) {
            return (Long) proxyResult.result;
        }
        try {
            // Long.parseLong throws NumberFormatException for null, decimals and values outside
            // the long range, and it does not trim, so "12.5", "9223372036854775808" and " 7" all
            // return defaultValue.
            return Long.parseLong(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return defaultValue;
        }
    }
}
