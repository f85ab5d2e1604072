/*
 * Reports a login outcome: account info on success, or a code and message on failure.
 */
package com.calnelor.platform.template;

public interface YokaTemplateCallback {
    void onSuccess(YokaAccountInfo info);
    void onFail(int code, String message);
}
