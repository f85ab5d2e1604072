/*
 * Wraps the Open SDK ticket API for access tickets (per openId) and client tickets, all scoped by
 * the Douyin client key that onPrepare reads from core config. Every public ticket method except
 * setTicketDelegate first checks that this key is present. The try-update paths also check SDK
 * initialisation and re-initialise the Open SDK factory before sending an asynchronous request.
 * AccessTicketCallback and ClientTicketCallback complete these requests and call back into
 * getErrCode. The get and remove methods run synchronously against a fresh API instance, and each
 * step is logged and reported through TicketReport.
 */
package com.bytedance.ttgame.tob.optional.aweme.impl.ticket

import android.content.Context

import com.bytedance.sdk.open.aweme.openticket.api.DouYinTicketApi
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory
import com.bytedance.sdk.open.douyin.DouYinOpenConfig
import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.base.api.service.AbsOptionalService
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.bytedance.ttgame.tob.optional.aweme.api.callback.ITicketCallback
import com.bytedance.ttgame.tob.optional.aweme.api.data.TicketEntity
import com.bytedance.ttgame.tob.optional.aweme.api.ticket.ITicketDelegate
import com.bytedance.ttgame.tob.optional.aweme.api.ticket.ITicketService

import jaldalix.optional.aweme.TicketEntityConverter
import jaldalix.optional.aweme.TicketErrorCode
import jaldalix.optional.aweme.TicketManager
import jaldalix.optional.aweme.TicketReport

class TicketService: AbsOptionalService(), ITicketService {

    companion object {
        private const val TAG = "TicketService"
        private const val DY_KEY = "douyin_key"
    }

    /**
     * Stays null until onPrepare finds the douyin_key entry. While it is null or blank, the ticket
     * request, get and remove methods stop at their key checks.
     */
    private var configClientKey: String? = null

    override fun onPrepare(context: Context) {
        super.onPrepare(context)
        ALogger.i(TAG, "onPrepare!")
        val clientKey = ServiceManager.getService(ICoreDataService::class.java).config.clientKey
        // If the entry is absent, the key is left unchanged. For example, if the config has no
        // douyin_key, tryUpdateAccessTicket later fails with -2003.
        if(clientKey != null && clientKey.has(DY_KEY)) {
            configClientKey = clientKey.get(DY_KEY).asString
        }
        ALogger.i(TAG, "init clientKey: $configClientKey")
    }

    override fun setTicketDelegate(delegate: ITicketDelegate?) {
        ALogger.i(TAG, "setTicketDelegate $delegate")
        // The delegate is held by the shared TicketManager, not by this service; passing
        // null replaces any earlier delegate.
        TicketManager.getInstance().ticketDelegate = delegate
    }

    override fun tryUpdateAccessTicket(
        openId: String?,
        callback: ITicketCallback<TicketEntity>?
    ) {
        ALogger.i(TAG, "updateAccessTicket openId: $openId clientKey:$configClientKey")
        TicketReport.reportTryUpdateAccessTicketRequest()
        // The start time is taken before validation. Only the asynchronous callback uses it, and
        // early failures are reported without a duration.
        val startTime = System.currentTimeMillis()

        // Checks run in a fixed order: SDK state, then client key, then openId. So a blank openId
        // is reported as -2004 only when the first two pass.
        val errCode = commonCheckErrCode()
        if (errCode != 0) {
            val errMessage = TicketErrorCode.getErrorMessage(errCode)
            ALogger.i(TAG, errMessage)
            TicketReport.reportTryUpdateAccessTicketResult(false, errCode, errMessage)
            callback?.onFail(errCode, errMessage)
            return
        }
        if (openId.isNullOrBlank()) {
            ALogger.i(TAG, "openId is null")
            TicketReport.reportTryUpdateAccessTicketResult(false, -2004, "openId is null")
            callback?.onFail(-2004, "openId is null")
            return
        }
        updateOpenSdkClientKey()
        // If getTicketApi returns null, no request is sent and the callback is never invoked.
        getTicketApi()?.tryUpdateAccessTicket(
            configClientKey,
            openId,
            AccessTicketCallback(
                startTime, this, callback
            )
        )
    }

