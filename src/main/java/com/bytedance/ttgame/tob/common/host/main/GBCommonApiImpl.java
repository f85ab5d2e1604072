package com.bytedance.ttgame.tob.common.host.main;

import android.app.Activity;

import com.bytedance.ttgame.tob.common.host.api.GBCommonApi;
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;

import jaldalix.common.host.DebugModeManager;
import jaldalix.common.host.SdkInitHelper;
import jaldalix.common.host.StateManager;
import jaldalix.common.host.ZeusManager;

/**
 * GBCommonApi: init goes through SdkInitHelper, then lets the plugin manager show its update
 * screen if one is due.
 */
public class GBCommonApiImpl implements GBCommonApi {
    @Override
    public void init(Activity activity, InitCallback callback) {
        // Debug mode's notice and crash recorder need an activity for the dialog.
        DebugModeManager.INSTANCE.init(activity);
        SdkInitHelper.INSTANCE.init(activity, callback, null);
        ZeusManager.INSTANCE.onSdkInit();
    }

    @Override
    public void setGameActivity(Activity activity) {
        CommonCoreData.getInstance().setGameActivity(activity);
    }

    @Override
    public boolean isInited() {
        return StateManager.INSTANCE.isInitialized();
    }

    @Override
    public boolean isRunningCloud() {
        return CommonCoreData.getInstance().isRunningCloud();
    }
}
