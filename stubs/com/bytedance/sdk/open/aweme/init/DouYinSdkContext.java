/* Stand-in for the Douyin Open SDK (com.bytedance.sdk.open.*, not served by a registry): the application context the SDK was configured with. */
package com.bytedance.sdk.open.aweme.init;

import android.content.Context;

public class DouYinSdkContext {
    private static final DouYinSdkContext INSTANCE = new DouYinSdkContext();
    private volatile Context context;

    public static DouYinSdkContext inst() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }
}
