package com.bytedance.ttgame.tob.common.host.main

import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback

/**
 * Carries the game's callback and the time of its first init call through the re-entries of
 * SdkInitHelper.init.
 */
class InitCallbackWrapper private constructor(private val callback: InitCallback?, val start: Long) : InitCallback {
    override fun onSuccess() {
        callback?.onSuccess()
    }

    override fun onFailed(code: Int, message: String?) {
        callback?.onFailed(code, message)
    }

    /**
     * Init had already succeeded before this call: the game's callback is told so.
     */
    fun onSuccessLight() {
        onSuccess()
    }

    companion object {
        @JvmStatic
        fun wrap(callback: InitCallback?, start: Long): InitCallbackWrapper = InitCallbackWrapper(callback, start)
    }
}
