/*
 * Stands between the server and the caller's result, so that a token error can trigger one refresh
 * and resend before the caller sees a failure.
 */
package com.bytedance.ttgame.tob.optional.aweme.impl

import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.optional.aweme.api.GameAccountRole
import com.bytedance.ttgame.tob.optional.aweme.api.callback.IGameRoleReportResult

internal class ReportCallbackWithRetry(
    private val result: IGameRoleReportResult,
    private val retry: Boolean,
    private val gameRoleService: GameRoleServiceImpl,
    private val gameUserID: String,
    private val role: GameAccountRole,
) : IGameRoleReportResult {

    override fun onSuccess() {
        result.onSuccess()
    }

    override fun onFailed(errorCode: Int, errorMsg: String) {
        ALogger.i(TAG, "onFailed: $errorCode, retry: $retry, errorMsg: $errorMsg")
        // 授权失效，更新授权后重新上报。
        if (gameRoleService.isTokenInvalid(errorCode) && retry) {
            gameRoleService.doUpdateAuthReport(gameUserID, role, result)
        } else {
            // token更新错误等，直接返回错误信息
            result.onFailed(
                if (gameRoleService.isTokenInvalid(errorCode)) {
                    -10003
                } else {
                    -10004
                },
                "[$errorCode] $errorMsg"
            )
        }
    }

    companion object {
        private const val TAG = "Aweme.GameRoleServiceImpl"
    }
}
