/*
 * Caches debug-environment settings that are read once, by reflection, from a debug service loaded
 * through the plugin service, and exposes them through static getters. Every getter calls init
 * lazily until init gets past its plugin check. Until then, and whenever reflection fails, the
 * getters return the field defaults (false or empty string). healthDebug uses the same class
 * lookup but reads no cached state and repeats it on each call.
 */
package com.bytedance.ttgame.tob.common.host.base.api.utils

import android.content.Context

import com.bytedance.ttgame.tob.common.host.base.api.core.IPluginService
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.framework.service.annotation.IService
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

import org.json.JSONObject

object DebugUtils {
    private const val TAG = "DebugUtils"
    private const val PKGNAME_DEBUG = "jaldalix.plugin.debug"

    /**
     * Set only once init passes the plugin check; while it is false, every getter retries init.
     */
    private var mInit = false
    private var mIsDebug = false
    private var mIsBoeOpen = false
    private var mIsPpeOpen = false
    private var mockDeviceInfo = false
    /**
     * True when a service instance was found, whatever values that service later reports.
     */
    private var mAttachDebugger = false
    private var mBoeHeader: String = ""
    private var mPpeHeader: String = ""
    private var mEnv: String = ""

    @JvmStatic
    fun isDebug(context: Context): Boolean {
        if (!mInit) {
            init(context)
        }
        return mIsDebug
    }

    /**
     * Returns the value read from the service's getEnv.
     */
    @JvmStatic
    fun getChannel(context: Context): String {
        if (!mInit) {
            init(context)
        }
        return mEnv
    }

    @JvmStatic
    fun isBoeOpen(context: Context): Boolean {
        if (!mInit) {
            init(context)
        }
        return mIsBoeOpen
    }

    @JvmStatic
    fun getBoeHeader(context: Context): String {
        if (!mInit) {
            init(context)
        }
        return mBoeHeader
    }

    @JvmStatic
    fun getPpeHeader(context: Context): String {
        if (!mInit) {
            init(context)
        }
        return mPpeHeader
    }

    @JvmStatic
    fun isPpeOpen(context: Context): Boolean {
        if (!mInit) {
            init(context)
        }
        return mIsPpeOpen
    }

    @JvmStatic
    fun healthDebug(data: JSONObject) {
        // Resolves the service on every call. Any failure, including a class that cannot be loaded
        // or cast (the !! below), is swallowed, so this call then does nothing.
        try {
            val clazz = ServiceManager.getService(IPluginService::class.java)
                .loadClass("com.bytedance.ttgame.tob.optional.debug.impl.IDebugService") as? Class<out IService>
            val service = ServiceManager.getService(clazz!!)
            clazz.getDeclaredMethod("healthDebug", JSONObject::class.java).invoke(service, data)
        } catch (t: Throwable) {
        }
    }

    @JvmStatic
    fun isAttachDebugger(context: Context): Boolean {
        if (!mInit) {
            init(context)
        }
        return mAttachDebugger
    }

    @JvmStatic
    fun isMockDeviceInfo(context: Context): Boolean {
        if (!mInit) {
            init(context)
        }
        return mockDeviceInfo
    }

    private fun init(context: Context) {
        // On a plugin build without the debug plugin loaded, init returns before mInit is set, so
        // a later getter call retries. On a non-plugin build this check is skipped and reflection
        // is attempted directly.
        if (ServiceManager.getService(IPluginService::class.java).isPluginSdk() && !ServiceManager.getService(IPluginService::class.java).isLoadedPlugin(PKGNAME_DEBUG)) {
            ALogger.i(TAG, "debug plugin not load")
            return
        }

        // Set before the reflective calls, so nothing below is retried. That includes the early
        // return when the loaded value is not a Class, which leaves every flag at its default.
        mInit = true
        try {
            val clazz = ServiceManager.getService(IPluginService::class.java)
                .loadClass("com.bytedance.ttgame.tob.optional.debug.impl.IDebugService") as? Class<out IService>
                ?: return
            val service = ServiceManager.getService(clazz)
            if (service != null) {
                mAttachDebugger = true
            }
            // Fields are filled in this order. If, say, isBoeOpen throws, mIsDebug keeps the value
            // it read, while the header, env, PPE and mock fields stay at their defaults.
            mIsDebug = clazz.getDeclaredMethod("isDebug", Context::class.java).invoke(service, context) as Boolean
            mIsBoeOpen = clazz.getDeclaredMethod("isBoeOpen", Context::class.java).invoke(service, context) as Boolean
            mBoeHeader = clazz.getDeclaredMethod("getBoeHeader", Context::class.java).invoke(service, context) as String
            mPpeHeader = clazz.getDeclaredMethod("getPpeHeader", Context::class.java).invoke(service, context) as String
            mEnv = clazz.getDeclaredMethod("getEnv", Context::class.java).invoke(service, context) as String
            mIsPpeOpen = clazz.getDeclaredMethod("isPpeOpen", Context::class.java).invoke(service, context) as Boolean
            mockDeviceInfo = clazz.getDeclaredMethod("isMockDeviceInfo", Context::class.java).invoke(service, context) as Boolean
        } catch (t: Exception) {
            ALogger.i(TAG, "invoke debug info fail", t)
        }
    }
}
