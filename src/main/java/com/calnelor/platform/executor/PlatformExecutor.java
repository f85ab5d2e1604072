/*
 * Concrete PlatformSdk that fixes the platform id, name and version. It passes the init activity
 * to PayWrapper and forwards activity results to the user and payment executors.
 */
package com.calnelor.platform.executor;

import android.app.Activity;
import android.content.Intent;

import com.calnelor.platform.PayWrapper;
import com.calnelor.platform.PlatformSdk;
import com.calnelor.platform.common.SpecialScreen;

/**
 * 在此处重写各种方法
 */
public class PlatformExecutor extends PlatformSdk {

    @Override
    public void init(Activity context) {
        super.init(context);
        // Called after super.init; PayWrapper receives the same activity that init was given.
        PayWrapper.getInstance().setActivity(context);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded to both executors so that QQ login results reach UserExecutor's Tencent
        // listener.
        UserExecutor.getInstance().onActivityResult(requestCode, resultCode, data);
        PaymentExecutor.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getPlatformId() {
        return "50000";
    }

    @Override
    public String getPlatformName() {
        return "yoka";
    }

    @Override
    public String getPlatformVersion() {
        return "1.0.0";
    }


    /**
     * Returns null, so this platform supplies no special-screen data.
     */
    @Override
    public SpecialScreen getScreenInfo() {
        return null;
    }
}
