package jaldalix.common.host

import com.volcengine.zeus.ILogger

/**
 * Zeus's log lines go to the SDK log.
 */
class ZeusLogger : ILogger {
    override fun v(tag: String, msg: String) = ZeusManager.logV(tag, msg)
    override fun i(tag: String, msg: String) = ZeusManager.logI(tag, msg)
    override fun w(tag: String, msg: String, tr: Throwable?) = ZeusManager.logW(tag, msg, tr)
    override fun e(tag: String, msg: String, tr: Throwable?) = ZeusManager.logE(tag, msg, tr)
}
