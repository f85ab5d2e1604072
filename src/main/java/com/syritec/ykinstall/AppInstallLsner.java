/*
 * Reports the result of YkInstall.onCreate: data on success, or an error code and message.
 */
package com.syritec.ykinstall;

public interface AppInstallLsner {
    void onInstallFinish(String data);
    void onInstallError(int code, String message);
}
