package com.calnelor.plat.executor;

import android.app.Activity;

import com.calnelor.plat.base.PlatSdk;
import com.calnelor.platform.PayWrapper;

/**
 * 旧版接口（NON_ANYSDK）的平台执行者
 */
public class PlatformExecutor extends PlatSdk {

    @Override
    public void init(Activity activity) {
        super.init(activity);
        PayWrapper.getInstance().setActivity(activity);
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
}
