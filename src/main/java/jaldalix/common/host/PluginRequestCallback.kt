package jaldalix.common.host

import android.os.Handler
import android.os.Looper
import com.volcengine.zeus.RequestPluginInfoCallback
import com.volcengine.zeus.download.PluginDownloadBean
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Zeus's plugin info answer with a time limit: onRequestResult runs once, with the answer, or
 * with isTimeout true and no list when timeoutMillis passes first.
 */
abstract class PluginRequestCallback(timeoutMillis: Long) : RequestPluginInfoCallback {
    private val done = AtomicBoolean(false)

    init {
        if (timeoutMillis > 0) {
            Handler(Looper.getMainLooper()).postDelayed({
                if (done.compareAndSet(false, true)) {
                    onRequestResult(true, null)
                }
            }, timeoutMillis)
        }
    }

    override fun onResult(result: List<PluginDownloadBean>?) {
        if (done.compareAndSet(false, true)) {
            onRequestResult(false, result)
        }
    }

    abstract fun onRequestResult(isTimeout: Boolean, pluginInfoList: List<PluginDownloadBean>?)
}
