/*
 * Sends a game role report to the server and turns each HTTP response into a success or failure
 * callback. reportRole builds the request body, including a union type taken from core data
 * settings, then picks an internal or an open endpoint depending on whether authorization info is
 * given. It creates a fresh Retrofit service for that endpoint's domain and observes the call.
 * Each endpoint has its own response handler because the two bodies differ in shape and in error
 * codes.
 */
package jaldalix.optional.aweme

import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.network.ApiResponse
import com.bytedance.ttgame.tob.common.host.framework.network.IRetrofitService
import com.bytedance.ttgame.tob.common.host.framework.network.settings.NetworkSettingsConfig
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.bytedance.ttgame.tob.optional.aweme.api.GameAccountRole
import com.bytedance.ttgame.tob.optional.aweme.api.callback.DouYinAuthInfo
import com.bytedance.ttgame.tob.optional.aweme.api.callback.IGameRoleReportResult
import com.bytedance.ttgame.tob.optional.aweme.impl.internal.AwemeInnerApi
import com.bytedance.ttgame.tob.optional.aweme.impl.internal.AwemeOpenApi

class AwemeServerRepository private constructor() {

    companion object AwemeApiFactory {

        private const val TAG = "Aweme.AwemeServerRepository"

        /**
         * Built eagerly when the companion loads, so getInstance always returns the same object.
         */
        private val INSTANCE = AwemeServerRepository()

        fun getInstance(): AwemeServerRepository = INSTANCE

        /**
         * A new Retrofit service is created on each report, bound to the gsdk domain current at
         * that moment; createOpenApi does the same against the open API domain.
         */
        private fun createInnerApi(): AwemeInnerApi = ServiceManager
                .getService(IRetrofitService::class.java)
                .getRetrofit(NetworkSettingsConfig.getInstance().gsdkDomain)
                .create(AwemeInnerApi::class.java)

        private fun createOpenApi(): AwemeOpenApi = ServiceManager
                .getService(IRetrofitService::class.java)
                .getRetrofit(NetworkSettingsConfig.getInstance().openApiDomain)
                .create(AwemeOpenApi::class.java)

        /**
         * Succeeds only if both the HTTP call and the body's own flag succeed. Every failure uses
         * code -9999 with a message such as "500|error text -> logId", built from whatever parts
         * are present and printing null for missing ones.
         */
        private fun handleRoleBindResult(
                result: IGameRoleReportResult,
                response: ApiResponse<*>?,
        ) {
            ALogger.i(TAG, "response: ${response?.toString()}")

            if (response != null && response.isSuccessful) {

                val body = response.body as RoleBindResponse?
                if (body != null && body.isSuccess) {
                    result.onSuccess()

                } else {
                    val code = "${body?.code}"
                    val err = "$code|${body?.message} -> ${response.logId}"
                    result.onFailed(-9999, err)
                }
            } else {
                val code = "${response?.httpStatusCode}"
                val err = "$code|${response?.errorMessage} -> ${response?.logId}"
                result.onFailed(-9999, err)
            }
        }

        private fun handleRoleReportResult(
                result: IGameRoleReportResult,
                response: ApiResponse<*>?,
        ) {
            ALogger.i(TAG, "response: $response")
            // A missing or failed transport response reports the HTTP status, or -1 when there is
            // no response, together with the error text and the body.
            if (response == null || !response.isSuccessful) {
                result.onFailed(
                        response?.httpStatusCode ?: -1,
                        "${response?.errorMessage},${response?.body as RoleReportBody?} -> ${response?.logId}"
                )
            } else {

                val body = response.body as RoleReportBody?
                if (body != null && body.isSuccess()) {
                    result.onSuccess()

                } else {
                    // A body-level failure reports the body's code as an int, falling back to -1
                    // when the body or its code is absent.
                    result.onFailed(
                            body?.code?.toInt() ?: -1,
                            "${body?.code} -> ${response.logId}"
                    )
                }
            }
        }
    }

    /**
     * Maps unionMode and osdkType to 1, 2 or 3 for the three known combinations; any other pair,
     * for example unionMode 2 with Android_Merge, yields 100.
     */
    private fun getUnionType(): Int {
        val coreDataService = ServiceManager.getService(ICoreDataService::class.java)
        return if(coreDataService.unionMode == 1 && coreDataService.osdkType == "Android_Merge") 1
               else if(coreDataService.unionMode == 1 && coreDataService.osdkType == "Android_GameId") 2
               else if(coreDataService.unionMode == 2 && coreDataService.osdkType == "Android_Official") 3
               else 100
    }

    fun reportRole(
            gameUserID: String,
            role: GameAccountRole,
            auth: DouYinAuthInfo?,
            result: IGameRoleReportResult,
    ) {

        val appId = ServiceManager.getService(ICoreDataService::class.java).config.appId
        val body = RoleBindRequest(
                appId,
                gameUserID,
                getUnionType(),
                role.roleID,
                role.roleName,
                role.roleLevel,
                role.serverID,
                role.serverName,
                role.processExtra().toString()
        )
        // This logs whether auth info is present, and the request body.
        ALogger.i(TAG, "auth: ${auth != null}, body: $body")

        // Without auth, the request goes to the internal API and the reply is read as a
        // RoleBindResponse. With auth, the token and open id travel with the request to the open
        // API, and the reply is read as a RoleReportBody.
        if (auth == null) {
            createInnerApi()
                    .roleBind(true, body)
                    .observeForever { handleRoleBindResult(result, it) }

        } else {
            createOpenApi()
                    .roleBind(true, auth.douYinAccessToken, auth.douYinOpenId, body)
                    .observeForever { handleRoleReportResult(result, it) }
        }
    }
}
