package com.bytedance.ttgame.tob.common.plugin.api

import android.app.Activity

/**
 * The channel SdkInitHelper runs init through: preInit reports whether init may go on, init
 * reports success or a failure code.
 */
interface IChannel {
    fun preInit(activity: Activity, callback: (Boolean, String?) -> Unit)

    fun init(activity: Activity, onSuccess: () -> Unit, onFailed: (Int, String?) -> Unit)
}
