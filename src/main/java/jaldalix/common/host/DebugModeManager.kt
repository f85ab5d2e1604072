/*
 * Records uncaught exceptions in debug builds and shows them on the next launch. start() adds a
 * network interceptor, and init(context) stores the context, may show a dialog, and installs this
 * object as the default uncaught exception handler. It does the last step only when debugMode is
 * on and the devtools service is absent. On a crash it serializes the throwable into a cache file,
 * sets a persisted flag and shows a toast from a background thread. It forwards to the earlier
 * handler two seconds later. On the next init the flag opens DebugModeActivity, which can list
 * records through getCrashRecords.
 */
package jaldalix.common.host

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.widget.Toast
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.network.IRetrofitService
import com.bytedance.ttgame.tob.common.host.main.debug.DebugModeActivity
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR
import com.bytedance.ttgame.tob.framework.service.annotation.IService
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InvalidClassException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.util.ArrayList
import java.util.Collections
import java.util.Date

/**
 * DebugModeManager records crashes and displays related information.
 * Depends on CommonCoreData#debugMode to make it work.
 */
internal object DebugModeManager : Thread.UncaughtExceptionHandler {
    private const val TAG = "DebugModeManager"
    private const val PREFS_NAME = "debug_mode_prefs"
    private const val LAST_CRASH_KEY = "last_crash_happened"
    /**
     * Loaded by name through reflection in hasDevTools.
     */
    private const val DEV_TOOLS_SERVICE_CLASS = "com.bytedance.ttgame.tob.optional.devtools.api.IDevToolsService"

    private var mContext: Context? = null
    private var previousHandler: Thread.UncaughtExceptionHandler? = null
    /**
     * Created on first use, normally inside uncaughtException, so the toast and the delayed
     * forward run on this thread's looper and not on the crashing thread.
     */
    private val handlerLazy = lazy {
        val handlerThread = HandlerThread(TAG)
        handlerThread.start()
        Handler(handlerThread.looper)
    }
    private val handler: Handler get() = handlerLazy.value
    private var started = false
    private var initialized = false
    /**
     * Null means not yet checked, and the first result is cached for the life of the process.
     */
    private var devToolsAvailable: Boolean? = null

    /**
     * The service counts as present only if the class loads and ServiceManager returns an instance
     * for it, and any Throwable counts as absent.
     */
    private fun hasDevTools(): Boolean {
        devToolsAvailable?.let { return it }
        // we cannot import the class directly, use reflection to check if the class exists
        return try {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(DEV_TOOLS_SERVICE_CLASS) as Class<IService>
            ServiceManager.getService(cls) != null
        } catch (t: Throwable) {
            ALogger.d(TAG, "not found devtools", t)
            false
        }.also { result ->
            devToolsAvailable = result
        }
    }

    /**
     * The two checks differ. For example, with debugMode false and devtools present, isDebugOnly
     * is false but isDebugModeActive is true, so the dialog shows without the crash button and no
     * crash handler is installed.
     */
    private fun isDebugOnly(): Boolean {
        return CommonCoreData.getInstance().config.debugMode && !hasDevTools()
    }

    private fun isDebugModeActive(): Boolean {
        return CommonCoreData.getInstance().config.debugMode || hasDevTools()
    }

    fun start() {
        // Repeated calls do nothing, so the interceptor is added at most once.
        if (started) return
        started = true
        // add interceptor early
        addNetworkInterceptor()
    }

    private fun addNetworkInterceptor() {
        if (isDebugOnly()) {
            ServiceManager.getService(IRetrofitService::class.java).addInterceptor {
                return@addInterceptor DebugModeInterceptor()
            }
        }
    }

    fun init(context: Context) {
        // Only the first context is kept, and later calls are ignored.
        if (initialized) return
        initialized = true
        mContext = context
        if (isDebugModeActive()) {
            showDebugDialog()
        }
        installCrashHandler()
    }

    private fun showDebugDialog() {
        val alert = AlertDialog.Builder(mContext)
        alert.setTitle("Debug Mode")
        val message = DynamicR.getResId("debug_mode_remind_message", "string")
        alert.setMessage(message)
        alert.setCancelable(false)
        alert.setPositiveButton("知道了") { di, _ ->
            if (di != null) {
                di.cancel()
            }
        }
        // the crash stack option is only offered when devtools is not available
        if (isDebugOnly()) {
            alert.setNegativeButton("查看上一次崩溃栈") { di, i ->
                if (di != null) {
                    di.cancel()
                }
                openDebugActivity()
            }
        }
        alert.show()
    }

