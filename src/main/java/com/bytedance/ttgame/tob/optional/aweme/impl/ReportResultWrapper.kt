package com.bytedance.ttgame.tob.optional.aweme.impl

import com.bytedance.ttgame.tob.optional.aweme.api.GameAccountRole
import com.bytedance.ttgame.tob.optional.aweme.api.callback.IGameRoleReportResult

import jaldalix.optional.aweme.GameRoleReportTracker

/**
 * Records each outcome with GameRoleReportTracker before delivering it to the caller on the main
 * thread.
 */
internal class ReportResultWrapper(
    private val gameUserID: String,
    private val role: GameAccountRole,
    private val gameRoleService: GameRoleServiceImpl,
    private val result: IGameRoleReportResult,
) : IGameRoleReportResult {

    override fun onSuccess() {
        // Success is tracked with code 0 and message "success".
        GameRoleReportTracker.reportRoleResult(gameUserID, role, true, 0, "success")
        gameRoleService.mainThread { result.onSuccess() }
    }

    override fun onFailed(errorCode: Int, errorMsg: String) {
        GameRoleReportTracker.reportRoleResult(gameUserID, role, false, errorCode, errorMsg)
        gameRoleService.mainThread { result.onFailed(errorCode, errorMsg) }
    }

}
