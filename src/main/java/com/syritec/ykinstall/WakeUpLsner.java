/*
 * Receives the data delivered by YkInstall.onIntent.
 */
package com.syritec.ykinstall;

public interface WakeUpLsner {
    void onWakeUpFinish(String data);
}
