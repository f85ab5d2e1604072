/* Stand-in for the Douyin Open SDK (com.bytedance.sdk.open.*, not served by a registry): where the SDK's log lines go. */
package com.bytedance.sdk.open.aweme.core;

public interface OpenLogService {
    void d(String tag, String msg);

    void e(String tag, String msg, Throwable tr);
}
