// Stand-in for com.bytedance.common.utility (Bytedance's utility library, not served).
package com.bytedance.common.utility.io;

import java.io.Closeable;

public class IOUtils {
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
