package com.bytedance.ttgame.tob.common.host.base.impl.core;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ttgame.tob.common.host.base.api.core.CommonConfig;
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService;

import jaldalix.common.host.ComponentsInfo;

/**
 * ICoreDataService over CommonCoreData; components come from assets osdk/comps/info.
 */
public class CoreDataService implements ICoreDataService {
    private final String launchId = java.util.UUID.randomUUID().toString();

    @Override
    public String getLaunchId() {
        return launchId;
    }

    @Override
    public CommonConfig getConfig() {
        return CommonCoreData.getInstance().getConfig();
    }

    @Override
    public Context getAppContext() {
        return CommonCoreData.getInstance().getAppContext();
    }

    @Override
    public String getComponents() {
        return TextUtils.join("_", new ComponentsInfo(getAppContext()).getNonCommonComponents());
    }

    @Override
    public String getOsdkType() {
        return CommonCoreData.getInstance().getOsdkType();
    }

    @Override
    public boolean isOmnichannel() {
        return getOsdkType().startsWith("Omnichannel_");
    }
}
