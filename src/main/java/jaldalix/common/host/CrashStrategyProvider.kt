/*
 * Turns the crash-protection settings held by PerformanceConfig into the objects the Godzilla
 * plugins consume. buildLaunchStrategies pairs each configured LaunchStrategy with a
 * crash-matching portrait and a handler that createCrashHandler picks from its type string.
 * crashPortraits copies the configured GBCrashPortrait entries into the common CrashPortrait type.
 * maxFailCount and timeoutMs read limits from the same config and fall back to defaults when the
 * configured value is not positive. Every getter re-reads PerformanceConfig on each access, so
 * results follow the current config and each call returns fresh lists.
 */
package jaldalix.common.host

import android.content.Context
import com.bytedance.platform.godzilla.common.CrashPortrait
import com.bytedance.platform.godzilla.launch.safe.Strategy
import com.bytedance.platform.godzilla.launch.safe.api.CrashHandler
import com.bytedance.platform.godzilla.launch.safe.impl.ClearAllDataHandler
import com.bytedance.platform.godzilla.launch.safe.impl.DatabaseDeleteHandler
import com.bytedance.platform.godzilla.launch.safe.impl.FileDeleteHandler
import com.bytedance.platform.godzilla.launch.safe.impl.FolderDeleteHandler
import com.bytedance.platform.godzilla.launch.safe.impl.SettingClearHandler
import com.bytedance.ttgame.library.luffy.Luffy
import com.bytedance.ttgame.tob.common.host.base.impl.performance.GBCrashPortrait
import com.bytedance.ttgame.tob.common.host.base.impl.performance.LaunchStrategy
import com.volcengine.zeus.Zeus
import org.json.JSONObject

object CrashStrategyProvider {
    /**
     * Type strings matched against a configured strategy's strategyType in createCrashHandler; any
     * other value produces no handler.
     */
    private const val DEL_FILE_TYPE: String = "del_file"
    private const val DEL_FOLDER_TYPE: String = "del_folder"
    private const val CLEAR_DB_TYPE: String = "clear_db"
    private const val CLEAR_SETTINGS_TYPE: String = "clear_settings"
    private const val CLEAR_ALL_TYPE: String = "clear_all"
    private const val HANDLE_PLUGIN_TYPE: String = "handle_plugin"

    /**
     * Settings-clear callback built for the clear_settings type; the configured param becomes the
     * key it removes.
     */
    class SettingsClearer(settingsName: String) : SettingClearHandler.SettingClear {
        private val settingsName: String

        init {
            this.settingsName = settingsName
        }

        /**
         * Removes settingsName from the _gsdk_remote_config_repo store of the Luffy instance, then
         * returns true whatever the removal did.
         */
        override fun eQ(): Boolean {
            Luffy.Companion.getInstance().remove("_gsdk_remote_config_repo", settingsName)
            return true
        }
    }

    /**
     * Handler for the handle_plugin type; its param is a JSON string that may hold
     * pluginPackageName, version and isAllow.
     */
    class PluginDownloadHandler(jsonObject: String?) : CrashHandler("DownloadPluginHandler") {
        var pluginPackageName: String = ""
        var version: Int = 0
        var isAllow: Boolean = false

        init {
            // Missing keys give the opt defaults (empty string, 0, false); a string that does not
            // parse is caught here and leaves the initial values in place.
            try {
                val json = JSONObject(jsonObject)
                pluginPackageName = json.optString("pluginPackageName")
                version = json.optInt("version")
                isAllow = json.optBoolean("isAllow")
            } catch (e: Exception) {
            }
        }

        /**
         * Forwards the three parsed values to Zeus.setAllowDownloadPlugin; the context argument is
         * not used.
         */
        override fun at(context: Context?) {
            Zeus.setAllowDownloadPlugin(pluginPackageName, version, isAllow)
        }

        override fun eP(): String {
            return "DownloadPluginHandler"
        }
    }


    private const val DEFAULT_MAX_FAIL_COUNT = 3
    private const val DEFAULT_TIMEOUT_MS = 10000L

