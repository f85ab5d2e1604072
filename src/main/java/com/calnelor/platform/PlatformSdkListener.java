/*
 * A single callback that carries a result code and a response string.
 */
package com.calnelor.platform;

/**
 * 登录（切换账号） 支付 分享结果监听接口
 */
public interface PlatformSdkListener {
    public abstract void onCallBack(int requestCode, String responseObject);
}
