package com.bytedance.ttgame.tob.common.host.main

import android.app.Activity
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.plugin.api.IChannel

/**
 * The plain channel this program hands to SdkInitHelper: no union or cps plugin is packed, so
 * preInit and init have nothing to wait for.
 */
object DefaultChannel : IChannel {
    private const val TAG = "DefaultChannel"

    override fun preInit(activity: Activity, callback: (Boolean, String?) -> Unit) {
        ALogger.i(TAG, "[osdk_init]preInit")
        callback(true, null)
    }

    override fun init(activity: Activity, onSuccess: () -> Unit, onFailed: (Int, String?) -> Unit) {
        ALogger.i(TAG, "[osdk_init]init")
        onSuccess()
    }
}
