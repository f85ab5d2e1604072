package jaldalix.optional.aweme

import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import org.json.JSONObject

/**
 * @description: 票据相关埋点上报
 */
object TicketReport {
    private const val TAG = "TicketReport"
    
    // Property keys
    private const val RESULT_KEY = "result"
    private const val FAIL_STATUS_KEY = "fail_status"
    private const val FAIL_MSG_KEY = "fail_msg"

    // Event names
    private const val ACCESS_TICKET_TRY_UPDATE_REQUEST = "osdk_ticket_try_update_access_ticket_request"
    private const val ACCESS_TICKET_TRY_UPDATE_RESULT = "osdk_ticket_try_update_access_ticket_result"
    private const val CLIENT_TICKET_TRY_UPDATE_REQUEST = "osdk_ticket_try_update_client_ticket_request"
    private const val CLIENT_TICKET_TRY_UPDATE_RESULT = "osdk_ticket_try_update_client_ticket_result"
    private const val GET_ACCESS_TICKET_EVENT = "osdk_ticket_get_access_ticket"
    private const val GET_CLIENT_TICKET_EVENT = "osdk_ticket_get_client_ticket"
    private const val REMOVE_ACCESS_TICKET_EVENT = "osdk_remove_access_ticket"
    private const val REMOVE_CLIENT_TICKET_EVENT = "osdk_remove_client_ticket"

    // Result values and duration key
    private const val FAIL_VALUE = "fail"
    private const val SUCCESS_VALUE = "success"
    private const val DURATION_KEY = "duration"

    // Client Code Events
    private const val GET_CLIENT_CODE_REQUEST = "osdk_ticket_get_client_code_request"
    private const val GET_CLIENT_CODE_RESULT = "osdk_ticket_get_client_code_result"

    // Access Code Events
    private const val GET_ACCESS_CODE_REQUEST = "osdk_ticket_get_access_code_request"
    private const val GET_ACCESS_CODE_RESULT = "osdk_ticket_get_access_code_result"

    /**
     * 埋点：获取 client code 请求
     */
    fun reportGetClientCodeRequest() {
        // An empty JSONObject sends the event with no properties.
        sendEvent(GET_CLIENT_CODE_REQUEST, JSONObject())
    }

    /**
     * 埋点：获取 client code 结果
     * @param success 是否成功
     * @param failStatus 失败状态码
     * @param failMsg 失败信息
     * @param duration 耗时（毫秒）
     */
    fun reportGetClientCodeResult(
        success: Boolean,
        failStatus: Int,
        failMsg: String? = "",
        duration: Long = 0 
    ) {
        // A JSONObject failure drops only this event; the exception never reaches the callers in
        // the ticket flow.
        try {
            val params = JSONObject().apply{
                put(RESULT_KEY, if (success) SUCCESS_VALUE else FAIL_VALUE)
                put(FAIL_STATUS_KEY, failStatus)
                // A null message becomes "", so fail_msg is always present in the event.
                put(FAIL_MSG_KEY, failMsg ?: "")
                put(DURATION_KEY, duration)
            }
            sendEvent(GET_CLIENT_CODE_RESULT, params)
        } catch (e: Exception) {
            // JSONObject 相关异常静默处理
        }
    }

    /**
     * 埋点：获取 access code 请求
     */
    fun reportGetAccessCodeRequest() {
        sendEvent(GET_ACCESS_CODE_REQUEST, JSONObject())
    }

    /**
     * 埋点：获取 access code 结果
     * @param success 是否成功
     * @param failStatus 失败状态码
     * @param failMsg 失败信息
     * @param duration 耗时（毫秒）
     */
    fun reportGetAccessCodeResult(
        success: Boolean,
        failStatus: Int,
        failMsg: String? = "",
        duration: Long = 0
    ) {
        try {
            val params = JSONObject().apply {
                put(RESULT_KEY, if (success) SUCCESS_VALUE else FAIL_VALUE)
                put(FAIL_STATUS_KEY, failStatus)
                put(FAIL_MSG_KEY, failMsg ?: "")
                put(DURATION_KEY, duration)
            }
            sendEvent(GET_ACCESS_CODE_RESULT, params)
        } catch (e: Exception) {
            // JSONObject 相关异常静默处理
        }
    }

    // ========================================
    // Access Ticket Events
    // ========================================

