/*
 * Reports a game role to the server, sending DouYin auth info when the current mode needs it.
 * reportGameRole wraps the caller's result once. It then either calls handleRoleBind directly or
 * first gets auth info from IAwemeAuthInnerService. handleRoleBind checks the input and sends the
 * report with a ReportCallbackWithRetry. On a token error, that callback can call
 * doUpdateAuthReport to refresh the auth info and send once more.
 */
package com.bytedance.ttgame.tob.optional.aweme.impl

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.base.api.service.AbsOptionalService
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.bytedance.ttgame.tob.optional.aweme.api.GameAccountRole
import com.bytedance.ttgame.tob.optional.aweme.api.IAwemeAuthInnerService
import com.bytedance.ttgame.tob.optional.aweme.api.IGameRoleService
import com.bytedance.ttgame.tob.optional.aweme.api.callback.AwemeAuthException
import com.bytedance.ttgame.tob.optional.aweme.api.callback.DouYinAuthInfo
import com.bytedance.ttgame.tob.optional.aweme.api.callback.IGameRoleReportResult
import jaldalix.optional.aweme.AwemeServerRepository
import jaldalix.optional.aweme.AwemeAppLogUtils

class GameRoleServiceImpl : AbsOptionalService(), IGameRoleService {

    override fun reportGameRole(gameUserID: String, role: GameAccountRole, result: IGameRoleReportResult) {
        ALogger.i(TAG, "reportGameRole, gameUserID: $gameUserID, role: $role, result: $result")
        // Every path below passes this wrapper, so each outcome, including early input failures,
        // is logged and delivered on the main thread.
        val reportResult = ReportResultWrapper(gameUserID, role, this, result)
        AwemeAppLogUtils.reportRoleRequest(gameUserID, role)

        val coreService = ServiceManager.getService(ICoreDataService::class.java)
        // Here the report goes out with null auth info and no retry, so a token error from the
        // server ends as -10003.
        if ((coreService.unionMode == 1 && coreService.osdkType == "Android_Merge") ||
            coreService.isRunningCloud
        ) {
            // 不需要授权信息，直接上报
            handleRoleBind(gameUserID, role, null, null, false, false, reportResult)
        } else {
            // 检查授权信息
            val authService = ServiceManager.getService(IAwemeAuthInnerService::class.java)
            if (authService != null) {
                // With cached info the report may retry once; without it, the code refreshes the
                // info first and that report cannot retry.
                authService.runWithDouYinAuthInfo { info, e ->
                    if (info == null) {
                        ALogger.i(TAG, "report try update token because: $e")
                        doUpdateAuthReport(gameUserID, role, reportResult)
                    } else {
                        handleRoleBind(gameUserID, role, info, e, true, true, reportResult)
                    }
                }
            } else {
                reportResult.onFailed(-9999, "找不到服务 IAwemeAuthInnerService")
            }
        }
    }

    /**
     * True only for the two listed codes; the retry callback uses it both to decide on a retry and
     * to choose -10003 over -10004.
     */
    internal fun isTokenInvalid(errorCode: Int): Boolean {
        return errorCode in arrayListOf(
            28001003,
            28001008,
        )
    }

    internal fun doUpdateAuthReport(gameUserID: String, role: GameAccountRole, result: IGameRoleReportResult) {
        val authService = ServiceManager.getService(IAwemeAuthInnerService::class.java)
        if (authService != null) {
            // Passing retry false caps the chain at one refresh; null info here fails in
            // handleRoleBind with the exception's code, or -9999.
            authService.runWithUpdateDouYinAuthInfo { info, e ->
                handleRoleBind(gameUserID, role, info, e, true, false, result)
            }
        }
    }

    private fun handleRoleBind(
        gameUserID: String,
        role: GameAccountRole,
        douYinAuthInfo: DouYinAuthInfo?,
        awemeAuthException: AwemeAuthException?,
        dependAuthInfo: Boolean,
        enableRetryUpdateAuth: Boolean,
        result: IGameRoleReportResult,
    ) {
        ALogger.i(TAG, "handleRoleBind dependAuthInfo:$dependAuthInfo, enableRetryUpdateAuth: $enableRetryUpdateAuth douYinAuthInfo:$douYinAuthInfo, exception: $awemeAuthException")
        // 默认回调
        var defaultCallback = { errorCode: Int, errorMsg: String -> result.onFailed(errorCode, errorMsg) }

        if (dependAuthInfo && douYinAuthInfo == null) {
            // 预期依赖授权信息，却没有授权信息，直接返回
            defaultCallback(awemeAuthException?.code ?: -9999,
                awemeAuthException?.message ?: "未知错误(AuthInfo=null)")
            return
        }

        // 检查参数
        if (TextUtils.isEmpty(gameUserID)) {
            // An auth exception's code and message take precedence over the -10005 default; on the
            // no-auth path the exception is null, so the default is used.
            defaultCallback(awemeAuthException?.code ?: -10005, awemeAuthException?.message ?: "GAME_USER_ID_NULL")
            return
        }
        if (TextUtils.isEmpty(role.roleID)) {
            defaultCallback(awemeAuthException?.code ?: -10006, awemeAuthException?.message ?: "GAME_ROlE_ID_NULL")
            return
        }

        // 依赖授权信息时，情况较为复杂，需要根据具体错误处理。
        AwemeServerRepository.getInstance().reportRole(gameUserID, role, douYinAuthInfo, ReportCallbackWithRetry(result, enableRetryUpdateAuth, this, gameUserID, role))
    }

    internal fun mainThread(action: () -> Unit) {
        // On the main thread the action runs at once, so the callback may fire before
        // reportGameRole returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action()
        } else {
            mainHandler.post(action)
        }
    }

    companion object {
        private const val TAG = "Aweme.GameRoleServiceImpl"
        /**
         * lazyOf wraps a value that is already built, so the Handler is created when the companion
         * object initializes.
         */
        private val mainHandler by lazyOf(Handler(Looper.getMainLooper()))
    }
}
