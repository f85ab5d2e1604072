/*
 * Lazily created singleton that holds the current activity and a payResultBack so separate pieces
 * of payment code can share them; wechatBack carries a code and a payload string, while
 * ailiPayBack carries only a code.
 */
package com.calnelor.platform;

import android.app.Activity;

public class PayWrapper {

    private payResultBack mPayResultBack;
    public Activity mActivity;

    private static PayWrapper mInstance;

    /**
     * Double-checked creation, so concurrent first callers end up with a single instance.
     */
    public static PayWrapper getInstance() {
        if (mInstance == null) {
            synchronized (ShareWrapper.class) {
                if (mInstance == null) {
                    mInstance = new PayWrapper();
                }
            }
        }
        return mInstance;
    }

    private PayWrapper() {

    }

    public payResultBack getPayResultBack() {
        return mPayResultBack;
    }

    public void setPayResultBack(payResultBack payResultBack) {
        this.mPayResultBack = payResultBack;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public interface payResultBack {
        void wechatBack(int code, String payload);

        void ailiPayBack(int code);
    }

}
