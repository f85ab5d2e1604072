package com.bytedance.ttgame.tob.common.host.base.api.service

import com.bytedance.ttgame.tob.framework.service.annotation.IService
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

/**
 * Finds a service of an optional module: the class comes from the getter (it may be missing
 * when the module is not packed), the instance from ServiceManager.
 */
object OptionalServiceManager {
    interface ServiceCallback {
        fun onSuccess(arg: Any)
        fun onFailed(t: Throwable?)
    }

    @JvmStatic
    fun getService(classGetter: () -> Class<*>, callback: ServiceCallback) {
        val service = try {
            @Suppress("UNCHECKED_CAST")
            ServiceManager.getService(classGetter() as Class<IService>)
        } catch (t: Throwable) {
            callback.onFailed(t)
            return
        }
        if (service != null) {
            callback.onSuccess(service)
        } else {
            callback.onFailed(null)
        }
    }
}
