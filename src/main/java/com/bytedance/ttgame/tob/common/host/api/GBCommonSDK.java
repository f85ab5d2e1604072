package com.bytedance.ttgame.tob.common.host.api;

import android.app.Activity;

import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.framework.service.annotation.IService;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;

/**
 * Static front of the common SDK for the game: init, the game activity, and services found by
 * their interface.
 */
public class GBCommonSDK {
    public static void init(Activity activity, InitCallback callback) {
        api().init(activity, callback);
    }

    public static void setGameActivity(Activity activity) {
        api().setGameActivity(activity);
    }

    public static <T extends IService> T getService(Class<T> clazz) {
        return ServiceManager.getService(clazz);
    }

    public static boolean isInited() {
        return api().isInited();
    }

    public static boolean isRunningCloud() {
        return api().isRunningCloud();
    }

    private static GBCommonApi api() {
        return ServiceManager.getService(GBCommonApi.class);
    }
}
