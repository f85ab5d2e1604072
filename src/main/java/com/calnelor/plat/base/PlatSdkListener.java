package com.calnelor.plat.base;

/**
 * Receives result codes from the user and payment flows; result carries the message text.
 */
public interface PlatSdkListener {
    // 结果回调，state 取值见 PlatCbCode
    void onCallBack(int state, String result);
}
