/*
 * Computes a non-negative 64-bit string hash using the same multiply-by-31 recurrence as
 * String.hashCode, but in long arithmetic.
 */
package com.bytedance.ttgame.tob.common.host.framework.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * FileName: HashUtil
 * Description: 用于进行hash的工具类
 */
public class HashUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 进行long类型的hash计算
     *
     * @param s 待hash的string
     * @return long类型的hash结果
     */
    public static long longHashCode(String s) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{s}, null, changeQuickRedirect, true, "062149034957cbd4e3ed3f7f53300458");
        if (proxy != null) {
            return ((Long) proxy.result).longValue();
        }
        // Example: "ab" gives 31*97+98 = 3105, and an empty string gives 0. A null string throws
        // NullPointerException at toCharArray.
        long h = 0;
        char[] val = s.toCharArray();
        if (val.length > 0) {
            for (char c : val) {
                h = 31 * h + c;
            }
        }
        // Overflow can make h negative. Masking with Long.MAX_VALUE clears only the sign bit, so
        // the result is never below zero.
        return h >= 0 ? h : h & Long.MAX_VALUE;
    }
}
