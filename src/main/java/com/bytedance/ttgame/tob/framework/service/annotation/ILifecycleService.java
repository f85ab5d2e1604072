package com.bytedance.ttgame.tob.framework.service.annotation;

import android.content.Context;

/**
 * A service that receives the framework's lifecycle dispatches.
 */
public interface ILifecycleService extends IService {
    void onLifecycle(Context context, String lifecycle);
}
