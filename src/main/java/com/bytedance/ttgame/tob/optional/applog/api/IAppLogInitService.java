package com.bytedance.ttgame.tob.optional.applog.api;

import android.app.Activity;

import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.framework.service.annotation.ILifecycleService;

/**
 * The applog module: starts AppLog, and once the device id is known runs init on.
 */
public interface IAppLogInitService extends ILifecycleService {
    void init(Activity activity, InitCallback callback);
}
