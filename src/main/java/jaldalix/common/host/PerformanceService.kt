/*
 * Starts optional runtime performance and crash-protection tooling for the host app.
 * initPerformanceMonitor runs only while enabled is true. It first shrinks the VM through Jato,
 * initializing Jato on first use. It then builds and starts Godzilla with a pthread-create hook,
 * an uncaught-exception plugin and a launch-safe plugin. The two nested fetchers feed those
 * plugins from CrashStrategyProvider and CommonCoreData and report results to the monitor service
 * and log; each initialization step catches any Throwable and logs it.
 */
package jaldalix.common.host

import android.app.Application
import android.content.Context
import com.bytedance.common.jato.Jato
import com.bytedance.platform.godzilla.Godzilla
import com.bytedance.platform.godzilla.common.CrashPortrait
import com.bytedance.platform.godzilla.crash.uncaughtexecption.SuperUncaughtExceptionPlugin
import com.bytedance.platform.godzilla.launch.safe.LaunchSafePlugin
import com.bytedance.platform.godzilla.launch.safe.Strategy
import com.bytedance.platform.godzilla.plugin.StartType
import com.bytedance.platform.godzilla.sysopt.PthreadCreateHookPlugin
import com.bytedance.ttgame.tob.common.host.base.api.monitor.IMonitorService
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.PerformanceDelegate
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.network.AppExecutors
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean

class PerformanceService : PerformanceDelegate {

    /**
     * initPerformanceMonitor returns without doing anything while this is false.
     */
    private var enabled = false

    /**
     * Atomic so only one caller claims Jato initialization; it is reset to false on failure so a
     * later call can retry.
     */
    private val jatoInitialized: AtomicBoolean = AtomicBoolean(false)

    /**
     * Set only after Godzilla starts, so a call that throws before that point leaves it false and
     * a later call tries again.
     */
    private var godzillaInitialized: Boolean = false

    override fun initPerformanceMonitor(context: Context) {
        if (!enabled) {
            return
        }
        // VM shrinking runs before Godzilla setup, and shrinkVm catches its own errors, so
        // Godzilla setup is still reached.
        shrinkVm(context)
        initGodzilla(context)
    }

    private fun initGodzilla(context: Context) {
        try {
            val instance: PerformanceConfig = PerformanceConfig.getInstance()
            if (instance.godzillaSwitch && !godzillaInitialized) {
                // The cast needs an Application; any other Context throws, and the catch below
                // logs it.
                val builder: Godzilla.Builder = Godzilla.Builder(context as Application)
                // The configured threadSize is multiplied by 1024 before being passed, e.g. 256
                // becomes 262144.
                builder.plugin(PthreadCreateHookPlugin(instance.threadSize * 1024))
                builder.plugin(SuperUncaughtExceptionPlugin(CrashConfigFetcher(), context))
                builder.plugin(LaunchSafePlugin(LaunchSafeConfigFetcher(context)))
                // After init and start, a second start with REGISTER_EXCEPTION follows through
                // Godzilla.with().
                Godzilla.init(builder.build()).start()
                Godzilla.with().start(StartType.REGISTER_EXCEPTION)
                godzillaInitialized = true
                return
            }
            ALogger.d(TAG, "GODZILLA config is close or already init")
        } catch (e: Throwable) {
            ALogger.e(TAG, "GODZILLA config is error", e)
        }
    }

    private fun initJato(context: Context?) {
        try {
            // Only the caller that flips the flag from false to true runs the init; others skip it
            // even if that init is still running.
            if (jatoInitialized.compareAndSet(false, true)) {
                if (context == null) {
                    ALogger.e(TAG, "context is null when init, abort")
                    jatoInitialized.set(false)
                    return
                }
                // Uses the application context and the network IO executor, cast to
                // ExecutorService.
                Jato.init(
                    context.applicationContext,
                    false,
                    JatoStateListener(),
                    AppExecutors.getInstance().networkIO() as ExecutorService
                )
                ALogger.d(TAG, "initialized!")
            }
        } catch (e: Throwable) {
            ALogger.e(TAG, "Something wrong when init!", e)
            jatoInitialized.set(false)
        }
    }

    private fun shrinkVm(context: Context?) {
        try {
            if (!PerformanceConfig.getInstance().shrinkVmSwitch) {
                ALogger.d(TAG, "shrink_vm config is false")
                return
            }
            // Jato is initialized lazily here the first time shrinking is switched on.
            if (!jatoInitialized.get()) {
                initJato(context)
            }
            Jato.shrinkVM()
        } catch (e: Throwable) {
            ALogger.e(TAG, "shrink_vm config is error!", e)
        }
    }


    class CrashConfigFetcher : SuperUncaughtExceptionPlugin.ConfigFetcher {
        /**
         * Falls back to an empty list if building the portraits throws, so the plugin always
         * receives a list.
         */
        override fun eR(): List<CrashPortrait> {
            return try {
                CrashStrategyProvider.crashPortraits
            } catch (e: Throwable) {
                ArrayList<CrashPortrait>()
            }
        }



        /**
         * App version name and code come from the first and second parts of the host version pair.
         */
        override fun getAppVersion(): String {
            return CommonCoreData.getInstance().hostVersion.first
        }

        override fun eS(): Int {
            return CommonCoreData.getInstance().hostVersion.second
        }

        /**
         * Sends the portrait's string form, or an empty string for null, to the monitor service
         * with a fresh Throwable carrying the same text; any error while reporting is swallowed.
         */
        override fun a(crashPortrait: CrashPortrait?) {
            try {
                val crashInfo = if (crashPortrait != null) crashPortrait.toString() else ""
                ServiceManager.getService(IMonitorService::class.java)
                    .ensureNotReachHere("PerformanceService", crashInfo, Throwable(crashInfo))
                ALogger.d("PerformanceService", "crash info$crashInfo")
            } catch (ignored: Throwable) {
            }
        }




    }

    class LaunchSafeConfigFetcher(context: Context?) : LaunchSafePlugin.IFetchConfig {
        private val context: Context?

        init {
            this.context = context
        }

        /**
         * Builds strategies with the context given at construction; an exception yields an empty
         * list.
         */
        override fun eT(): List<Strategy> {
            return try {
                CrashStrategyProvider.buildLaunchStrategies(context)
            } catch (e: Throwable) {
                ArrayList<Strategy>()
            }
        }

        /**
         * Both limits are read from CrashStrategyProvider on each call, so they follow the current
         * config.
         */
        override fun eM(): Int {
            return CrashStrategyProvider.maxFailCount
        }

        override fun eN(): Long {
            return CrashStrategyProvider.timeoutMs
        }

        /**
         * Reports the strategy, crash key and count to the monitor service and the info log;
         * errors while reporting are swallowed.
         */
        override fun a(strategy: Strategy?, crashKey: String?, count: Int) {
            try {
                val message = "fixSuccessful, strategy: $strategy, crashKey: $crashKey, count: $count"
                ServiceManager.getService(IMonitorService::class.java)
                    .ensureNotReachHere("PerformanceService", message, Throwable(message))
                ALogger.i("PerformanceService", message)
            } catch (ignored: Throwable) {
            }
        }

        /**
         * Only logs; unlike the method above, nothing is sent to the monitor service.
         */
        override fun h(crashKey: String?, count: Int) {
            ALogger.i("PerformanceService", "occurSerialCrash, crashKey: $crashKey, count: $count")
        }

    }

    companion object {
        private const val TAG = "PerformanceService"
    }
}