    private fun installCrashHandler() {
        if (!isDebugOnly()) {
            // don't do anything
            return
        }
        // Keeps previousHandler from pointing at this object, which would make forwarding call
        // itself.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previousHandler = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler(this)
        }
        // The flag was left by a crash in an earlier run, so the crash activity opens on startup.
        if (hasRecentCrash()) {
            val message = DynamicR.getResId("debug_mdoe_showing_recent_crash_message", "string")
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show()
            openDebugActivity()
        }
    }

    private fun openDebugActivity() {
        // Clearing the flag first keeps the activity from reopening on the next launch.
        setCrashFlag(false)
        val intent = Intent(mContext, DebugModeActivity::class.java)
        // Needed because the stored context may not be an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        mContext?.startActivity(intent)
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        ALogger.d(TAG, thread.toString())
        ALogger.d(TAG, Log.getStackTraceString(throwable))
        // The file name comes from Date().toString(), which has one-second resolution, so two
        // crashes in the same second map to the same path.
        writeCrash(throwable, createCrashFile())
        // commit writes synchronously, so the flag is on disk before the process is handed on.
        setCrashFlag(true)
        handler.post { showRecordingToast() }
        // delay crash, let us show the notification for recording
        handler.postDelayed({ forwardToPreviousHandler(thread, throwable) }, 2000)
    }

    private fun showRecordingToast() {
        val message = DynamicR.getResId("debug_mode_record_crash_information", "string")
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show()
    }

    private fun forwardToPreviousHandler(t: Thread, e: Throwable) {
        // With no previous handler, nothing further happens after the delay.
        previousHandler?.uncaughtException(t, e)
    }

    private fun hasRecentCrash(): Boolean {
        val preferences = mContext?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // Returns false when init has not stored a context.
        return preferences?.getBoolean(LAST_CRASH_KEY, false) ?: false
    }

    private fun setCrashFlag(crash: Boolean) {
        val preferences = mContext?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val editor = preferences?.edit()
        editor?.putBoolean(LAST_CRASH_KEY, crash)
        editor?.commit()
    }

    private fun getCrashDir(): File {
        // Throws if init has not run, because the context is required.
        val path = mContext!!.cacheDir.toString() + File.separator + "crash"
        var folder = File(path)
        if (!folder.exists()) {
            // The result of mkdir is not checked, so a failure shows up later as an IOException in
            // writeCrash or as null from listFiles.
            folder.mkdir()
        }
        return folder
    }

    private fun createCrashFile(): File {
        val name = Date().toString()
        val crashDir = getCrashDir()
        return File(crashDir.toString() + File.separator + name)
    }

    fun getCrashRecords(): List<TimedThrowable> {
        val director = getCrashDir()
        val fileList = director.listFiles()
        val list = ArrayList<TimedThrowable>()
        // listFiles returns null when the directory cannot be listed, and an empty list is
        // returned then.
        fileList ?: return list
        for (file in fileList) {
            val throwable = readCrash(file)
            // Files that fail to read, or that hold something other than a Throwable, are skipped,
            // and the file's modification time serves as the crash time.
            if (throwable is Throwable) {
                list.add(TimedThrowable(throwable, file.lastModified()))
            }
        }
        // Reverse natural order of TimedThrowable, so ordering depends on its compareTo.
        Collections.sort(list, Collections.reverseOrder())
        return list
    }

    /**
     * Returns false on an IOException, which the crash path ignores.
     */
    private fun writeCrash(obj: Serializable, file: File): Boolean {
        var fos: FileOutputStream? = null
        var oos: ObjectOutputStream? = null
        try {
            fos = FileOutputStream(file)
            oos = ObjectOutputStream(fos)
            oos.writeObject(obj)
            oos.flush()
            return true
        } catch (e: IOException) {
            ALogger.d(TAG, e.toString())
            return false
        } finally {
            closeSafety(oos)
            closeSafety(fos)
        }
    }

    /**
     * read Serializable from file
     */
    private fun readCrash(file: File?): Serializable? {
        if (file == null || !file.exists() || file.isDirectory) {
            return null
        }
        var fis: FileInputStream? = null
        var ois: ObjectInputStream? = null
        try {
            fis = FileInputStream(file)
            ois = ObjectInputStream(fis)
            return ois.readObject() as Serializable
        } catch (e: IOException) {
            // A class version mismatch cannot be read later either, so that file is deleted, while
            // other failures leave the file in place.
            if (e is InvalidClassException) {
                file.delete()
            }
            ALogger.d(TAG, e.toString())
        } catch (e: ClassNotFoundException) {
            ALogger.d(TAG, e.toString())
        } finally {
            closeSafety(ois)
            closeSafety(fis)
        }
        return null
    }

    /**
     * Swallows close errors so the caller's finally block still goes on to close the underlying
     * stream.
     */
    private fun closeSafety(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: IOException) {
            ALogger.d(TAG, e.toString())
        }
    }
}
