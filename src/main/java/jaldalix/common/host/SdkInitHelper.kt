/*
 * Runs the SDK's staged init as a state machine over StateManager: init rejects calls that arrive
 * mid-stage, defers until PREPARED, checks the init switch and config, and runs the channel's
 * preInit. It then either loads the optional AppLog init service to obtain a device id or goes
 * straight to realInit, which runs the channel's init and sets INITIALIZED. registerChannelGetter
 * must run before init reaches the channel lookup, since it fills the lateinit getter and
 * subscribes this object so onStateChanged can replay a deferred init. Callbacks are wrapped in
 * InitCallbackWrapper so one start time spans the whole sequence in monitor events.
 */
package jaldalix.common.host

import android.app.Activity
import android.app.Application
import android.text.TextUtils
import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback
import com.bytedance.ttgame.tob.common.host.api.config.InitConfig
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService
import com.bytedance.ttgame.tob.common.host.base.api.monitor.JALDALIXMonitor
import com.bytedance.ttgame.tob.common.host.base.api.monitor.IMonitorService
import com.bytedance.ttgame.tob.common.host.base.api.service.OptionalServiceManager
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.delegate.api.HostService
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.util.ProcessUtils
import com.bytedance.ttgame.tob.common.host.main.InitCallbackWrapper
import com.bytedance.ttgame.tob.common.plugin.api.IChannel
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.bytedance.ttgame.tob.optional.applog.api.IAppLogInitService
import jaldalix.common.host.StateManager.State
import jaldalix.common.host.StateManager.StateListener

object SdkInitHelper : StateListener {

    private const val TAG = "SdkInitHelper"

    @Volatile
    private var pendingInit: PendingInit? = null

    /**
     * Looked up by step name, "preInit" or "init"; reading it before registerChannelGetter throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mChannelGetter: (String) -> IChannel?

    fun registerChannelGetter(channelGetter: (String) -> IChannel?) {
        this.mChannelGetter = channelGetter
        StateManager.addListener(this)
    }

    class PendingInit(val activity: Activity, val callback: InitCallback?)

    fun init(activity: Activity, initCallback: InitCallback?, initConfig: InitConfig?) {
        ALogger.i(
            TAG,
            "[osdk_init]SdkInitHelper.init: ${
                if (initConfig == null) "" else
                    "packageChannel: ${initConfig.packageChannel}, " +
                            "packageTag: ${initConfig.packageTag}, " +
                            "extraInfo: ${initConfig.extraInfo}"
            }"
        )
        /**
         * Stored before any state check, so even a call that is dropped or deferred below replaces
         * the stored config.
         */
        CommonCoreData.getInstance().initConfig = initConfig

        /**
         * A caller passing an InitCallbackWrapper keeps its original start time; any other
         * callback, null included, is wrapped with the current time. isWrapper is reported as
         * "recursion" and decides the INITIALIZING_DID branch.
         */
        val isWrapper = initCallback is InitCallbackWrapper
        val callback = (initCallback as? InitCallbackWrapper) ?: InitCallbackWrapper.wrap(
            initCallback, System.currentTimeMillis()
        )
        val startTime = (callback as? InitCallbackWrapper)?.start ?: System.currentTimeMillis()

        /**
         * In the pre-init and after-did stages the call returns without invoking the callback, so
         * that caller is never told the outcome.
         */
        if (StateManager.isInitializingPreInit) {
            ALogger.w(TAG, "[osdk_init]init, initializing pre init stage!")
            return
        } else if (StateManager.isInitializingDid) {
            // During INITIALIZING_DID only a wrapped callback proceeds: with a non-empty did it
            // goes on to initOnDidGot, otherwise it fails with -3.
            if (!isWrapper) {
                ALogger.w(TAG, "[osdk_init]init, AppLog initialing and calling from CP!")
                return
            } else if (!TextUtils.isEmpty(
                    ServiceManager.getService(IAppLogService::class.java).did
                )
            ) {
                initOnDidGot(activity, callback, startTime)
            } else {
                ALogger.w(TAG, "[osdk_init]init, AppLog has been init but did is not ok!")
                callback.onFailed(
                    -3, "AppLog has been init but did is not ok!"
                )
            }
            return
        } else if (StateManager.isInitializingAfDidGot) {
            ALogger.w(TAG, "[osdk_init]init, initializing after get did stage!")
            return
        } else if (StateManager.isInitialized) {
            // Repeat calls after success get onSuccessLight instead of rerunning the sequence.
            ALogger.w(TAG, "[osdk_init]init, after initialized success! callback=$initCallback")
            (callback as? InitCallbackWrapper)?.onSuccessLight()
            return
        }

        /**
         * Runs for every call that passes the stage guards, including one deferred just below.
         */
        PrivacyManager.onInitStart()

        /**
         * State is compared by order, so any state before PREPARED defers; onStateChanged replays
         * it through GBCommonSDK.init.
         */
        if (StateManager.state < State.PREPARED) {
            ALogger.i(TAG, "[osdk_init]prepare not finish, init will be continue on prepare success.")
            pendingInit = PendingInit(activity, callback)
            return
        }

