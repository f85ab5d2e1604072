package jaldalix.optional.aweme

import com.bytedance.sdk.open.aweme.core.OpenLogService
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger

/** The Douyin open SDK's log lines, written to the host's log (ALogger). */
class AwemeLogService : OpenLogService {
    override fun d(tag: String, msg: String) = ALogger.d(tag, msg)

    override fun e(tag: String, msg: String, tr: Throwable?) = ALogger.e(tag, msg, tr)
}
