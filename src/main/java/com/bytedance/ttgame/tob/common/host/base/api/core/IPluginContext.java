package com.bytedance.ttgame.tob.common.host.base.api.core;

import android.content.Context;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;

/**
 * The host's context as plugins see it.
 */
public interface IPluginContext extends IService {
    Context getHostContext();
}
