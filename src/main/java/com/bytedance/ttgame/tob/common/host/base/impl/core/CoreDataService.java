package com.bytedance.ttgame.tob.common.host.base.impl.core;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ttgame.tob.common.host.base.api.core.CommonConfig;
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService;

import jaldalix.common.host.ComponentsInfo;
import kotlin.Pair;

import org.json.JSONObject;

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

    @Override
    public String getUserId() {
        return "";
    }

    @Override
    public int getUnionMode() {
        return CommonCoreData.getInstance().getUnionMode();
    }

    @Override
    public boolean isRunningCloud() {
        return CommonCoreData.getInstance().isRunningCloud();
    }

    @Override
    public boolean isDebugMode() {
        return getConfig().debugMode;
    }

    @Override
    public Pair<String, Integer> getHostVersion() {
        return CommonCoreData.getInstance().getHostVersion();
    }

    @Override
    public void sendLog(String event, JSONObject params) {
        CommonCoreData.getInstance().sendLog(event, params);
    }

    @Override
    public void sendLog(boolean immediately, String event, JSONObject params) {
        CommonCoreData.getInstance().sendLogWithCache(event, params, immediately);
    }
}
