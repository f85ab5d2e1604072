/*
 * Stand-in for Alipay's PayTask (the Alipay SDK is not served with this API by Maven Central):
 * pay(orderInfo, showLoading) answers as the Alipay app would, in its "resultStatus={..};memo={..};
 * result={..}" form. An order is unpaid ("6001", cancelled) unless a test's own call marked it paid
 * with markPaid(orderInfo) ("9000").
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public class PayTask {
    private static final Set<String> sPaid = new HashSet<>();

    private final Activity mActivity;

    public PayTask(Activity activity) {
        mActivity = activity;
    }

    /** For a test: the Alipay user pays this order. */
    public static synchronized void markPaid(String orderInfo) {
        sPaid.add(orderInfo);
    }

    public String pay(String orderInfo, boolean showLoading) {
        synchronized (PayTask.class) {
            if (orderInfo != null && sPaid.contains(orderInfo)) {
                return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
            }
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
