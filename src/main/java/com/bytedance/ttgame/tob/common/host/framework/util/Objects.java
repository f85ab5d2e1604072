package com.bytedance.ttgame.tob.common.host.framework.util;

import java.util.Arrays;

/**
 * java.util.Objects' equals and hash, for API levels below 19.
 */
public final class Objects {
    public static boolean equals(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    public static int hash(Object... values) {
        return Arrays.hashCode(values);
    }

    private Objects() {
    }
}