    /**
     * Returns one Strategy per configured LaunchStrategy, in config order, or an empty list when
     * the config has none; an unknown strategy type still yields a Strategy, with a null handler.
     */
    fun buildLaunchStrategies(context: Context?): List<Strategy> {
        val list = ArrayList<Strategy>()
        val launchSafeStrategies: List<LaunchStrategy>? =
            PerformanceConfig.getInstance().launchStrategies
        if (launchSafeStrategies != null) {
            for (myStrategy in launchSafeStrategies) {
                // Fully qualified because this launch-safe CrashPortrait is a different type from
                // the imported common one; unlike crashPortraits, no updateVersion is copied here.
                val launchPortrait = com.bytedance.platform.godzilla.launch.safe.api.CrashPortrait()
                launchPortrait.processName = myStrategy.processName
                launchPortrait.clazzName = myStrategy.clazzName
                launchPortrait.methodName = myStrategy.methodName
                launchPortrait.threadName = myStrategy.threadName
                launchPortrait.detailMessage = myStrategy.detailMessage
                launchPortrait.throwableClassName = myStrategy.throwableClassName
                launchPortrait.osVersion = myStrategy.osVersion
                // maxFailCount is re-read from config for each entry, so every entry gets the
                // value current at that moment.
                list.add(
                    Strategy(
                        launchPortrait,
                        createCrashHandler(myStrategy.strategyType, myStrategy.param),
                        maxFailCount,
                        context
                    )
                )
            }
        }
        return list
    }

    /**
     * Builds a new list on each access from PerformanceConfig.portraits, copying eight match
     * fields per entry, updateVersion included; a null config list gives an empty list.
     */
    val crashPortraits: MutableList<CrashPortrait>
        get() {
            val list = ArrayList<CrashPortrait>()
            val crashPortraits: List<GBCrashPortrait>? =
                PerformanceConfig.getInstance().portraits
            if (crashPortraits != null) {
                for (gbCrashPortrait in crashPortraits) {
                    var crashPortrait = CrashPortrait()
                    crashPortrait.processName = gbCrashPortrait.processName
                    crashPortrait.clazzName = gbCrashPortrait.clazzName
                    crashPortrait.methodName = gbCrashPortrait.methodName
                    crashPortrait.threadName = gbCrashPortrait.threadName
                    crashPortrait.updateVersion = gbCrashPortrait.updateVersion
                    crashPortrait.detailMessage = gbCrashPortrait.detailMessage
                    crashPortrait.throwableClassName = gbCrashPortrait.throwableClassName
                    crashPortrait.osVersion = gbCrashPortrait.osVersion
                    list.add(crashPortrait)
                }
            }
            return list
        }

    // Maps a configured strategy type to its crash handler; unknown types yield null.
    private fun createCrashHandler(type: String, param: String): CrashHandler? {
        when (type) {
            DEL_FILE_TYPE -> return FileDeleteHandler(param)
            DEL_FOLDER_TYPE -> return FolderDeleteHandler(param)
            CLEAR_DB_TYPE -> return DatabaseDeleteHandler(param)
            CLEAR_SETTINGS_TYPE -> return SettingClearHandler(SettingsClearer(param))
            CLEAR_ALL_TYPE -> return ClearAllDataHandler()
            HANDLE_PLUGIN_TYPE -> return PluginDownloadHandler(param)
        }
        return null
    }

    /**
     * Configured launchCrashLimit if positive, else 3; for example 0 or -2 both give 3, while 5
     * stays 5.
     */
    val maxFailCount: Int
        get() {
            val strategies: PerformanceConfig = PerformanceConfig.getInstance()
            val i = strategies.launchCrashLimit
            return if (i > 0) i else DEFAULT_MAX_FAIL_COUNT
        }

    /**
     * Same fallback rule as maxFailCount: a launchCrashTimeout of 0 gives 10000, while 2500 stays
     * 2500.
     */
    val timeoutMs: Long
        get() {
            val strategies: PerformanceConfig =
                PerformanceConfig.getInstance()
            val j = strategies.launchCrashTimeout
            return if (j > 0) j else DEFAULT_TIMEOUT_MS
        }
}
