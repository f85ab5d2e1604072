/*
 * Stand-in for cocos2d-x plug-in-x's pay plug-in base (the engine's plug-in layer is not rebuilt):
 * holds the activity and records the result a plug-in reports, which the engine's script would get.
 */
package org.cocos2dx.plugin.extend;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Hashtable;

public class PluginIAPBase {
    public static final int PAY_SUCCESS = 0;
    public static final int PAY_FAIL = 1;
    public static final int PAY_CANCEL = 2;
    public static final int PAY_USELESS = 3;

    public static String TAG = "PluginIAP";
    /** The last result reported to the engine, or -1. */
    public static int lastResult = -1;
    /** Every result reported to the engine, in order. */
    public static final java.util.List<Integer> results = new java.util.concurrent.CopyOnWriteArrayList<>();

    protected Activity mActivity;
    protected Context mContext;

    public PluginIAPBase(Context context) {
        mContext = context;
        mActivity = context instanceof Activity ? (Activity) context : null;
    }

    public void payForProduct(Hashtable<String, String> cpInfo) {
        Log.v(TAG, "payForProduct " + cpInfo);
    }

    protected void report(int code) {
        lastResult = code;
        results.add(code);
        Log.v(TAG, "pay result " + code);
    }

    public void paySucess() {
        report(PAY_SUCCESS);
    }

    public void payFail() {
        report(PAY_FAIL);
    }

    public void payCancel() {
        report(PAY_CANCEL);
    }

    public void payUseless() {
        report(PAY_USELESS);
    }
}
