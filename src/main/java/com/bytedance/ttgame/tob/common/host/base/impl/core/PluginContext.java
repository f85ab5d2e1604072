package com.bytedance.ttgame.tob.common.host.base.impl.core;

import android.content.Context;

import com.bytedance.ttgame.tob.common.host.base.api.core.IPluginContext;

/**
 * IPluginContext: the application context kept by CommonCoreData.
 */
public class PluginContext implements IPluginContext {
    @Override
    public Context getHostContext() {
        return CommonCoreData.getInstance().getAppContext();
    }
}
