package com.bytedance.ttgame.tob.common.host.base.api.core;

import android.content.Context;

import kotlin.Pair;

import org.json.JSONObject;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;

/**
 * The SDK's core data as a service: config, app context, packed components, osdk type.
 */
public interface ICoreDataService extends IService {
    /** A fresh id for each launch of the app, sent with every AppLog event. */
    String getLaunchId();

    CommonConfig getConfig();

    Context getAppContext();

    /**
     * Names of the packed components joined with "_", e.g. "datalink".
     */
    String getComponents();

    String getOsdkType();

    boolean isOmnichannel();

    /** The signed-in game user's id; empty when none. */
    String getUserId();

    int getUnionMode();

    boolean isRunningCloud();

    boolean isDebugMode();

    /** The host app's version name and code. */
    Pair<String, Integer> getHostVersion();

    void sendLog(String event, JSONObject params);

    void sendLog(boolean immediately, String event, JSONObject params);
}
