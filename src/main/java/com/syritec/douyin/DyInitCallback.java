/*
 * Receives the outcome of DySdk.init: an error code and message, or success.
 */
package com.syritec.douyin;

public interface DyInitCallback {
    void onFailed(int code, String message);
    void onSuccess();
}