    override fun getAccessTicket(openId: String?): TicketEntity? {
        ALogger.i(TAG, "getAccessTicket openId: $openId clientKey:$configClientKey")
        val errCode = commonCheckErrCode()
        if(errCode != 0) {
            ALogger.i(TAG, TicketErrorCode.getErrorMessage(errCode))
            TicketReport.reportGetAccessTicket(false)
            return null
        }
        if (openId.isNullOrBlank()) {
            ALogger.i(TAG, "openId is null")
            TicketReport.reportGetAccessTicket(false)
            return null
        }
        // A null API or result still counts as success. The converter receives null in that case.
        val result = getTicketApi()?.getAccessTicket(configClientKey, openId)
        ALogger.i(TAG, "getAccessTicket success openId:${result?.openId}, ticket:${result?.ticket?.let { "***" }}")
        TicketReport.reportGetAccessTicket(true)
        return TicketEntityConverter.toTicketEntity(result)
    }

    override fun removeAccessTicket(openId: String?) {
        ALogger.i(TAG, "removeAccessTicket openId: $openId clientKey:$configClientKey")
        // This method reports nothing on the early return. Only a completed removal is reported.
        if(openId.isNullOrBlank() || configClientKey.isNullOrBlank()) {
            ALogger.i(TAG, "openId or clientKey is null")
            return
        }
        getTicketApi()?.removeAccessTicket(configClientKey, openId)
        TicketReport.reportRemoveAccessTicket()
        ALogger.i(TAG, "removeAccessTicket success")
    }

    override fun tryUpdateClientTicket(callback: ITicketCallback<String>?) {
        ALogger.i(TAG, "updateClientTicket clientKey:$configClientKey")
        TicketReport.reportTryUpdateClientTicketRequest()
        val startTime = System.currentTimeMillis()

        val errCode = commonCheckErrCode()
        if (errCode != 0) {
            val errMessage = TicketErrorCode.getErrorMessage(errCode)
            ALogger.i(TAG, errMessage)
            TicketReport.reportTryUpdateClientTicketResult(false, errCode, errMessage)
            callback?.onFail(errCode, errMessage)
            return
        }
        // This has the same ordering as the access path: the factory is initialised with the key
        // immediately before the request is issued.
        updateOpenSdkClientKey()
        getTicketApi()?.tryUpdateClientTicket(configClientKey, ClientTicketCallback(
            startTime, this, callback
        ))
    }

    override fun getClientTicket(): String? {
        // Only the client key is checked here, not SDK initialisation. A missing key yields an
        // empty string, while a null API yields null.
        if(configClientKey.isNullOrBlank()) {
            ALogger.i(TAG, "getClientTicket clientKey error")
            TicketReport.reportGetClientTicket(false)
            return ""
        }
        val result = getTicketApi()?.getClientTicket(configClientKey)
        ALogger.i(TAG, "getClientTicket : ${result?.let { "***" }}")
        TicketReport.reportGetClientTicket(true)
        return result
    }

    override fun removeClientTicket() {
        if(configClientKey.isNullOrBlank()) {
            ALogger.i(TAG, "removeClientTicket clientKey error")
            return
        }
        getTicketApi()?.removeClientTicket(configClientKey)
        TicketReport.reportRemoveClientTicket()
        ALogger.i(TAG, "removeClientTicket success")
    }

    // Maps an Open SDK error code to this SDK's ticket error code
    internal fun getErrCode(errCode: Int, isHost: Boolean): Int {
        // 10007 is listed in both branches, so its result depends on isHost: -2006 for host access
        // tickets and -2005 otherwise.
        if(isHost && (errCode == 41102 || errCode == 10007)) {
            return -2006
        }
        if(errCode == 41001 || errCode == 10007) {
            return -2005
        }
        return -9999
    }

    private fun updateOpenSdkClientKey() {
        // Nothing is initialised when the key is blank, but the callers have already rejected that
        // case through commonCheckErrCode.
        if(!configClientKey.isNullOrBlank()) {
            DouYinOpenApiFactory.init(DouYinOpenConfig(configClientKey))
        }
    }

    private fun commonCheckErrCode(): Int {
        var err = 0
        // Initialisation is checked first. An uninitialised SDK therefore returns -200001 even
        // when the key is also missing.
        if(!GBCommonSDK.isInited()) {
            err = -200001
        } else if(configClientKey.isNullOrBlank()) {
            err = -2003
        }
        ALogger.i(TAG, "commonCheckErrCode: $err")
        return err
    }

    private fun getTicketApi(): DouYinTicketApi? {
        // The application context is looked up and a new API object is created on every call.
        // Nothing is cached between ticket operations.
        val context = ServiceManager.getService(ICoreDataService::class.java).appContext
        return DouYinOpenApiFactory.createOpenApi(context, DouYinTicketApi::class.java)
    }

}
