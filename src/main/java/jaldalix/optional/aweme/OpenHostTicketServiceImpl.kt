/*
 * Bridges the host ticket service to the delegate held by TicketManager, for client codes and
 * access codes along two parallel paths. Each request logs, sends a request event, then hands the
 * delegate a callback object that remembers the start time and the caller's OpenCallback. When the
 * delegate answers, that callback reports a result event with the elapsed time and then forwards
 * the outcome to the caller. If no delegate is set, the request fails at once with
 * CODE_NOT_SET_TICKET_DELEGATE and zero duration. clientKey and openId are only logged and never
 * reach the delegate.
 */
package jaldalix.optional.aweme

import com.bytedance.sdk.open.aweme.core.OpenCallback
import com.bytedance.sdk.open.aweme.core.OpenHostTicketService
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.optional.aweme.api.callback.ITicketCallback

/**通过业务方设置的 Ticket 代理获取 client code / access code*/
class OpenHostTicketServiceImpl : OpenHostTicketService {

    /**
     * The nested callback classes use this TAG too, so their log lines share the service's tag.
     */
    companion object {
        private const val TAG = "OpenHostTicketServiceImpl"
    }

    /**
     * 从Ticket代理中拿到client-code
     * @param clientKey 抖音开放平台的key
     */
    override fun requestClientCode(clientKey: String?, openCallback: OpenCallback<String>?) {
        ALogger.i(TAG, "requestClientCode clientKey:$clientKey, callback: $openCallback")

        // 先从代理中尝试拿
        val ticketDelegate = TicketManager.getInstance().ticketDelegate
        // Taken before the delegate is called, so that the callback's subtraction covers the whole
        // asynchronous wait.
        val startTime = System.currentTimeMillis()
        // Sent before the null check, so a missing delegate still produces a request event
        // followed by a failure result.
        TicketReport.reportGetClientCodeRequest()
        if (ticketDelegate == null) {
            val message = TicketErrorCode.getErrorMessage(TicketErrorCode.CODE_NOT_SET_TICKET_DELEGATE)
            // No wait took place, so zero is reported rather than a measured time.
            val duration = 0L
            TicketReport.reportGetClientCodeResult(
                false, 
                TicketErrorCode.CODE_NOT_SET_TICKET_DELEGATE, 
                message, 
                duration
            )
            // With a null callback the failure is only reported and logged; the return keeps the
            // delegate from being touched.
            openCallback?.onFail(TicketErrorCode.CODE_NOT_SET_TICKET_DELEGATE, message)
            return
        }
        // The delegate decides when, and on which thread, the callback runs; the caller learns the
        // outcome only through ClientCodeCallback.
        ticketDelegate.getClientCode(ClientCodeCallback(startTime, openCallback))
    }

    /**
     * Turns the delegate's answer into one result event plus a forward to the caller. For example,
     * with startTime 1000 and onFail arriving at 1350, the event carries duration 350 and the
     * delegate's own errCode and errMsg.
     */
    class ClientCodeCallback(private val startTime: Long, private val openCallback: OpenCallback<String>?): ITicketCallback<String>{
        override fun onSuccess(obj: String?) {
            // The delegate must deliver a code here. A null throws before anything is reported
            // or forwarded.
            handleSuccess(obj as String)
        }

        /**
         * A success is reported with status 0 and an empty message, whatever code value was
         * delivered.
         */
        fun handleSuccess(clientCode: String){
            // 不在日志中输出 code 本身
            ALogger.i(TAG, "getClientCode success")
            val duration = System.currentTimeMillis() - startTime
            TicketReport.reportGetClientCodeResult(true, 0, "", duration)
            openCallback?.onSuccess(clientCode)
        }

        /**
         * The delegate's code and message are reported and forwarded unchanged, without being
         * mapped through TicketErrorCode.
         */
        override fun onFail(errCode: Int, errMsg: String) {
            ALogger.i(TAG, "getClientCode fail: $errCode, errMsg:$errMsg")
            val duration = System.currentTimeMillis() - startTime
            TicketReport.reportGetClientCodeResult(
                success = false,
                failStatus = errCode,
                failMsg = errMsg,
                duration = duration
            )
            openCallback?.onFail(errCode, errMsg)
        }
    }

    /**
     * 从ticket代理拿 access-code
     * @param clientKey 抖音开放平台的key
     */
    override fun requestAccessCode(
        clientKey: String?, openId: String?, openCallback: OpenCallback<String>?
    ) {
        // Unlike the client path, this log line also includes openId.
        ALogger.i(
            TAG,
            "requestAccessCode clientKey:$clientKey, openId:$openId,callback: $openCallback"
        )

        val ticketDelegate = TicketManager.getInstance().ticketDelegate
        val startTime = System.currentTimeMillis()
        TicketReport.reportGetAccessCodeRequest()
        if (ticketDelegate == null) {
            val message = TicketErrorCode.getErrorMessage(TicketErrorCode.CODE_NOT_SET_TICKET_DELEGATE)
            val duration = 0L
            TicketReport.reportGetAccessCodeResult(
                false, 
                TicketErrorCode.CODE_NOT_SET_TICKET_DELEGATE, 
                message, 
                duration
            )
            openCallback?.onFail(TicketErrorCode.CODE_NOT_SET_TICKET_DELEGATE, message)
            return
        }
        // Mirrors the client path but uses the access-code result events.
        ticketDelegate.getAccessCode(AccessCodeCallback(startTime, openCallback))
    }

    /**
     * Same timing, reporting and forwarding as ClientCodeCallback, sent to the access-code result
     * event.
     */
    class AccessCodeCallback(private val startTime: Long, private val openCallback: OpenCallback<String>?): ITicketCallback<String>{
        override fun onSuccess(obj: String?) {
            // As in ClientCodeCallback, a null throws here and no result is reported.
            handleSuccess(obj as String)
        }

        fun handleSuccess(accessCode: String){
            // 不在日志中输出 code 本身
            ALogger.i(TAG, "getAccessCode success")
            val duration = System.currentTimeMillis() - startTime
            TicketReport.reportGetAccessCodeResult(true, 0, "", duration)
            openCallback?.onSuccess(accessCode)
        }

        override fun onFail(errCode: Int, errMsg: String) {
            ALogger.i(TAG, "getAccessCode fail: $errCode, errMsg:$errMsg")
            val duration = System.currentTimeMillis() - startTime
            TicketReport.reportGetAccessCodeResult(
                success = false,
                failStatus = errCode,
                failMsg = errMsg,
                duration = duration
            )
            openCallback?.onFail(errCode, errMsg)
        }
    }

}
