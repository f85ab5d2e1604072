package com.bytedance.ttgame.tob.optional.aweme.impl

import android.app.Activity
import android.content.Context
import com.bytedance.ttgame.tob.common.host.base.api.service.AbsOptionalService
import com.bytedance.ttgame.tob.optional.aweme.api.IAwemeService
import com.bytedance.ttgame.tob.optional.aweme.api.callback.AwemeAuthCallback
import com.bytedance.ttgame.tob.optional.aweme.api.callback.DouYinAuthInfo
import com.bytedance.ttgame.tob.optional.aweme.api.callback.IAuthInfoClearListener
import com.bytedance.ttgame.tob.optional.aweme.api.callback.IDouYinAuthInfoDelegate
import jaldalix.optional.aweme.AwemeScopeManager
import jaldalix.optional.aweme.AwemeServiceManager

/** IAwemeService over AwemeServiceManager, which holds the state; gets the prepare and init dispatches. */
class AwemeServiceImpl : AbsOptionalService(), IAwemeService {
    private val manager: AwemeServiceManager get() = AwemeServiceManager.getInstance()

    override fun onPrepare(context: Context) {
        super.onPrepare(context)
        manager.onPrepare()
    }

    override fun onInit(context: Context) {
        super.onInit(context)
        manager.onInit()
    }

    override fun authorize(activity: Activity, scope: String, callback: AwemeAuthCallback) {
        manager.authorize(activity, scope, callback, manager.configClientKey)
    }

    override fun verifiedExchange(activity: Activity, callback: AwemeAuthCallback) {
        manager.verifiedExchange(activity, manager.configClientKey, manager.douYinAuthInfo?.douYinAccessToken, callback)
    }

    override fun setDouYinAuthInfo(info: DouYinAuthInfo?) = manager.setDouYinAuthInfo(info)

    override fun getDouYinAuthInfo(): DouYinAuthInfo? = manager.douYinAuthInfo

    override fun clearDouYinAuthInfo() = manager.clearDouYinAuthInfo()

    override fun addAuthClearListener(listener: IAuthInfoClearListener?) = manager.addAuthClearListener(listener)

    override fun removeAuthClearListener(listener: IAuthInfoClearListener?) = manager.removeAuthClearListener(listener)

    override fun setDouYinAuthInfoDelegate(delegate: IDouYinAuthInfoDelegate?) = manager.setDouYinAuthInfoDelegate(delegate)

    override fun addScopes(scopes: List<String>) = AwemeScopeManager.addScopes(scopes)
}
