/*
 * Singleton entry point for logging in. init stores the activity and setCallback stores the
 * callback. Each login call builds a new YokaLoginAction from these and the given account and
 * email, then starts its request.
 */
package com.calnelor.platform.template;

import android.app.Activity;

import com.calnelor.platform.action.YokaLoginAction;

public class YokaTemplateLogin {
    private static final YokaTemplateLogin ourInstance = new YokaTemplateLogin();

    public static YokaTemplateLogin getInstance() {
        return ourInstance;
    }

    private YokaTemplateLogin() {
    }

    private Activity mActivity;
    private YokaTemplateCallback mCallback;
    public void init(Activity activity) {
        mActivity = activity;
    }

    /**
     * The stored activity and callback are passed as they are, so either one is null if init or
     * setCallback has not run yet.
     */
    public void login(String applyAccount, String eMail) {
        YokaLoginAction yoka = new YokaLoginAction(mActivity, applyAccount, eMail, mCallback);
        yoka.beginDoRequest();
    }

    public void setCallback(YokaTemplateCallback callback) {
        mCallback = callback;
    }
}
