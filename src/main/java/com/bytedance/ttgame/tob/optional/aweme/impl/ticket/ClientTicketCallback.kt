/*
 * Carries the result of an asynchronous client-ticket refresh from the Open SDK back to the
 * caller's ITicketCallback. It times the request from the startTime given by TicketService and
 * reports success or failure through TicketReport. Failure codes go through getErrCode with isHost
 * set to false.
 */
package com.bytedance.ttgame.tob.optional.aweme.impl.ticket

import com.bytedance.sdk.open.aweme.core.OpenCallback
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.optional.aweme.api.callback.ITicketCallback

import jaldalix.optional.aweme.TicketReport

class ClientTicketCallback(
    private val startTime: Long,
    private val service: TicketService,
    private val callback: ITicketCallback<String>?
) : OpenCallback<String> {
    override fun onSuccess(data: String?) {
        handleClientTicket(data)
    }

    override fun onFail(errCode: Int, errMsg: String?) {
        ALogger.i("TicketService", "updateClientTicket errCode: $errCode errMsg:$errMsg")
        val duration = System.currentTimeMillis() - startTime
        val errMessage = "$errCode $errMsg"
        // With isHost false, 41102 is not special-cased and becomes -9999. 41001 and 10007 become
        // -2005.
        val err = service.getErrCode(errCode, false)
        TicketReport.reportTryUpdateClientTicketResult(false, err, errMessage, duration)
        callback?.onFail(err, errMessage)
    }

    private fun handleClientTicket(data: String?) {
        ALogger.i("TicketService", "updateClientTicket success: ${data?.let { "***" }}")
        val duration = System.currentTimeMillis() - startTime
        TicketReport.reportTryUpdateClientTicketResult(true, 0, "", duration)
        // A null ticket is passed on as an empty string, so onSuccess never receives null.
        callback?.onSuccess(data ?: "")
    }
}
