package jaldalix.common.host

import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR

/**
 * Settings of the plugin prepare/update flow and the texts of the update screen (app strings).
 */
class ZeusPluginConfig private constructor() {
    /** 2: only events in techReportWhitelist are reported; 3: none; other: all. */
    @JvmField var techReportMode: Int = 1
    @JvmField var techReportWhitelist: String? = null
    @JvmField var requestTimeoutMillis: Long = 5000L
    /** 1 async, 2 async block, 3 disable. */
    @JvmField var forceUpdateMode: Int = 1
    @JvmField var allowFallback: Boolean = true
    @JvmField var checkDependency: Boolean = true
    @JvmField var checkHostType: Boolean = true
    @JvmField var dialogTitle: String = text("jaldalix_plugin_update_title")
    @JvmField var dialogContentUpdating: String = text("jaldalix_plugin_update_updating")
    @JvmField var dialogContentNeedRestart: String = text("jaldalix_plugin_update_need_restart")
    @JvmField var dialogContentFailed: String = text("jaldalix_plugin_update_failed")

    override fun toString(): String =
        "ZeusPluginConfig(techReportMode=$techReportMode, requestTimeoutMillis=$requestTimeoutMillis, " +
            "forceUpdateMode=$forceUpdateMode, allowFallback=$allowFallback, checkDependency=$checkDependency, " +
            "checkHostType=$checkHostType)"

    companion object {
        @Volatile
        private var instance: ZeusPluginConfig? = null

        @JvmStatic
        fun getInstance(): ZeusPluginConfig =
            instance ?: synchronized(this) { instance ?: ZeusPluginConfig().also { instance = it } }

        private fun text(name: String): String {
            val id = DynamicR.getResId(name, "string")
            return if (id == 0) "" else CommonCoreData.getInstance().appContext.getString(id)
        }
    }
}
