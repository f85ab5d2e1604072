/*
 * Holds the ticket error codes and maps some of them to short names. getErrorMessage looks these
 * names up for reporting and for callbacks.
 */
package jaldalix.optional.aweme

/**
 * @description: 票据相关错误码及其描述
 */
object TicketErrorCode {

    /**业务成功*/
    const val CODE_SUCCESS = 0

    /**未设置授权业务方代理*/
    const val CODE_NOT_SET_TICKET_DELEGATE = -2001

    /**
     * Has no doc comment here, but it is in ERROR_MESSAGES as GET_OPEN_ID_FAIL.
     */
    const val CODE_GET_OPEN_ID_FAIL = -2002

    /**未设置 client key*/
    const val CODE_NOT_SET_CLIENT_KEY = -2003

    /**ticket 参数错误*/
    const val CODE_TICKET_PARAM_ERROR = -2004

    /**参数 client_code 错误*/
    const val CODE_TICKET_CLIENT_CODE_ERROR = -2005

    /**参数 access_code 错误*/
    const val CODE_TICKET_ACCESS_CODE_ERROR = -2006

    /**其他未知错误*/
    const val CODE_TICKET_OTHER_ERR = -9999

    /**osdk 未初始化*/
    const val CODE_OSDK_NOT_INIT = -200001

    /**
     * This code and the two below have no entry in ERROR_MESSAGES, so getErrorMessage returns an
     * empty string for them.
     */
    const val CODE_41001 = 41001

    const val CODE_41102 = 41102

    const val CODE_10007 = 10007

    /**
     * Keys must stay distinct; if two constants shared a value, mapOf would keep only the later
     * name.
     */
    private val ERROR_MESSAGES = mapOf(
        CODE_SUCCESS                    to "SUCCESS",
        CODE_OSDK_NOT_INIT              to "OSDK_NOT_INIT",
        CODE_NOT_SET_TICKET_DELEGATE    to "NOT_SET_TICKET_DELEGATE",
        CODE_GET_OPEN_ID_FAIL           to "GET_OPEN_ID_FAIL",
        CODE_NOT_SET_CLIENT_KEY         to "NOT_SET_CLIENT_KEY",
        CODE_TICKET_PARAM_ERROR         to "TICKET_PARAM_ERROR",
        CODE_TICKET_CLIENT_CODE_ERROR   to "TICKET_CLIENT_CODE_ERROR",
        CODE_TICKET_ACCESS_CODE_ERROR   to "TICKET_ACCESS_CODE_ERROR",
        CODE_TICKET_OTHER_ERR           to "TICKET_OTHER_ERR",
    )


    /**根据错误码获取错误信息*/
    fun getErrorMessage(code: Int): String {
        // Any code missing from the map, such as 41001, gives an empty string and never null.
        return ERROR_MESSAGES[code] ?: ""
    }


}
