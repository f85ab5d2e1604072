/* Stand-in for the Douyin Open SDK (com.bytedance.sdk.open.*, not served by a registry): an asynchronous answer. */
package com.bytedance.sdk.open.aweme.core;

public interface OpenCallback<T> {
    void onSuccess(T data);

    void onFail(int errCode, String errMsg);
}