        val initSwitchData = CommonCoreData.getInstance().initSwitchData
        /**
         * A null switch skips this check; a closed one fails with -13, and a null reason becomes
         * the text "null".
         */
        if (initSwitchData != null && !initSwitchData.enableOsdkInit()) {
            ALogger.i(TAG, "[osdk_init]initSwitch is Closed")
            callback.onFailed(
                -13, CommonCoreData.getInstance().initSwitchData?.osdkStatusOffReason.toString()
            )
            return
        }

        /**
         * Config failures occur before any state change, so the state stays where it was.
         */
        if (!validateConfig(callback)) {
            return
        }
        /**
         * INIT_FAIL is accepted as well as PREPARED, so calling init again after a failure
         * restarts from preInit.
         */
        if (StateManager.isPrepared || StateManager.isInitFail) {
            StateManager.changeState(State.INITIALIZING_PRE_INIT)
        }

        /**
         * The monitor status is "-1" when no channel comes back and "0" when one does.
         */
        val channel = mChannelGetter.invoke("preInit")
        JALDALIXMonitor.monitorInitEvent(
            "osdk_monitor_init_cost", mapOf(
                "status" to if (channel == null) "-1" else "0", "recursion" to isWrapper.toString()
            ), System.currentTimeMillis() - startTime, "step_get_channel"
        )
        /**
         * If no channel is returned, init fails here with the state set to INIT_FAIL so it can be
         * retried; the monitor event above records status -1.
         */
        if (channel == null) {
            failForNoChannel("preInit", callback)
            return
        }
        channel?.preInit(activity) { result: Boolean, message: String? ->
            JALDALIXMonitor.monitorInitEvent(
                "osdk_monitor_init_cost",
                mapOf(
                    "status" to result.toString(),
                    "recursion" to isWrapper.toString()
                ),
                System.currentTimeMillis() - startTime, "step_pre_init"
            )
            if (result.not()) {
                ALogger.w(TAG, "[osdk_init]Init was interrupted due to $message")
                // preInit failures are reported with -2 and the channel's message.
                callback.onFailed(-2, message)
            } else {
                // onPrivacyAgreed runs when either flag is set, not only on first agreement.
                if (CommonCoreData.getInstance().needRequestDataLinkSwitch() || CommonCoreData.getInstance().isNeedInitOnPrivacyAgreed) {
                    PrivacyManager.onPrivacyAgreed()
                }

                // 隐私协议首次同意，执行需要在同意之后进行的初始化：npth、salvage
                if (CommonCoreData.getInstance().isNeedInitOnPrivacyAgreed) {
                    ALogger.i(TAG, "[osdk_init]privacy protocol is first agreed")
                    CommonCoreData.getInstance().setPrivacyAgreed(true)
                    // ?. skips the npth and salvage delegates when HostService or a delegate is
                    // null.
                    val hostService = ServiceManager.getService(HostService::class.java)
                    hostService?.npthDelegate?.initNpth(activity)
                    hostService?.salvageLogDelegate?.initSalvageLog(activity)

                    JALDALIXMonitor.monitorInitEvent(
                        "osdk_monitor_init_cost",
                        mapOf(
                            "status" to result.toString(),
                            "recursion" to isWrapper.toString()
                        ),
                        System.currentTimeMillis() - startTime, "step_privacy_agreed"
                    )
                }

                // An empty or null did moves the state to INITIALIZING_DID and loads the AppLog
                // init service; a did already present goes straight to initOnDidGot.
                if (TextUtils.isEmpty(
                        ServiceManager.getService(IAppLogService::class.java).did
                    )
                ) {
                    StateManager.changeState(State.INITIALIZING_DID)
                    fetchDeviceIdAndReinit(activity, callback, startTime)
                } else {
                    initOnDidGot(activity, callback, startTime)
                }
            }
        }
    }

    /**
     * onAppLogPrepared runs after realInit returns, even when realInit skipped or failed, since
     * realInit reports nothing back.
     */
    fun initOnDidGot(activity: Activity, callback: InitCallback?, startTime: Long) {
        ALogger.w(TAG, "[osdk_init]initOnDidGot, $callback")
        realInit(activity, startTime, callback)
        CommonCoreData.getInstance().onAppLogPrepared()
    }

    private fun validateConfig(callback: InitCallback?): Boolean {
        val config = CommonCoreData.getInstance().config
        // Checks run in order and stop at the first failure, each reporting -2; with a null
        // callback the failure is only logged.
        if (config.appId == "") {
            ALogger.w(TAG, "[osdk_init]app id invalid, " + config.appId)
            callback?.onFailed(
                -2,
                "invalid app id, please check your config.json"
            )
            return false
        } else if (!(config.screenOrientation == "sensorLandscape" || config.screenOrientation == "sensorPortrait")) {
            ALogger.w(TAG, "[osdk_init]screenOrientation invalid, " + config.screenOrientation)
            callback?.onFailed(
                -2,
                "invalid screenOrientation, please check your config.json"
            )
            return false
        } else if (config.unionMode == 0) {
            ALogger.w(TAG, "[osdk_init]union_mode invalid, " + config.unionMode)
            callback?.onFailed(
                -2,
                "invalid union_mode, please check your config.json"
            )
            return false
        }
        return true
    }

    /**
     * Passed as a lambda so OptionalServiceManager asks for the class only when it loads the
     * service.
     */
    private fun getAppLogInitServiceClass(): Class<*> {
        return IAppLogInitService::class.java
    }

    fun fetchDeviceIdAndReinit(activity: Activity, callback: InitCallback?, startTime: Long) {
        ALogger.i(TAG, "[osdk_init]fetchDeviceIdAndReinit")
        OptionalServiceManager.getService(
            { getAppLogInitServiceClass() },
            object : OptionalServiceManager.ServiceCallback {
                override fun onSuccess(arg: Any) {
                    // A non-IAppLogInitService arg throws ClassCastException here.
                    initWithService(arg as IAppLogInitService)
                }

                override fun onFailed(t: Throwable?) {
                    ALogger.w(TAG, "[osdk_init]fetchDeviceIdAndReinit, get IAppLogInitService failed: $t")
                    // Reported with -3; result_type "0" marks a failed load, and
                    // ensureNotReachHere is raised only when a throwable is given.
                    callback?.onFailed(
                        -3, "get IAppLogInitService failed: $t"
                    )
                    JALDALIXMonitor.monitorInitEvent(
                        "osdk_monitor_fetch_did", mapOf("result_type" to "0"),
                        System.currentTimeMillis() - startTime
                    )
                    if (t != null) {
                        ServiceManager.getService(IMonitorService::class.java).ensureNotReachHere(
                            TAG, t.toString(), t
                        )
                    }
                }

                fun initWithService(service: IAppLogInitService) {
                    ALogger.d(TAG, "[osdk_init]fetchDeviceIdAndReinit, get service success")
                    // result_type "1" is recorded once service.init returns, timed from the
                    // wrapped start.
                    service.init(activity, callback)
                    JALDALIXMonitor.monitorInitEvent(
                        "osdk_monitor_fetch_did", mapOf("result_type" to "1"),
                        System.currentTimeMillis() - startTime
                    )
                }
            }
        )
    }

    override fun onStateChanged(state: State) {
        // Only a transition to PREPARED replays; pendingInit is cleared after GBCommonSDK.init
        // returns, so one stored call is replayed once.
        if ((state == State.PREPARED) && pendingInit != null) {
            pendingInit?.run {
                GBCommonSDK.init(activity, callback)
                pendingInit = null
            }
        }
    }

    /** No channel came back for the step: init fails with the state at INIT_FAIL, so a later init can retry. */
    private fun failForNoChannel(step: String, callback: InitCallback?) {
        ALogger.w(TAG, "[osdk_init]no channel for $step")
        StateManager.changeState(State.INIT_FAIL)
        callback?.onFailed(-2, "no channel for $step")
    }

    private fun realInit(activity: Activity, startTime: Long, callback: InitCallback?) {
        // The application context is cast to Application and used only for the main-process check;
        // any other context type throws ClassCastException.
        val context = activity.applicationContext as Application
        // Stops a second realInit, for example from both the did branch of init and this path,
        // from running the channel init twice.
        if (StateManager.isInitializingAfDidGot || StateManager.isInitialized) {
            ALogger.i(TAG, "[osdk_init]realInit, skip for already in sate ${StateManager.state}")
            return
        }
        ALogger.i(TAG, "[osdk_init]realInit")
        // The state moves forward before InitChecker, so a checker failure leaves it at
        // INITIALIZING_AF_DID_GOT and the callback gets the checker's own code.
        StateManager.changeState(State.INITIALIZING_AF_DID_GOT)
        val checkResult = InitChecker.check(activity)
        if (!checkResult.isSuccess()) {
            callback?.onFailed(checkResult.code, checkResult.message)
            return
        }
        ALogger.i(TAG, "[osdk_init]before channel init")
        // With no channel for "init", init fails with the state set to INIT_FAIL so it can be
        // retried.
        val channel = mChannelGetter.invoke("init")
        if (channel == null) {
            failForNoChannel("init", callback)
            return
        }
        channel.init(activity, {
            JALDALIXMonitor.monitorInitEvent(
                "osdk_monitor_init_cost", null,
                System.currentTimeMillis() - startTime, "step_channel_init"
            )
            ALogger.i(TAG, "[osdk_init]channel init success")
            // The remote patch is fetched only in the main process.
            if (ProcessUtils.isInMainProcess(context)) {
                val hostService = ServiceManager.getService(HostService::class.java)
                hostService?.frankieDelegate?.fetchRemotePatch()
            }
            // INITIALIZED is set before onSuccess, so code run from the callback already sees the
            // finished state.
            StateManager.changeState(State.INITIALIZED)
            callback?.onSuccess()
        }, { code, message ->
            callback?.onFailed(code, message)
        })
    }
}
