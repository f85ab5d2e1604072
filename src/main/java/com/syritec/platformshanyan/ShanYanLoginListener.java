/*
 * Receives each login stage: the stage constant, the raw result code and the JSON result.
 */
package com.syritec.platformshanyan;

public interface ShanYanLoginListener {
    public void onCallBack(int code, int ret, String result);
}
