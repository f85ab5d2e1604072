package jaldalix.common.host

import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger

/**
 * Tells the privacy-bound parts (the plugin loader) when init starts and when privacy is agreed.
 */
object PrivacyManager {
    private const val TAG = "PrivacyManager"

    @JvmStatic
    fun onInitStart() {
        ALogger.i(TAG, "[osdk_init]onInitStart")
    }

    @JvmStatic
    fun onPrivacyAgreed() {
        ALogger.i(TAG, "[osdk_init]onPrivacyAgreed")
        ZeusManager.onPrivacyAgreed()
    }
}
