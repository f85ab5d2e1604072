package com.bytedance.ttgame.tob.common.host.api;

import android.app.Activity;

import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.framework.service.annotation.IService;

/**
 * The common SDK as a service; GBCommonSDK is its static front.
 */
public interface GBCommonApi extends IService {
    void init(Activity activity, InitCallback callback);

    void setGameActivity(Activity activity);

    boolean isInited();

    boolean isRunningCloud();
}
