/*
 * Carries the result of an asynchronous access-ticket refresh from the Open SDK back to the
 * caller's ITicketCallback. On either outcome it measures the time elapsed since the startTime
 * that TicketService captured, reports the result through TicketReport, and then notifies the
 * optional callback. On failure, TicketService.getErrCode translates the SDK code, with isHost set
 * to true.
 */
package com.bytedance.ttgame.tob.optional.aweme.impl.ticket

import com.bytedance.sdk.open.aweme.core.OpenCallback
import com.bytedance.sdk.open.aweme.openticket.openmodel.AccessTicketData
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.optional.aweme.api.callback.ITicketCallback
import com.bytedance.ttgame.tob.optional.aweme.api.data.TicketEntity

import jaldalix.optional.aweme.TicketEntityConverter
import jaldalix.optional.aweme.TicketReport

class AccessTicketCallback(
    private val startTime: Long,
    private val service: TicketService,
    private val callback: ITicketCallback<TicketEntity>?
) : OpenCallback<AccessTicketData> {
    override fun onSuccess(data: AccessTicketData?) {
        handleAccessTicket(data)
    }

    override fun onFail(errCode: Int, errMsg: String?) {
        ALogger.i("TicketService", "updateAccessTicket errCode: $errCode errMsg:$errMsg")
        val duration = System.currentTimeMillis() - startTime
        val errMessage = "$errCode $errMsg"
        // Because isHost is true, 41102 and 10007 become -2006, 41001 becomes -2005, and any other
        // code becomes -9999. The combined text "errCode errMsg" keeps the original SDK code
        // visible.
        val err = service.getErrCode(errCode, true)
        TicketReport.reportTryUpdateAccessTicketResult(false, err, errMessage, duration)
        callback?.onFail(err, errMessage)
    }

    private fun handleAccessTicket(data: AccessTicketData?) {
        // The log never prints the ticket. The template writes *** when a ticket exists and null
        // when it does not.
        ALogger.i("TicketService", "updateAccessTicket success openId:${data?.openId}, ticket:${data?.ticket?.let { "***" }}")
        val duration = System.currentTimeMillis() - startTime
        TicketReport.reportTryUpdateAccessTicketResult(true, 0, "", duration)
        // Even a null data object is passed to the converter, so a success is always reported to
        // the callback.
        callback?.onSuccess(TicketEntityConverter.toTicketEntity(data))
    }
}
