/*
 * Works out a debug level once per process and caches it, decides from it and the local-test check
 * whether reporting is on, and copies the AppLog device id into the AppLog service's header info.
 * getDebugLevel tries the core config's debug mode first, then a level file, and otherwise settles
 * on ERROR_LEVEL; isReportEnabled reads that cached level. syncDeviceIdToHeader uses an atomic
 * flag so the header is written only once, after a non-empty id is available.
 */
package jaldalix.common.host

import android.content.Context

import com.apm.applog.AppLog
import com.bytedance.common.utility.io.IOUtils
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.framework.util.AppInfoUtil
import com.bytedance.ttgame.tob.common.host.framework.util.StringUtil
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

object HostDebugInfo {
    private const val UNSET_LEVEL = -2
    private const val ERROR_LEVEL = -1
    private const val DID_HEADER_KEY = "apm_insight_did"
    /**
     * UNSET_LEVEL means not yet resolved; after the first getDebugLevel call this holds 2, a file
     * value in 2..7, or ERROR_LEVEL, and nothing here resets it.
     */
    private var debugLevel = UNSET_LEVEL
    private val headerSynced = AtomicBoolean(false)

    fun getChannelName(context: Context): String {
        return if (AppInfoUtil.isLocalTest(context)) "local_test" else "osdk"
    }

    fun isReportEnabled(context: Context): Boolean {
        // ERROR_LEVEL (-1) fails the check, so reporting then depends only on the local-test
        // check; any resolved level from 2 to 7 passes.
        return (getDebugLevel(context) >= 0) || AppInfoUtil.isLocalTest(context)
    }

    fun getDebugLevel(context: Context): Int {
        if (debugLevel != UNSET_LEVEL) {
            return debugLevel
        }
        // Debug mode in the core config wins over the file and fixes the level at 2 without
        // touching storage.
        if (CommonCoreData.getInstance().config.debugMode) {
            debugLevel = 2
            return debugLevel
        }
        var inputStreamReader: InputStreamReader? = null
        var bufferedReader: BufferedReader? = null
        try {
            // The level may be set by a debug file in the external files directory; only 2..7 is accepted
            val filePath = File(context.getExternalFilesDir(null), "jaldalix_debug${ConfigManager.getInstance().debugConfig.suffix}")
            if (filePath.isFile && filePath.exists()) {
                inputStreamReader = InputStreamReader(FileInputStream(filePath))
                bufferedReader = BufferedReader(inputStreamReader)
                // An empty file or a line that is not a number throws here, is caught below and
                // ends as ERROR_LEVEL; a value such as 9 is outside 2..7 and also falls through to
                // ERROR_LEVEL.
                val level = bufferedReader.readLine().toInt()
                if (level in 2..7) {
                    debugLevel = level
                    return level
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        } finally {
            IOUtils.close(inputStreamReader)
            IOUtils.close(bufferedReader)
        }
        // Caching the failure means the file is not checked again, so a debug file added later in
        // the same process has no effect.
        debugLevel = ERROR_LEVEL
        return ERROR_LEVEL
    }

    fun syncDeviceIdToHeader() {
        if (headerSynced.get()) {
            return
        }
        val did = AppLog.getInstance("234224")?.did
        // Returning before the flag is set lets a later call retry once AppLog has an id.
        if (StringUtil.isNullOrEmpty(did)) {
            return
        }
        val headerInfo = HashMap<String, Any>()
        headerInfo[DID_HEADER_KEY] = did ?: ""
        ServiceManager.getService(IAppLogService::class.java)?.setHeaderInfo(headerInfo)
        headerSynced.set(true)
    }

    fun getDeviceId(): String {
        // Yields an empty string when either the AppLog instance or its id is null.
        return AppLog.getInstance("234224")?.did ?: ""
    }
}
