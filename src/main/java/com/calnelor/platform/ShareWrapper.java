/*
 * Lazily created singleton that holds an object channel sharing needs and a SharedCallBack that
 * receives WeChat request and response objects; both are plain fields that other code sets and
 * reads.
 */
package com.calnelor.platform;

public class ShareWrapper {

    private Object mWechatObject;      // 渠道分享需要此对象
    private SharedCallBack mSharedCallBack;

    public Object getWechatObject() {
        return mWechatObject;
    }

    public void setWechatObject(Object wechatObject) {
        mWechatObject = wechatObject;
    }

    public SharedCallBack getSharedCallBack() {
        return mSharedCallBack;
    }

    public void setSharedCallBack(SharedCallBack shareCallback) {
        mSharedCallBack = shareCallback;
    }

    public interface SharedCallBack {
        void onWechatReq(Object object);

        void onWechatResp(Object object);
    }

    private static ShareWrapper mInstance;

    public static ShareWrapper getInstance() {
        if (mInstance == null) {
            // Double-checked locking on the class makes concurrent first callers create only one
            // instance.
            synchronized (ShareWrapper.class) {
                if (mInstance == null) {
                    mInstance = new ShareWrapper();
                }
            }
        }
        return mInstance;
    }

    private ShareWrapper() {

    }
}
