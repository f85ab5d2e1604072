/*
 * Supplies the extra key-value data attached to crash reports. A single map is filled at
 * construction with build and ABI details. Each getUserData call refreshes it with the root flag
 * and app-log common parameters, plus thread and memory figures for Java, launch and native
 * crashes, then returns it as is. putPluginVersions writes into the same map, so a later write
 * under the same key replaces the earlier value.
 */
package jaldalix.common.host

import com.apm.insight.AttachUserData
import com.apm.insight.CrashType
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.framework.util.AppInfoUtil
import com.bytedance.ttgame.tob.common.host.framework.util.DeviceInfoUtils
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

class CrashUserDataProvider : AttachUserData {

    /**
     * Shared map that persists across calls; getUserData returns this instance rather than a copy,
     * so callers see later updates.
     */
    private val commonParams: MutableMap<String?, String?>

    init {
        val params: MutableMap<String?, String?> = HashMap()
        commonParams = params
        params.put("git_sha", "436c24db7")
        commonParams.put("git_branch", "mirror/25000/dev_2.5.0.0-f14041f4")
        commonParams.put(
            "abi",
            System.getProperty("os.arch") ?: ""
        )
        // Read once here, so CommonCoreData must already hold the host version when this provider
        // is built.
        commonParams.put(
            "sdkVersion",
            CommonCoreData.getInstance().hostVersion.first
        )
    }

    override fun getUserData(crashType: CrashType?): Map<String?, String?> {
        // Other crash types skip this refresh, so figures written by an earlier call stay in the
        // map.
        if (crashType == CrashType.JAVA || crashType == CrashType.LAUNCH || crashType == CrashType.NATIVE) {
            putThreadOomInfo()
        }
        putRootFlag()
        addAppLogParams()
        return commonParams
    }

    /**
     * Each version is stored as its decimal string under the plugin's own key, e.g. an entry of 12
     * becomes "12".
     */
    fun putPluginVersions(pluginVersion: Map<String, Int>) {
        for (entry in pluginVersion.entries) {
            commonParams.put(entry.key, entry.value.toString())
        }
    }

    private fun addAppLogParams() {
        ServiceManager.getService(IAppLogService::class.java).putCommonParams(commonParams, true)
        // Runs after putCommonParams, so for a local-test build or a host version containing
        // alpha, such as 1.0-alpha, channel becomes local_test and version_name the host version,
        // replacing any same-key values.
        if (AppInfoUtil.isLocalTest(CommonCoreData.getInstance().appContext) || CommonCoreData.getInstance().hostVersion.first.contains(
                "alpha"
            )
        ) {
            commonParams.put("channel", "local_test")
            commonParams.put("version_name", CommonCoreData.getInstance().hostVersion.first)
        }
    }

    private fun putRootFlag() {
        commonParams.put(
            "root",
            DeviceInfoUtils.isRooted().toString()
        )
    }

    private fun putThreadOomInfo() {
        val threadOOMInfo = DeviceInfoUtils.getThreadOOMInfo()
        commonParams.put("vmPeak", threadOOMInfo.vmPeak.toString())
        commonParams.put("vmSize", threadOOMInfo.vmSize.toString())
        commonParams.put("fdCount", threadOOMInfo.fdCount.toString())
        commonParams.put("maxFdCount", threadOOMInfo.maxFdCount.toString())
        commonParams.put("threadCount", threadOOMInfo.threadCount.toString())
    }
}
