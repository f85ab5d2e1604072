/*
 * Forwards permission requests to a handler held by SoftReference, returning false when none is
 * set or it was collected.
 */
package com.bytedance.ttgame.tob.common.host.framework.permission

import java.lang.ref.SoftReference

object PermissionInterceptor {

    private var mHandler: SoftReference<IPermissionRequestHandler>? = null

    @JvmStatic
    fun setPermissionRequestHandler(handler: IPermissionRequestHandler?) {
        // A null argument keeps the previous handler.
        handler ?: return
        mHandler = SoftReference(handler)
    }

    @JvmStatic
    fun handlePermissionRequest(permissions: Array<String>, callback: IPermissionReqListener?): Boolean =
        mHandler?.get()?.requestPermission(permissions, callback) ?: false
}
