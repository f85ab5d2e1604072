/*
 * Decides whether the running process is the app's main process and caches the answer for later
 * calls. isMainProcess computes the process name once, under a lock, and stores the result in
 * mainProcessCache. To get the name, it first looks for the current pid among ActivityManager's
 * running app processes. If that finds nothing or throws, it reads /proc/<pid>/cmdline instead.
 * Any failure is logged through GuardHost.log.
 */
package jaldalix.optional.aweme

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import android.util.Log
import java.io.BufferedReader
import java.io.FileInputStream
import java.io.InputStreamReader

object MainProcessChecker {

    /**
     * Null until the first isMainProcess call computes it; as a public var, any caller can also
     * set or clear it.
     */
    var mainProcessCache: Boolean? = null

    /**
     * True only for a name with no ':' that equals packageName: with package "com.example",
     * "com.example" gives true and "com.example:push" gives false.
     */
    fun Context.isMainProcess(): Boolean {
        if (mainProcessCache == null) {
            synchronized(this) {
                // Checked again inside the lock so a thread that waited on it does not recompute
                // the value.
                if (mainProcessCache == null) {
                    val processName = getCurProcessName(this)
                    logMessage("curProcessName=${processName}")
                    mainProcessCache = processName != null && !processName.contains(":") && processName == packageName
                }
            }
        }
        // Not null here, because the block above assigns it whenever it was null.
        return mainProcessCache!!
    }

    private fun getCurProcessName(context: Context): String? {
        try {
            val pid = Process.myPid()
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // If this list is null, the loop throws, and the catch below sends control to the
            // /proc fallback.
            val appProcs = am.runningAppProcesses

            for (procInfo in appProcs) {
                if (procInfo.pid == pid) {
                    return procInfo.processName
                }
            }
        } catch (e: Exception) {
            logMessage("getCurProcessName error, e=" + Log.getStackTraceString(e))
        }

        return getCurProcessNameFromProc()
    }

    private fun getCurProcessNameFromProc(): String? {
        var cmdlineReader: BufferedReader? = null
        try {
            val cmdlineFile = "/proc/" + Process.myPid() + "/cmdline"
            // ISO-8859-1 maps each byte to exactly one char, so the bytes of the name come through
            // unchanged.
            cmdlineReader = BufferedReader(InputStreamReader(FileInputStream(cmdlineFile), "iso-8859-1"))
            var c: Int
            val processName = StringBuilder()
            while (true) {
                c = cmdlineReader.read()
                // cmdline holds NUL-separated arguments, so reading stops at the first 0 byte or
                // at end of stream (-1) and keeps only the first argument; an empty file yields
                // "".
                if (c > 0) {
                    processName.append(c.toChar())
                } else {
                    return processName.toString()
                }
            }
        } catch (e: Throwable) {
            logMessage("getCurProcessNameFromProc error, e=" + Log.getStackTraceString(e))
        } finally {
            if (cmdlineReader != null) {
                try {
                    cmdlineReader.close()
                } catch (e: Exception) {
                    logMessage("getCurProcessNameFromProc, cmdlineReader.close() error, e=" + Log.getStackTraceString(e))
                }

            }
        }
        // Reached only when opening or reading the file threw.
        return null
    }

    private fun logMessage(msg: String?) {
        GuardHost.log(msg)
    }
}
