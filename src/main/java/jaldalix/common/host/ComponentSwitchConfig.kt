/*
 * Holds feature switches read from the "component_function_switch" settings JSON, each defaulting
 * to true, and decides whether video editing and screen capture may run on this device. loadConfig
 * asks SettingsJsonParser for an instance and falls back to an all-true default when it gets null.
 * The two isXxxEnabled methods combine a switch with a check of the device's CPU ABIs. That check
 * is computed once per process and shared by every instance.
 */
package jaldalix.common.host

import android.content.Context
import android.os.Build
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.cache.SettingsJsonParser
import com.google.gson.annotations.SerializedName

class ComponentSwitchConfig {

    @JvmField
    @SerializedName("douyin_share")
    var awemeShareEnable = true

    @JvmField
    @SerializedName("douyin_auth")
    var awemeAuthEnable = true

    @JvmField
    @SerializedName("screen_cap")
    var screenCapEnable = true

    @JvmField
    @SerializedName("video_edit")
    var videoEditEnable = true

    @JvmField
    @SerializedName("ad_feature")
    var adFeatureEnable = true

    @JvmField
    @SerializedName("broadcast_feature")
    var broadCastEnable = true

    @JvmField
    @SerializedName("init_switch")
    var initSwitchEnable = true

    @JvmField
    @SerializedName("profile_feature")
    var profileEnable = true

    /**
     * Returns false on a device without an ARM ABI whatever the switch says: an x86-only device
     * with videoEditEnable true still gets false.
     */
    fun isVideoEditEnabled(context: Context): Boolean {
        if (!isArmCompatible()) {
            return false
        }
        return videoEditEnable
    }

    fun isScreenCapEnabled(context: Context): Boolean {
        if (!isArmCompatible()) {
            return false
        }
        // Screen capture also needs API 21 or higher, so on an ARM device below Lollipop it gives
        // false even when screenCapEnable is true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false
        }
        return screenCapEnable
    }

    override fun toString(): String {
        return "ComponentSwitchConfig(awemeShareEnable=$awemeShareEnable, awemeAuthEnable=$awemeAuthEnable, " +
                "screenCapEnable=$screenCapEnable, videoEditEnable=$videoEditEnable, adFeatureEnable=$adFeatureEnable, " +
                "broadCastEnable=$broadCastEnable, initSwitchEnable=$initSwitchEnable, profileEnable=$profileEnable)"
    }

    companion object {
        private const val SETTINGS_NAME = "component_function_switch"
        private const val TAG = "ComponentSwitchConfig"

        /**
         * Lazy, so the ABI lookup and its log line run once, on the first isArmCompatible call,
         * and the result is cached for the life of the process.
         */
        private val armCompatible by lazy {
            computeArmCompatible()
        }

        fun isArmCompatible(): Boolean {
            return armCompatible
        }

        /**
         * The result's toString goes to the log, so every switch value shows up each time a config
         * is loaded.
         */
        fun loadConfig(): ComponentSwitchConfig {
            val config =
                SettingsJsonParser.parse(ComponentSwitchConfig::class.java, SETTINGS_NAME) ?: ComponentSwitchConfig()
            ALogger.i(TAG, "$config")
            return config
        }

        // True when the device supports armeabi-v7a or arm64-v8a
        fun computeArmCompatible(): Boolean {
            return try {
                // From API 21 the separate 32-bit and 64-bit ABI lists are checked. Older devices
                // expose only CPU_ABI, so there only the primary ABI counts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ALogger.i(
                        TAG,
                        "32 -> ${Build.SUPPORTED_32_BIT_ABIS.contentToString()}, 64 -> ${Build.SUPPORTED_64_BIT_ABIS.contentToString()}"
                    )
                    Build.SUPPORTED_32_BIT_ABIS.contains("armeabi-v7a") ||
                            Build.SUPPORTED_64_BIT_ABIS.contains("arm64-v8a")
                } else {
                    Build.CPU_ABI == "armeabi-v7a" || Build.CPU_ABI == "arm64-v8a"
                }
            } catch (t: Throwable) {
                ALogger.e(TAG, "isArmCompatible failed ${t.message}")
                false
            }
        }
    }
}
