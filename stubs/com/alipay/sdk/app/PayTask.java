/*
 * Stand-in for Alipay's PayTask (com.alipay.sdk, not served): pays an order string and answers in
 * Alipay's "resultStatus={..};memo={..};result={..}" form. Nothing here can pay, so an order comes back
 * unpaid (6001: the payer left the pay page) unless a test marks it paid with markPaid(order).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PayTask {
    private static final Set<String> sPaid = ConcurrentHashMap.newKeySet();

    public static void markPaid(String orderInfo) {
        sPaid.add(orderInfo);
    }

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (sPaid.remove(orderInfo)) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={};result={}";
    }
}
