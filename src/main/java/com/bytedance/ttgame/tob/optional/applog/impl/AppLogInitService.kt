package com.bytedance.ttgame.tob.optional.applog.impl

import android.app.Activity
import android.content.Context
import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService
import com.bytedance.ttgame.tob.common.host.base.api.service.AbsLifecycleService
import com.bytedance.ttgame.tob.common.host.base.impl.applog.AppLogService
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.bytedance.ttgame.tob.optional.applog.api.IAppLogInitService
import jaldalix.common.host.ApkChannelUtils
import com.bytedance.applog.InitConfig
import com.bytedance.ttgame.tob.common.host.delegate.api.HostService
import jaldalix.optional.applog.AppLogEventHandler

/**
 * Starts the SDK's AppLog with the game's app id; with the device id known, init is run again
 * with the same (wrapped) callback so SdkInitHelper goes on from its device-id stage.
 */
class AppLogInitService : AbsLifecycleService(), IAppLogInitService {
    override fun onInit(context: Context) {
        ALogger.i(TAG, "onInit")
    }

    override fun init(activity: Activity, callback: InitCallback?) {
        val appLog = ServiceManager.getService(IAppLogService::class.java)
        (appLog as? AppLogService)?.start(
            activity.applicationContext,
            CommonCoreData.getInstance().config.appId,
            ApkChannelUtils.getUmengChannel() ?: ""
        )
        ALogger.i(TAG, "[osdk_init]AppLog started, did: ${appLog.did}")
        // The host's own AppLog instance for game events: params and filters through AppLogEventHandler.
        ServiceManager.getService(HostService::class.java)?.appLogDelegate?.let {
            it.init(activity.applicationContext,
                InitConfig(CommonCoreData.getInstance().config.appId, ApkChannelUtils.getUmengChannel() ?: ""), activity)
            it.setEventHandler(AppLogEventHandler)
        }
        GBCommonSDK.init(activity, callback)
    }

    companion object {
        private const val TAG = "AppLogInitService"
    }
}