    /**
     * 埋点：try update access ticket 请求
     */
    fun reportTryUpdateAccessTicketRequest() {
        // Request events have no try/catch, since an empty JSONObject builds nothing that can
        // throw.
        sendEvent(ACCESS_TICKET_TRY_UPDATE_REQUEST, JSONObject())
    }

    /**
     * 埋点：try update access ticket 结果
     * @param success 是否成功
     * @param failStatus 失败状态码
     * @param failMsg 失败信息
     * @param duration 耗时（毫秒）
     */
    fun reportTryUpdateAccessTicketResult(
        success: Boolean,
        failStatus: Int,
        failMsg: String? = "",
        duration: Long = 0
    ) {
        try {
            val params = JSONObject().apply {
                put(RESULT_KEY, if (success) SUCCESS_VALUE else FAIL_VALUE)
                put(FAIL_STATUS_KEY, failStatus)
                put(FAIL_MSG_KEY, failMsg ?: "")
                put(DURATION_KEY, duration)
            }
            sendEvent(ACCESS_TICKET_TRY_UPDATE_RESULT, params)
        } catch (e: Exception) {
            // JSONObject 相关异常静默处理
        }
    }

    // ========================================
    // Client Ticket Events
    // ========================================

    /**
     * 埋点：try update client ticket 请求
     */
    fun reportTryUpdateClientTicketRequest() {
        sendEvent(CLIENT_TICKET_TRY_UPDATE_REQUEST, JSONObject())
    }

    /**
     * 埋点：try update client ticket 结果
     * @param success 是否成功
     * @param failStatus 失败状态码
     * @param failMsg 失败信息（可选）
     * @param duration 耗时（毫秒）（可选）
     */
    fun reportTryUpdateClientTicketResult(
        success: Boolean,
        failStatus: Int,
        failMsg: String? = "",
        duration: Long = 0
    ) {
        try {
            val params = JSONObject().apply {
                put(RESULT_KEY, if (success) SUCCESS_VALUE else FAIL_VALUE)
                put(FAIL_STATUS_KEY, failStatus)
                put(FAIL_MSG_KEY, failMsg ?: "")
                put(DURATION_KEY, duration)
            }
            sendEvent(CLIENT_TICKET_TRY_UPDATE_RESULT, params)
        } catch (e: Exception) {
            // JSONObject 相关异常静默处理
        }
    }

    // ========================================
    // Ticket Cache Events
    // ========================================

    /**
     * 埋点：获取 access ticket
     * @param success 是否成功
     */
    fun reportGetAccessTicket(success: Boolean) {
        // Cache lookups report only the result; they carry no status, message or duration.
        try {
            val params = JSONObject().apply {
                put(RESULT_KEY, if (success) SUCCESS_VALUE else FAIL_VALUE)
            }
            sendEvent(GET_ACCESS_TICKET_EVENT, params)
        } catch (e: Exception) {
            // JSONObject 相关异常静默处理
        }
    }

    /**
     * 埋点：获取 client ticket
     * @param success 是否成功
     */
    fun reportGetClientTicket(success: Boolean) {
        try {
            val params = JSONObject().apply {
                put(RESULT_KEY, if (success) SUCCESS_VALUE else FAIL_VALUE)
            }
            sendEvent(GET_CLIENT_TICKET_EVENT, params)
        } catch (e: Exception) {
            // JSONObject 相关异常静默处理
        }
    }

    /**
     * 埋点：移除 client ticket
     */
    fun reportRemoveClientTicket() {
        sendEvent(REMOVE_CLIENT_TICKET_EVENT, JSONObject())
    }

    /**
     * 埋点：移除 access ticket
     */
    fun reportRemoveAccessTicket() {
        sendEvent(REMOVE_ACCESS_TICKET_EVENT, JSONObject())
    }

    /**
     * 发送事件
     * @param eventName 事件名称
     * @param params 参数
     */
    private fun sendEvent(eventName: String, params: JSONObject) {
        // If no ICoreDataService is registered, both the debug log and the upload are skipped
        // without error.
        val coreDataService = ServiceManager.getService(ICoreDataService::class.java)
        
        // 调试模式下打印日志
        if (coreDataService?.isDebugMode == true) {
            ALogger.i(TAG, "event: $eventName, params:$params")
        }

        // 上报事件
        val coreDataService2 = ServiceManager.getService(ICoreDataService::class.java)
        // The service is looked up a second time here; events are uploaded whether or not debug
        // mode is on.
        coreDataService2?.sendLog(eventName, params)
    }

}
