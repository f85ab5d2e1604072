package com.bytedance.ttgame.tob.common.host.base.api.core;

import android.content.Context;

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
}
