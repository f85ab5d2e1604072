/*
 * A single instance is made for each report, so logging and the thread switch happen for every
 * outcome, whichever path produced it.
 */
package com.bytedance.ttgame.tob.optional.aweme.impl

import com.bytedance.ttgame.tob.optional.aweme.api.GameAccountRole
import com.bytedance.ttgame.tob.optional.aweme.api.callback.IGameRoleReportResult

import jaldalix.optional.aweme.AwemeAppLogUtils

/**
 * Records each outcome with AwemeAppLogUtils before delivering it to the caller on the main
 * thread.
 */
internal class ReportResultWrapper(
    private val gameUserID: String,
    private val role: GameAccountRole,
    private val gameRoleService: GameRoleServiceImpl,
    private val result: IGameRoleReportResult,
) : IGameRoleReportResult {

    override fun onSuccess() {
        AwemeAppLogUtils.reportRoleResult(gameUserID, role, true, 0, "success")
        // The log call runs on the reporting thread, before the caller's callback is run or
        // queued.
        gameRoleService.mainThread { result.onSuccess() }
    }

    override fun onFailed(errorCode: Int, errorMsg: String) {
        AwemeAppLogUtils.reportRoleResult(gameUserID, role, false, errorCode, errorMsg)
        // The codes logged here are the ones already mapped upstream, such as -10003 or -10004.
        gameRoleService.mainThread { result.onFailed(errorCode, errorMsg) }
    }

}
