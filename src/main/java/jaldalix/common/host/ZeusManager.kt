/*
 * Brings up the host's plugins through the Zeus plugin library and tells the caller once every
 * listed plugin is loaded. prepareZeus reads the config, resolves the host type and update mode,
 * reads package names from asset lists, registers a state listener and starts Zeus. It then runs
 * one of three flows on workThread: request remote plugin info and sort out forced updates, or,
 * with updates disabled, install and load what is already present. Zeus state events move packages
 * through fetch, download, install and load sets and feed an UpdateState published through
 * LiveData. Main-thread Handler messages schedule checkLoadResult and checkLoadTimeout back on
 * workThread, and notifyAllPluginsLoaded posts onPrepared at most once.
 */
package jaldalix.common.host

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.Toast
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.base.api.monitor.JALDALIXMonitor
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.delegate.api.HostService
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.cache.CachedDataUtils
import com.bytedance.ttgame.tob.common.host.framework.download.DownloaderException
import com.bytedance.ttgame.tob.common.host.framework.download.DownloaderInfo
import com.bytedance.ttgame.tob.common.host.framework.download.DownloaderInitConfig
import com.bytedance.ttgame.tob.common.host.framework.download.DownloaderInterceptor
import com.bytedance.ttgame.tob.common.host.framework.download.DownloaderListener
import com.bytedance.ttgame.tob.common.host.framework.download.SimpleDownloader
import com.bytedance.ttgame.tob.common.host.framework.network.AppExecutors
import com.bytedance.ttgame.tob.common.host.main.plugin.PluginUpdateStateActivity
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.volcengine.zeus.GlobalParam
import com.volcengine.zeus.Zeus
import com.volcengine.zeus.ZeusPluginStateListener
import com.volcengine.zeus.download.IDownloader
import com.volcengine.zeus.download.IZeusDownloadInterceptor
import com.volcengine.zeus.download.IZeusDownloadListener
import com.volcengine.zeus.download.PluginDownloadBean
import com.volcengine.zeus.plugin.Plugin
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONArray
import org.json.JSONObject

/**
 * A process-wide singleton whose fields are shared by the Zeus callbacks, the work thread and the
 * main Handler. The lateinit fields zeusPluginConfig, onPrepared and workThread are set by
 * prepareZeus. Anything that reads them before that call throws
 * UninitializedPropertyAccessException, including isAllowFallback and so reportEvent.
 */
object ZeusManager {
    private const val TAG = "ZeusManager"

    private const val UNION_PLUGIN_PKG = "jaldalix.plugin.union"
    private const val PKGNAME_DEBUG = "jaldalix.plugin.debug"

    /**
     * Registered in initZeus as the expected signature for every listed plugin package and for the
     * debug package.
     */
    private const val PLUGIN_SIGNATURE =
        "MIIDYTCCAkmgAwIBAgIESHTxpjANBgkqhkiG9w0BAQsFADBgMQ4wDAYDVQQGEwV1bmlvbjEOMAwGA1UECBMFdW5pb24xDjAMBgNVBAcTBXVuaW9uMQ4wDAYDVQQKEwV1bmlvbjEOMAwGA1UECxMFdW5pb24xDjAMBgNVBAMTBXVuaW9uMCAXDTIwMDUxMTEwNDcxM1oYDzIwNTgwOTA5MTA0NzEzWjBgMQ4wDAYDVQQGEwV1bmlvbjEOMAwGA1UECBMFdW5pb24xDjAMBgNVBAcTBXVuaW9uMQ4wDAYDVQQKEwV1bmlvbjEOMAwGA1UECxMFdW5pb24xDjAMBgNVBAMTBXVuaW9uMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA2Sf6mz43R1wUe/dbzyrDglKyYPkgfk9b0rvxKoxu5n4P4t8bisJ3j39XLhIaboacwMMbJ/MS91FjZUCpElJuaBioCStZGvXs8MdJAuIP3TfbJ94XW8cw8eH6LcmEHQXSHYRvQ70y4QXZktHg1YRwRKlQ1hTZ7neUsbeJRONHqYWLW1GddDXw1KcvbPyvUZTrYWhNVE56m/vis+f5ZgqkeacmoPdrn4xH6sdw4o31jF9ch9f+SfScr17rkRzfGkC5QkrGyApsi2nxWOikOY89NZN/N82RWEKGuw8UKUdyyANKKSwhUS9e1NHwdKjAdAhE/h3hqpjAAZujtxKc2Ys0yQIDAQABoyEwHzAdBgNVHQ4EFgQUNVmaHEewLM/uA8DFQZXj/LWIrNswDQYJKoZIhvcNAQELBQADggEBADsWyf2UUPUYPWdGPqFgzwVCvtgm/EfCtMIIuX4yXYljqa0lqlfl9NQ5QeO9vltbOYO5wgcKrJLLz7fOwvLy0ThwRFSzXXhONqdtya6xNkV5iB+UzLUKl7bAvWSd/l/oST0+uCXu52YIGWcUQhIp2kkJFtezSpBZPhoDCObzcwycQz16dLwMpH1eEugH5QpVQNPvJjHBnleJzmsieJroi2KP2Qt5bLQLZFf5QNKvNKKq5ZlJRSCxxx6SM7ots4yCSizoPEYBXifZ7HUG+bigiT9nb0NJnAP/E9JGayWjf8ntRXVrVsfY80Gai+R1c0CwGJRsXKFAsXBtqWgkIYgM1d4="

    /**
     * These two event names are public and nothing in this object reports them. The private names
     * below are passed to report or reportEvent by the flows in this object.
     */
    const val EVENT_UPDATE_DIALOG_CLOSE = "prepare_zeus_update_dialog_close"
    const val EVENT_CLICK_RESTART = "prepare_zeus_click_restart"
    private const val EVENT_UPDATE_DIALOG_SHOW = "prepare_zeus_update_dialog_show"
    private const val EVENT_PREPARE = "prepare_zeus"
    private const val EVENT_PREPARE_RESULT = "prepare_zeus_result"
    private const val EVENT_REQUEST_PLUGIN_INFO = "prepare_zeus_request_plugin_info"
    private const val EVENT_REQUEST_PLUGIN_INFO_RESULT = "prepare_zeus_request_plugin_info_result"
    private const val EVENT_IS_FORCE_UPDATE = "prepare_zeus_is_force_update"
    private const val EVENT_IS_NEED_RESTART = "prepare_zeus_is_need_restart"
    private const val EVENT_FORCE_UPDATE_AFTER_RESTART = "prepare_zeus_with_force_update_after_restart"
    private const val EVENT_NEED_UPDATE_PLUGIN = "prepare_zeus_need_update_plugin"
    private const val EVENT_NEED_FORCE_UPDATE_PLUGIN = "prepare_zeus_need_force_update_plugin"
    private const val EVENT_FORCE_UPDATE_PLUGIN_RESULT = "prepare_zeus_force_update_plugin_result"
    private const val EVENT_DOWNLOAD_START = "prepare_zeus_download_start"
    private const val EVENT_DOWNLOAD_RESULT = "prepare_zeus_download_result"
    private const val EVENT_INSTALL_START = "prepare_zeus_install_start"
    private const val EVENT_INSTALL_RESULT = "prepare_zeus_install_result"
    private const val EVENT_LOAD_START = "prepare_zeus_load_start"
    private const val EVENT_LOAD_RESULT = "prepare_zeus_load_result"
    private const val EVENT_DEP_NOT_AVAILABLE = "prepare_zeus_dep_not_available"
    private const val EVENT_DEP_NOT_FIX = "prepare_zeus_dep_not_fix"

    // plugin states delivered by Zeus
    private const val EVENT_NORMAL_FETCH_REQUEST_SUCCESS = 0
    /**
     * These numbers are compared with the event or state Int that Zeus hands to
     * PluginStateListener.onEvent. onPluginEvent handles only the download, install and load
     * codes. onPluginStateChange also handles the fetch codes and the download progress code.
     */
    private const val EVENT_START_DOWNLOAD = 1
    private const val EVENT_DOWNLOAD_PROGRESS = 2
    private const val EVENT_SUCCESS_DOWNLOAD = 3
    private const val EVENT_DOWNLOAD_FAIL = 4
    private const val EVENT_START_INSTALL = 5
    private const val EVENT_INSTALL_SUCCESS = 6
    private const val EVENT_INSTALL_FAIL = 7
    private const val EVENT_START_LOAD = 8
    private const val EVENT_LOAD_SUCCESS = 9
    private const val EVENT_LOAD_FAIL = 10
    private const val EVENT_START_FETCH = 11
    private const val EVENT_FETCH_FAIL = 12

    /**
     * The eight keys from here to is_tob are keys of the custom tag map that setPluginCustomTag
     * gives to GlobalParam.setCustomTag. Despite their prefix, they are not stored preferences.
     */
    private const val SP_KEY_INSTALLED_VERSION_CODE = "installed_versioncode"
    private const val SP_KEY_OSDK_TYPE = "osdk_type"
    private const val SP_KEY_OSDK_PKG_TYPE = "osdk_pkg_type"
    private const val SP_KEY_IS_CLOUD_GAME = "is_cloud_game"
    private const val SP_KEY_HOST_TYPE = "host_type"
    private const val SP_KEY_ZEUS_USER_TYPE = "zeus_user_type"
    private const val SP_KEY_SCREEN_ORIENTATION = "screen_orientation"
    private const val SP_KEY_IS_TOB = "is_tob"
    /**
     * These two keys are read from the JSON custom message of each remote plugin entry in
     * checkHostTypeAllowed.
     */
    private const val KEY_UPDATE_TYPE = "update_type"
    private const val KEY_HOST_TYPE = "host_type"
    /**
     * Name of the CachedDataUtils store that keeps the persisted with_force_update flag and the
     * host version of the last successful prepare.
     */
    private const val SP_NAME_ZEUS = "osdk_zeus_sp"
    private const val SP_KEY_WITH_FORCE_UPDATE = "with_force_update"
    private const val SP_KEY_LAST_HOST_VERSION = "last_host_vesion"

    /**
     * The update mode comes from the config unless the host type forbids updates. In
     * prepareZeusInternal, ASYNC_BLOCK ends in handleAsyncForceUpdate, DISABLE skips the remote
     * request, and ASYNC or any other value ends in handleBlockForceUpdate.
     */
    private const val UPDATE_MODE_ASYNC = 1
    private const val UPDATE_MODE_ASYNC_BLOCK = 2
    private const val UPDATE_MODE_DISABLE = 3

    /**
     * Handler message codes. The first is re-armed on every progress update and leads to
     * checkLoadTimeout. The second leads to checkLoadResult with load retries. The third leads to
     * checkLoadResult without them.
     */
    private const val MSG_CHECK_LOAD_TIMEOUT = 1
    private const val MSG_CHECK_LOAD_TIMEOUT_UPDATE_PROGRESS = 2
    private const val MSG_CHECK_LOAD_TIMEOUT_NO_UP_DATE = 3
    /**
     * The timeout fires only after 10 s pass with no progress update. Failure paths recheck the
     * load result 2 s after the failure.
     */
    private const val SEND_MSG_TIMEOUT_MS = 10000L
    private const val RETRY_DELAY_MS = 2000L

    /**
     * In report, mode 3 drops every event and mode 2 sends only names in techReportWhiteList. Any
     * other value sends everything.
     */
    private const val TECH_REPORT_MODE_WHITELIST = 2
    private const val TECH_REPORT_MODE_NONE = 3

    /**
     * getReportMode picks one of these per event name. They map to sendLog, to sendLogWithCache
     * with true, or to sendLogWithCache with false.
     */
    private const val REPORT_MODE_NORMAL = 0
    private const val REPORT_MODE_IMMEDIATE = 1
    private const val REPORT_MODE_CACHE = 2

    /**
     * Makes initZeusGlobalParam a one-shot. prepareZeus calls it before its own isInit guard, so
     * the guard is needed for repeated prepare calls.
     */
    private var isGlobalParamInitialized = false
    /**
     * Every Handler message and both remote flows submit to this executor. It is assigned only on
     * the plugin SDK path of prepareZeus, after the isInit check.
     */
    lateinit var workThread: ExecutorService

    /**
     * Filled once from the asset lists in prepareZeus. The debug package is appended when Zeus
     * starts installing it. Every "all loaded" check walks this list.
     */
    private var pluginPkgNames = mutableListOf<String>()

    /**
     * Weak so the singleton does not pin the context. It stays null before prepareZeus, and in
     * that case the update screen start and the debug toasts are skipped.
     */
    private var appContextRef: WeakReference<Context>? = null

    /**
     * Both timestamps stay 0 until set. reportEvent and setForceUpdateResult report 0 instead of a
     * duration while they are unset.
     */
    private var prepareStartTime = 0L
    private var sdkInitTime = 0L

    /**
     * Replaced on every prepareZeus call. It is invoked through notifyAllPluginsLoaded, which
     * guards it with allPluginsLoaded.
     */
    private lateinit var onPrepared: () -> Unit

    /**
     * compareAndSet(false, true) on this flag lets only the first caller of notifyAllPluginsLoaded
     * report success and post onPrepared. Later calls from load events or checks do nothing.
     */
    private val allPluginsLoaded = AtomicBoolean(false)

    /**
     * Counts the remote downloads that reached 100 %. updateProgressValueFor divides it by the
     * number of remote forced updates.
     */
    private var progressCount = 0

    /**
     * Attempts per package made through loadPluginWithRetry. After five attempts the package is
     * never loaded again for the rest of the process.
     */
    private var loadRetryCounts = HashMap<String, Int>()

    private var dialogDisabled = false

    /**
     * Makes sure the timeout prepare result is reported at most once, however often the timeout
     * message fires.
     */
    private var timeoutReported = false

    private lateinit var zeusPluginConfig: ZeusPluginConfig

    /**
     * Pipe-separated names taken from the config when the tech report mode is whitelist. report
     * drops any event name missing from this list.
     */
    private var techReportWhiteList = mutableListOf<String>()

    /**
     * The current state of the update flow. Only setUpdateState changes it, and that method's
     * guards decide whether a new state may replace it.
     */
    private var updateState = UpdateState.none()

    private val updateStateLiveData = MutableLiveData<UpdateState>()

    /**
     * Posts the initial none state so that an observer attached before any flow runs still
     * receives a value.
     */
    init {
        updateStateLiveData.postValue(updateState)
    }

    /**
     * Checked by showUpdateDialogIfNeed. When true, the update screen is never started, but the
     * state keeps changing.
     */
    fun setDialogDisabled(disabled: Boolean) {
        dialogDisabled = disabled
    }

    fun isDialogDisabled() = dialogDisabled

    /**
     * Set by the update screen while it is shown, so it is not started a second time.
     */
    @Volatile
    private var dialogShowing = false

    /**
     * Volatile because the update screen writes this flag while showUpdateDialogIfNeed may read it
     * from workThread.
     */
    fun setDialogShowing(showing: Boolean) {
        dialogShowing = showing
    }

    /**
     * Stays Unknow until prepareZeus resolves it on the plugin SDK path. Its value string goes
     * into every report and every plugin custom tag.
     */
    private var hostType = HostType.Unknow

    /**
     * 0 when no host version has been recorded, 1 when the recorded version equals the current
     * one, and 2 when it differs; see getZeusUserType.
     */
    private var zeusUserType = 0

    /**
     * Read from CommonCoreData on first use and cached for the life of the process, so later
     * changes to the core data are not seen. The same holds for the two lazies below.
     */
    private val osdkTypeLazy: String by lazy { CommonCoreData.getInstance().osdkType }

    private fun getOsdkType(): String {
        return osdkTypeLazy
    }

    private val osdkPkgTypeLazy: Int by lazy { CommonCoreData.getInstance().osdkPkgType }

    private fun getOsdkPkgType(): Int {
        return osdkPkgTypeLazy
    }

    private val screenOrientationLazy: String by lazy { CommonCoreData.getInstance().screenOrientation }

    private fun getScreenOrientation(): String {
        return screenOrientationLazy
    }

    /**
     * Public and mutable. On the plugin SDK path prepareZeus overwrites it with getRealUpdateMode.
     * PluginStateListener reads it for each event to pick a handler.
     */
    var updateMode = UPDATE_MODE_ASYNC

    /**
     * Sets the Zeus debug flag, the logger and a downloader provider. Each download that Zeus
     * requests then goes through startDownloadTask and SimpleDownloader instead of Zeus's own
     * downloader.
     */
    private fun initZeusGlobalParam(context: Context) {
        if (isGlobalParamInitialized) return
        isGlobalParamInitialized = true

        //如果需要查看debug日志调用这个接口
        GlobalParam.getInstance().setDebug(isDebugMode())
        //设置日志打印接口
        GlobalParam.getInstance().setLogger(ZeusLogger())
        //设置插件下载器Provider
        GlobalParam.getInstance().setDownloaderProvider(object :
            IDownloader.Provider {
            //创建downloader回调
            override fun provideDownloader(): IDownloader {
                // The context passed to the first prepareZeus is captured here. It serves as the
                // fallback whenever Zeus supplies no appContext for a download.
                return IDownloader { appContext,
                                      downloadUrl,
                                      fileName,
                                      deleteIfExist,
                                      saveDir,
                                      needRetryCount,
                                      fileMd5,
                                      backUpUrls,
                                      downloadListener,
                                      downloadInterceptor ->
                    //启动downloader下载
                    startDownloadTask(
                        context,
                        appContext,
                        downloadUrl,
                        fileName,
                        deleteIfExist,
                        saveDir,
                        needRetryCount,
                        fileMd5,
                        backUpUrls,
                        downloadListener,
                        downloadInterceptor
                    )
                }
            }
        })
    }

    /**
     * Adapts one Zeus download request to SimpleDownloader. A null URL, directory or file name
     * becomes an empty string, and a null backup list becomes empty. If building the config or
     * starting the download throws, the error is only logged and Zeus's listener hears nothing
     * about that download.
     */
    private fun startDownloadTask(
        context: Context,
        appContext: Context?,
        downloadUrl: String?,
        fileName: String?,
        deleteIfExist: Boolean,
        saveDir: String?,
        needRetryCount: Int,
        fileMd5: String?,
        backUpUrls: List<String>?,
        downloadListener: IZeusDownloadListener?,
        downloadInterceptor: IZeusDownloadInterceptor?,
    ) {
        // Forwards each SimpleDownloader callback to the Zeus listener. Progress is passed as raw
        // current and total bytes, and a failure passes the exception with its code and message.
        val downloaderListener = object : DownloaderListener {
            override fun onStart(info: DownloaderInfo) {
                downloadListener?.onStart()
            }

            override fun onProgress(info: DownloaderInfo) {
                downloadListener?.onProgress(info.getCurBytes(), info.getTotalBytes())
            }

            override fun onSuccess(info: DownloaderInfo) {
                downloadListener?.onSuccess(
                    info.getSavePath(),
                    info.getFileName(),
                    info.getDownloadTime()
                )
            }

            override fun onFail(info: DownloaderInfo, exception: DownloaderException) {
                downloadListener?.onFailed(
                    exception,
                    exception.getCode(),
                    exception.getExceptionMessage()
                )
            }
        }

        // Zeus's interceptor decides whether to intercept. Without one, this returns false.
        val downloaderInterceptor = object : DownloaderInterceptor {
            override fun intercept(): Boolean {
                return downloadInterceptor?.intercept() ?: false
            }
        }

        try {
            val downloaderConfig =
                DownloaderInitConfig.Builder(appContext ?: context, downloadUrl ?: "", saveDir ?: "", fileName ?: "")
                    .withRetryCount(needRetryCount)
                    .withBackUrls(backUpUrls ?: emptyList())
                    .withDownloaderListener(downloaderListener)
                    .withDownloaderInterceptor(downloaderInterceptor)
                    .build()
            SimpleDownloader.startDownload(downloaderConfig)
        } catch (e: Throwable) {
            logW(TAG, "[osdk_zeus_w]start download error!", e)
        }
    }

    /**
     * With internal plugins disabled, Zeus's automatic install of the bundled copy is turned off
     * for each listed package. The signature is then registered for every listed package and the
     * debug package. Zeus.init receives true only when the data link switch is not needed and
     * privacy is agreed. For example, with privacy not agreed, !(false || true) is false.
     */
    private fun initZeus(context: Context) {
        val pkgNameList = getPluginPkgNames()
        //禁止内置安装、使用拉取包
        if (isDisableInternalPlugin()) {
            for (pluginPkgName in pkgNameList) {
                GlobalParam.getInstance().setAutoInstallInternal(pluginPkgName, false)
            }
        }
        //设置插件签名（上传的插件签名）
        for (pluginPkgName in pkgNameList) {
            GlobalParam.getInstance()
                .setSignature(pluginPkgName, PLUGIN_SIGNATURE)
        }
        // debug pkgname should also setSignature
        if (!pkgNameList.contains(PKGNAME_DEBUG)) {
            GlobalParam.getInstance().setSignature(PKGNAME_DEBUG, PLUGIN_SIGNATURE)
        }
        Zeus.init(
            context.applicationContext as Application,
            !(CommonCoreData.getInstance()
                .needRequestDataLinkSwitch() || !isPrivacyAgreed())
        )
    }

    /**
     * Also true for any mode value other than ASYNC and ASYNC_BLOCK, not only for
     * UPDATE_MODE_DISABLE.
     */
    private fun isDisableInternalPlugin(): Boolean {
        return updateMode != UPDATE_MODE_ASYNC && updateMode != UPDATE_MODE_ASYNC_BLOCK
    }

    private fun isPrivacyAgreed() = CommonCoreData.getInstance().isPrivacyAgreed()

    fun onPrivacyAgreed() {
        Zeus.onPrivacyAgreed()
    }

    /**
     * Runs on the main looper but moves all checking work to workThread. Because each sender
     * removes pending messages of the same code first, at most one message per code is pending.
     */
    private val mainHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_CHECK_LOAD_TIMEOUT -> workThread.submit { checkLoadTimeout() }
                MSG_CHECK_LOAD_TIMEOUT_UPDATE_PROGRESS -> workThread.submit { checkLoadResult() }
                MSG_CHECK_LOAD_TIMEOUT_NO_UP_DATE -> workThread.submit { checkLoadResult(false) }
            }
        }
    }

    fun isUpdateRequired(): Boolean = updateState.isUpdateRequired()

    /**
     * Only the first call sets sdkInitTime. showUpdateDialogIfNeed refuses while it is 0, so a
     * forced update found before SDK init is shown only from here.
     */
    fun onSdkInit() {
        if (sdkInitTime == 0L) {
            sdkInitTime = System.currentTimeMillis()
        }
        showUpdateDialogIfNeed("SDK init")
    }

    fun getUpdateStateLiveData(): LiveData<UpdateState> = updateStateLiveData

    /**
     * Gives up when updates are disabled, when the dialog is disabled or already showing, or
     * before onSdkInit. Otherwise it starts the screen when an update is required or a remote
     * forced update exists while some plugin is unloaded. It does not set dialogShowing; the
     * screen does. The return value says whether it tried to start the screen.
     */
    private fun showUpdateDialogIfNeed(scene: String = ""): Boolean {
        if (updateMode == UPDATE_MODE_DISABLE) return false
        if (dialogDisabled) return false
        if (dialogShowing) return false
        if (sdkInitTime == 0L) return false
        // For example, one entry in forceUpdateToRemote with its plugin still unloaded is enough
        // to show the screen while the state is only progress.
        return if (updateState.isUpdateRequired() || (forceUpdateToRemote.isNotEmpty() && !isAllPluginsLoaded())) {
            appContextRef?.get()?.let { PluginUpdateStateActivity.start(it) }

            reportEvent(EVENT_UPDATE_DIALOG_SHOW)
            ALogger.i(TAG, "[osdk_zeus]showUpdateDialogIfNeed on [$scene], true")
            true
        } else {
            ALogger.i(TAG, "[osdk_zeus]showUpdateDialogIfNeed on [$scene], false")
            false
        }
    }

    /**
     * Stops a second prepareZeus from repeating the plugin SDK setup. The config, the whitelist
     * and onPrepared are still replaced on every call, because that happens above the check.
     */
    private var isInit = false

    /**
     * Order matters here. The config and the Zeus global params come first. On a non-plugin SDK,
     * onPrepared is posted at once without reports. Otherwise hostType is set before
     * getRealUpdateMode needs it, and the listener is registered before the flows whose events it
     * handles.
     */
    fun prepareZeus(context: Context, onPrepared: () -> Unit) {
        prepareStartTime = System.currentTimeMillis()
        StateManager.changeState(StateManager.State.PREPARING)
        this.onPrepared = onPrepared
        // init zeusPluginConfig
        zeusPluginConfig = ZeusPluginConfig.getInstance()
        ALogger.i(TAG, "[osdk_zeus]prepareZeus, config: $zeusPluginConfig")

        // init techReportWhiteList
        if (zeusPluginConfig.techReportMode == TECH_REPORT_MODE_WHITELIST) {
            zeusPluginConfig.techReportWhitelist?.let {
                val list = it.split("|")
                techReportWhiteList.clear()
                techReportWhiteList.addAll(list)
            }
        }
        initZeusGlobalParam(context)
        // On a non-plugin SDK, notifyAllPluginsLoaded skips the version map and the success
        // reports and only posts onPrepared.
        if (!CommonCoreData.getInstance().isPluginSdk()) {
            notifyAllPluginsLoaded(onPrepared)
            return
        }
        if (isInit) {
            return
        }
        isInit = true

        appContextRef = WeakReference(context.applicationContext)
        workThread = AppExecutors.getInstance().pluginLoader()

        hostType = resolveHostType(context)
        updateMode = getRealUpdateMode(hostType)
        // Read here, before notifyAllPluginsLoaded can overwrite the stored host version, so it
        // describes the previous successful prepare.
        zeusUserType = getZeusUserType()

        val pkgNames = readPluginPkgNames(context)
        pluginPkgNames.addAll(pkgNames)

        ALogger.i(TAG, "[osdk_zeus_fu]prepareZeus, hostType: $hostType")

        report(EVENT_PREPARE, JSONObject())

        // Registered before initZeus and the flows below, so every state event they cause reaches
        // onPluginEvent or onPluginStateChange.
        registerPluginStateListener()

        initZeus(context)

        prepareZeusInternal()
    }

    fun getPluginPkgNames(): List<String> = pluginPkgNames

    /**
     * Dispatches on updateMode. Every branch runs entirely on workThread. The two remote branches
     * finish inside the plugin info callback, which is submitted back to workThread.
     */
    private fun prepareZeusInternal() {
        val pkgNameList = getPluginPkgNames()
        when (updateMode) {
            // Unlike the default branch, this branch first loads whatever is installed and passes
            // tryLoadPlugin's checks. This happens before the server answers, so a later restart
            // decision can find plugins already loaded.
            UPDATE_MODE_ASYNC_BLOCK -> {
                workThread.submit {
                    cleanBadFixedVersion()

                    //try load plugin normally
                    tryLoadPluginsV2()

                    //scan
                    recordInstalledVersions(pkgNameList)

                    Zeus.installFromPushDir()
                    // force is true so the progress state replaces whatever state is current,
                    // bypassing the guards in setUpdateState.
                    setUpdateState(UpdateState.progress(0), false, null, true)

                    ALogger.i(TAG, "[osdk_zeus]prepare, requestPluginInfo $pkgNameList")
                    report(EVENT_REQUEST_PLUGIN_INFO)
                    val startTime = System.currentTimeMillis()
                    Zeus.requestPluginInfo(
                        pkgNameList,
                        object : PluginRequestCallback(zeusPluginConfig.requestTimeoutMillis) {
                            override fun onRequestResult(
                                isTimeout: Boolean,
                                pluginInfoList: List<PluginDownloadBean>?
                            ) {
                                // Moves the analysis back onto workThread, so it runs on the same
                                // executor as the rest of the flow and not on the thread that
                                // delivered the callback.
                                workThread.submit {
                                    if (isTimeout) {
                                        ALogger.w(TAG, "[osdk_zeus_w]requestPluginInfo timeout!")
                                    }
                                    // Reported first even on timeout, when pluginInfoList may be
                                    // null or partial. parseRemoteData then returns empty lists,
                                    // so no forced updates are found.
                                    reportRequestPluginInfoResult(
                                        startTime,
                                        isTimeout,
                                        pluginInfoList
                                    )

                                    // first holds every successful remote entry and serves as the
                                    // updatable list. second holds only the entries whose custom
                                    // message allows a forced update on this host, and serves as
                                    // the force update list.
                                    val requestResult = parseRemoteData(pluginInfoList)
                                    val installedInfoList = getInstalledPluginInfos()
                                    val internalInfoList = getInternalPluginInfos()
                                    analyseAllForceUpdate(
                                        installedInfoList,
                                        internalInfoList,
                                        requestResult.first,
                                        requestResult.second
                                    )
                                    handleAsyncForceUpdate(
                                        installedInfoList,
                                        internalInfoList,
                                        requestResult.first
                                    )
                                }
                            }
                        })
                }
            }

            // No server request in this mode. It installs what is waiting in the download
            // directory, asks Zeus to fetch each package and loads installed plugins without
            // dependency checks. The events go to onPluginEvent.
            UPDATE_MODE_DISABLE -> {
                workThread.submit {
                    cleanBadFixedVersion()

                    //scan
                    recordInstalledVersions(pkgNameList)

                    Zeus.installFromDownloadDir()
                    for (pkgName in pkgNameList) {
                        Zeus.fetchPlugin(pkgName)
                    }
                    loadPluginsV1()
                }
            }

            else -> {
                workThread.submit {
                    cleanBadFixedVersion()

                    //scan
                    recordInstalledVersions(pkgNameList)

                    Zeus.installFromPushDir()
                    setUpdateState(UpdateState.progress(0), false, null, true)

                    ALogger.i(TAG, "[osdk_zeus]prepare, requestPluginInfo $pkgNameList")
                    report(EVENT_REQUEST_PLUGIN_INFO)
                    val startTime = System.currentTimeMillis()
                    Zeus.requestPluginInfo(
                        pkgNameList,
                        object : PluginRequestCallback(zeusPluginConfig.requestTimeoutMillis) {
                            override fun onRequestResult(
                                isTimeout: Boolean,
                                pluginInfoList: List<PluginDownloadBean>?
                            ) {
                                workThread.submit {
                                    if (isTimeout) {
                                        ALogger.w(TAG, "[osdk_zeus_w]requestPluginInfo timeout!")
                                    }
                                    reportRequestPluginInfoResult(
                                        startTime,
                                        isTimeout,
                                        pluginInfoList
                                    )

                                    val requestResult = parseRemoteData(pluginInfoList)
                                    val installedInfoList = getInstalledPluginInfos()
                                    val internalInfoList = getInternalPluginInfos()
                                    analyseAllForceUpdate(
                                        installedInfoList,
                                        internalInfoList,
                                        requestResult.first,
                                        requestResult.second
                                    )
                                    handleBlockForceUpdate(
                                        internalInfoList,
                                        requestResult.first
                                    )
                                }
                            }
                        })
                }
            }
        }
    }

    /**
     * Builds the tag map that Zeus sends with its requests for this package. installed_versioncode
     * is omitted when the version is 0 or lower, as for a package that is not installed. For a
     * cloud game host the map holds is_cloud_game "1" and host_type "cloud_game". is_tob is "1"
     * only when a HostService exists and reports a ToB host.
     */
    private fun setPluginCustomTag(pkg: String, installedVersionCode: Int) {
        val customTag = HashMap<String, String>()
        if (installedVersionCode > 0) {
            customTag[SP_KEY_INSTALLED_VERSION_CODE] = installedVersionCode.toString()
        }
        // osdk_type
        customTag[SP_KEY_OSDK_TYPE] = getOsdkType()
        // osdk_pkg_type
        customTag[SP_KEY_OSDK_PKG_TYPE] = getOsdkPkgType().toString()
        // is_cloud_game
        customTag[SP_KEY_IS_CLOUD_GAME] = if (hostType == HostType.CloudGame) {
            "1"
        } else {
            "0"
        }
        // host_type
        customTag[SP_KEY_HOST_TYPE] = hostType.value
        // zeus_user_type
        customTag[SP_KEY_ZEUS_USER_TYPE] = zeusUserType.toString()
        // screen_orientation
        customTag[SP_KEY_SCREEN_ORIENTATION] = getScreenOrientation()
        // is_tob
        val hostService: HostService? = ServiceManager.getService(HostService::class.java)
        customTag[SP_KEY_IS_TOB] = if (hostService != null && hostService.isHostToB()) {
            "1"
        } else {
            "0"
        }

        GlobalParam.getInstance().setCustomTag(pkg, customTag)
        ALogger.i(TAG, "[osdk_zeus]setCustomTag $pkg: $customTag")
    }

    /**
     * Tags each listed package with its installed version, or 0 when it is not installed, before
     * any request. The tags therefore describe the state before this launch's updates.
     */
    private fun recordInstalledVersions(pkgNameList: List<String>) {
        if (pkgNameList.isEmpty()) return
        //scan
        for (pkg in pkgNameList) {
            var version = 0
            if (Zeus.isPluginInstalled(pkg)) {
                version = Zeus.getPlugin(pkg).getVersion()
            }
            setPluginCustomTag(pkg, version)
        }
    }

    /**
     * Only the first caller gets past compareAndSet. On a plugin SDK it stores every package's
     * version (0 when Zeus knows no plugin) and reports success. It also saves the current host
     * version, which getZeusUserType and isFirstUpgradeFromBadVersion read on the next launch.
     * onPrepared always runs on the main thread.
     */
    private fun notifyAllPluginsLoaded(onPrepared: () -> Unit) {
        if (allPluginsLoaded.compareAndSet(false, true)) {
            val costTime = System.currentTimeMillis() - prepareStartTime
            ALogger.i(TAG, "[osdk_zeus_t]***** 所有插件已加载，耗时=${costTime}ms *****")
            if (CommonCoreData.getInstance().isPluginSdk()) {
                val pluginVersionMap = HashMap<String, Int>()
                for (pluginPkgName in getPluginPkgNames()) {
                    val plugin = Zeus.getPlugin(pluginPkgName)
                    pluginVersionMap[pluginPkgName] = plugin?.getVersion() ?: 0
                }
                CommonCoreData.getInstance().setPluginVersion(pluginVersionMap)
                val prepareResult = JSONObject().apply {
                    put("result", "succ")
                    put("fail_status", 0)
                    put("fail_msg", "")
                }
                reportEvent(EVENT_PREPARE_RESULT, prepareResult)
                setForceUpdateResult("succ")
                CachedDataUtils.putString(
                    SP_NAME_ZEUS,
                    SP_KEY_LAST_HOST_VERSION,
                    CommonCoreData.getInstance().getHostVersion().first
                )
            }
            mainHandler.post { onPrepared() }
        }
    }

    /**
     * An empty package list counts as all loaded. Otherwise it returns false at the first package
     * that Zeus does not know or has not loaded.
     */
    private fun isAllPluginsLoaded(): Boolean {
        val pkgNames = getPluginPkgNames()
        if (pkgNames.isEmpty()) return true
        for (pkgName in pkgNames) {
            val plugin = Zeus.getPlugin(pkgName)
            if (plugin == null || !plugin.isLoaded()) {
                ALogger.w(TAG, "[osdk_zeus_w]isAllPluginsLoaded, $pkgName is not loaded!")
                return false
            }
        }
        ALogger.i(TAG, "[osdk_zeus]isAllPluginsLoaded, true!")
        return true
    }

    private fun registerPluginStateListener() {
        Zeus.registerPluginStateListener(PluginStateListener())
    }

    /**
     * Start times per package, overwritten on each start event. A result event without a recorded
     * start reports a cost time of 0.
     */
    private val downloadStartTimes = LinkedHashMap<String, Long>()
    private val installStartTimes = LinkedHashMap<String, Long>()
    private val loadStartTimes = LinkedHashMap<String, Long>()

    /**
     * Checks updateMode again for every event, so a later change to updateMode switches handlers
     * for the events that follow.
     */
    private class PluginStateListener : ZeusPluginStateListener {
        override fun onEvent(pkgName: String, event: Int, extraInfo: Any?) {
            if (updateMode == UPDATE_MODE_DISABLE) {
                onPluginEvent(pkgName, event, extraInfo)
            } else {
                onPluginStateChange(pkgName, event, extraInfo)
            }
        }
    }

    /**
     * These sets trace each package through the remote stages. handleBlockForceUpdate seeds
     * pendingFetch, and state events move a package from one set to the next. The sets appear in
     * the timeout and failure logs.
     */
    private var pendingFetch = linkedSetOf<String>()
    private var pendingDownload = linkedSetOf<String>()
    private var pendingInstall = linkedSetOf<String>()
    private var pendingLoad = linkedSetOf<String>()

    /**
     * A package leaves downloadFailed, installFailed or loadFailed when the same stage later
     * succeeds. fetchFailed is never cleared, but an entry in fetched outweighs it in
     * isPluginPending.
     */
    private var fetched = linkedSetOf<String>()
    private var fetchFailed = linkedSetOf<String>()
    private var downloadFailed = linkedSetOf<String>()
    private var installFailed = linkedSetOf<String>()
    private var loadFailed = linkedSetOf<String>()

    /**
     * 1 means the package was loaded below its forced version. 2 means it was loaded while a
     * dependency had fallen back. tryLoadPlugin never lets a 2 overwrite a 1. Reports send the
     * value as is_fallback, with 0 for packages that have no entry.
     */
    private var fallbackStates = HashMap<String, Int>()

    /**
     * Maps a state code to a short label with the package name, adding the installed version for
     * install, load and unknown states. The label becomes the message text of the progress state.
     */
    private fun getPluginStateMessage(plugin: Plugin, state: Int): String {
        val pkgName = plugin.mPkgName
        val msg = when (state) {
            EVENT_NORMAL_FETCH_REQUEST_SUCCESS -> "请求成功 $pkgName"
            EVENT_START_FETCH -> "开始请求 $pkgName"
            EVENT_START_DOWNLOAD -> "开始下载 $pkgName"
            EVENT_DOWNLOAD_PROGRESS -> "下载中 $pkgName"
            EVENT_SUCCESS_DOWNLOAD -> "下载成功 $pkgName"
            EVENT_START_INSTALL -> "开始安装 $pkgName"
            EVENT_INSTALL_SUCCESS -> "安装成功 $pkgName:${plugin.getVersion()}"
            EVENT_START_LOAD -> "开始加载 $pkgName:${plugin.getVersion()}"
            EVENT_LOAD_SUCCESS -> "加载成功 $pkgName:${plugin.getVersion()}"
            EVENT_LOAD_FAIL -> "加载失败 $pkgName:${plugin.getVersion()}"
            EVENT_FETCH_FAIL -> "请求失败 $pkgName"
            EVENT_DOWNLOAD_FAIL -> "下载失败 $pkgName"
            EVENT_INSTALL_FAIL -> "安装失败 $pkgName"
            else -> "[U] $pkgName:${plugin.getVersion()}"
        }
        return msg
    }

    /**
     * The handler used in DISABLE mode. It records timings, sends reports and monitor events,
     * loads a plugin right after it is installed and finishes prepare once every listed plugin is
     * loaded. It never touches the update state, the stage sets or the fallbacks.
     */
    fun onPluginEvent(pkgName: String, event: Int, extraInfo: Any?) {
        when (event) {
            // download
            EVENT_START_DOWNLOAD -> {
                downloadStartTimes[pkgName] = System.currentTimeMillis()
                reportPluginEvent(EVENT_DOWNLOAD_START, pkgName)
            }
            EVENT_SUCCESS_DOWNLOAD -> {
                val downloadStartTime = downloadStartTimes[pkgName]
                val tc = if (downloadStartTime != null) {
                    System.currentTimeMillis() - downloadStartTime
                } else 0
                reportPluginState(EVENT_DOWNLOAD_RESULT, pkgName, tc, "success")
            }
            EVENT_DOWNLOAD_FAIL -> {
                val downloadStartTime = downloadStartTimes[pkgName]
                val tc = if (downloadStartTime != null) {
                    System.currentTimeMillis() - downloadStartTime
                } else 0
                reportPluginState(
                    EVENT_DOWNLOAD_RESULT,
                    pkgName,
                    tc,
                    "fail",
                    -1,
                    extraInfo.toString()
                )
                reportInstallFail(pkgName, "DOWNLOAD_FAILED")
            }

            // install
            EVENT_START_INSTALL -> {
                // The debug package joins the list here, so every later all-loaded check also
                // waits for it.
                if (pkgName == PKGNAME_DEBUG) {
                    if (!pluginPkgNames.contains(pkgName)) {
                        pluginPkgNames.add(pkgName)
                    }
                }
                installStartTimes[pkgName] = System.currentTimeMillis()
                reportPluginEvent(EVENT_INSTALL_START, pkgName)
            }
            EVENT_INSTALL_SUCCESS -> {
                // Loads the plugin before tagging it and reporting the install. The tag carries
                // the newly installed version, so later Zeus requests describe it.
                loadPluginWithRetry(pkgName)
                val newPluginVersion = Zeus.getInstalledPluginVersion(pkgName)
                setPluginCustomTag(pkgName, newPluginVersion)
                val installStartTime = installStartTimes[pkgName]
                val tc = if (installStartTime != null) {
                    System.currentTimeMillis() - installStartTime
                } else 0
                reportPluginState(EVENT_INSTALL_RESULT, pkgName, tc, "succ")
            }
            EVENT_INSTALL_FAIL -> {
                val installStartTime = installStartTimes[pkgName]
                val tc = if (installStartTime != null) {
                    System.currentTimeMillis() - installStartTime
                } else 0
                reportPluginState(
                    EVENT_INSTALL_RESULT,
                    pkgName,
                    tc,
                    "fail",
                    -1,
                    extraInfo.toString()
                )
                reportInstallFail(pkgName, "INSTALL_FAILED")
            }

            // load
            EVENT_START_LOAD -> {
                loadStartTimes[pkgName] = System.currentTimeMillis()
                reportPluginEvent(EVENT_LOAD_START, pkgName, true)
            }
            EVENT_LOAD_SUCCESS -> {
                // Checked on every load success. The success event that completes the set runs
                // notifyAllPluginsLoaded; earlier ones only report.
                if (isAllPluginsLoaded()) {
                    notifyAllPluginsLoaded(onPrepared)
                }
                val loadStartTime = loadStartTimes[pkgName]
                val tc = if (loadStartTime != null) {
                    System.currentTimeMillis() - loadStartTime
                } else 0
                reportPluginState(EVENT_LOAD_RESULT, pkgName, tc, "succ")
            }
            EVENT_LOAD_FAIL -> {
                val loadStartTime = loadStartTimes[pkgName]
                val tc = if (loadStartTime != null) {
                    System.currentTimeMillis() - loadStartTime
                } else 0
                reportPluginState(
                    EVENT_LOAD_RESULT,
                    pkgName,
                    tc,
                    "fail",
                    -1,
                    extraInfo.toString()
                )
                reportInstallFail(pkgName, "LOAD_FAILED")
            }
        }
    }

    /**
     * The handler used in all modes except DISABLE. It ignores events for packages Zeus does not
     * know. For each other event it updates the progress state, moves the package between the
     * stage sets, applies the fallbacks on failure and schedules a result check.
     */
    fun onPluginStateChange(pkgName: String, state: Int, extraInfo: Any?) {
        val plugin = Zeus.getPlugin(pkgName) ?: return
        val msg = getPluginStateMessage(plugin, state)
        when (state) {
            EVENT_NORMAL_FETCH_REQUEST_SUCCESS -> {
                // A fetch success with no PluginDownloadBean, or with a nonzero error code, is
                // handled exactly like a fetch failure: the package is marked failed and the
                // fallback runs.
                val pluginDownloadBean = (extraInfo as? PluginDownloadBean)
                if (pluginDownloadBean == null || pluginDownloadBean.mErrorCode != 0) {
                    ALogger.w(TAG, "[osdk_zeus_w]request fail 1: $pkgName, errMsg: [$extraInfo], extraInfo: $extraInfo")
                    updateProgress(
                        msg,
                        -1,
                        true,
                        "PluginDownloadBean.mErrCode != 0: $extraInfo"
                    )
                    fetchFailed.add(pkgName)
                    handleFetchFailure(pkgName)
                } else {
                    updateProgress(msg)
                    pendingFetch.remove(pkgName)
                    fetched.add(pkgName)
                    pendingDownload.add(pkgName)
                }
            }
            EVENT_START_DOWNLOAD -> {
                downloadStartTimes[pkgName] = System.currentTimeMillis()
                updateProgress(msg)

                reportPluginEvent(EVENT_DOWNLOAD_START, pkgName)
            }
            EVENT_DOWNLOAD_PROGRESS -> {
                // Zeus supplies the fraction as a Float. For example, 0.42f becomes 42, and any
                // non-Float value becomes 0. The value is marked as remote so it counts toward the
                // remote forced update progress.
                val progress = (extraInfo as? Float)?.let { (it * 100).toInt() } ?: 0
                updateProgress(msg, progress, false, null, true)
            }
            EVENT_SUCCESS_DOWNLOAD -> {
                // Reporting 100 as remote progress is what advances progressCount in
                // updateProgressValueFor.
                updateProgress(msg, 100, false, null, true)
                downloadFailed.remove(pkgName)
                pendingDownload.remove(pkgName)
                pendingInstall.add(pkgName)

                val downloadStartTime = downloadStartTimes[pkgName]
                val tc = if (downloadStartTime != null) {
                    System.currentTimeMillis() - downloadStartTime
                } else 0
                reportPluginState(EVENT_DOWNLOAD_RESULT, pkgName, tc, "success")
            }
            EVENT_DOWNLOAD_FAIL -> {
                updateProgress(msg, -1, true, extraInfo, true)

                downloadFailed.add(pkgName)

                // With fallback allowed, a package that was never installed gets any version
                // allowed (-1) and its bundled copy installed. An installed package is loaded as
                // it is. In both cases a result check follows 2 s later.
                if (isAllowFallback()) {
                    if (!Zeus.isPluginInstalled(pkgName)) {
                        ALogger.w(
                            TAG,
                            "[osdk_zeus_w]download failed $pkgName, allow fallback, set allow version to -1, try to install internal plugin"
                        )
                        Zeus.setAllowInstallVersion(pkgName, -1)
                        Zeus.installInternalPlugin(pkgName)
                    } else {
                        tryLoadPlugin(pkgName, "download_failed")
                    }
                }
                scheduleCheckResult(RETRY_DELAY_MS)

                val downloadStartTime = downloadStartTimes[pkgName]
                val tc = if (downloadStartTime != null) {
                    System.currentTimeMillis() - downloadStartTime
                } else 0
                reportPluginState(
                    EVENT_DOWNLOAD_RESULT,
                    pkgName,
                    tc,
                    "fail",
                    -1,
                    extraInfo.toString()
                )
                reportInstallFail(pkgName, "DOWNLOAD_FAILED")
            }
            EVENT_START_INSTALL -> {
                installStartTimes[pkgName] = System.currentTimeMillis()
                if (pkgName == PKGNAME_DEBUG) {
                    if (!pluginPkgNames.contains(pkgName)) {
                        pluginPkgNames.add(pkgName)
                    }
                }
                updateProgress(msg)

                reportPluginEvent(EVENT_INSTALL_START, pkgName)
            }
            EVENT_INSTALL_SUCCESS -> {
                updateProgress(msg)
                installFailed.remove(pkgName)
                pendingInstall.remove(pkgName)
                pendingLoad.add(pkgName)
                tryLoadPlugin(pkgName, "install_succ")
                val newPluginVersion = Zeus.getInstalledPluginVersion(pkgName)
                setPluginCustomTag(pkgName, newPluginVersion)

                val installStartTime = installStartTimes[pkgName]
                val tc = if (installStartTime != null) {
                    System.currentTimeMillis() - installStartTime
                } else 0
                reportPluginState(EVENT_INSTALL_RESULT, pkgName, tc, "succ")
            }
            EVENT_INSTALL_FAIL -> {
                updateProgress(msg, -1, true, extraInfo)

                // Taken before the add. The bundled install is tried only on this package's first
                // install failure, so later install failures for it do not trigger another one.
                val firstFail = !installFailed.contains(pkgName)
                installFailed.add(pkgName)

                if (isAllowFallback()) {
                    if (!Zeus.isPluginInstalled(pkgName)) {
                        if (firstFail) {
                            ALogger.w(
                                TAG,
                                "[osdk_zeus_w]install failed $pkgName, allow fallback, set allow version to -1, try to install internal plugin"
                            )
                            Zeus.setAllowInstallVersion(pkgName, -1)
                            Zeus.installInternalPlugin(pkgName)
                        }
                    } else {
                        tryLoadPlugin(pkgName, "install_failed")
                    }
                }
                scheduleCheckResult(RETRY_DELAY_MS)

                val installStartTime = installStartTimes[pkgName]
                val tc = if (installStartTime != null) {
                    System.currentTimeMillis() - installStartTime
                } else 0
                reportPluginState(
                    EVENT_INSTALL_RESULT,
                    pkgName,
                    tc,
                    "fail",
                    -1,
                    extraInfo.toString()
                )
                reportInstallFail(pkgName, "INSTALL_FAILED")
            }
            EVENT_START_LOAD -> {
                loadStartTimes[pkgName] = System.currentTimeMillis()
                updateProgress(msg)
                reportPluginEvent(EVENT_LOAD_START, pkgName, true)
            }
            EVENT_LOAD_SUCCESS -> {
                updateProgress(msg)
                loadFailed.remove(pkgName)
                pendingLoad.remove(pkgName)

                // Checks at once, with retries, because this load may unblock packages that
                // tryLoadPlugin held back while waiting for this dependency.
                scheduleCheckResult()

                val loadStartTime = loadStartTimes[pkgName]
                val tc = if (loadStartTime != null) {
                    System.currentTimeMillis() - loadStartTime
                } else 0
                reportPluginState(EVENT_LOAD_RESULT, pkgName, tc, "succ")
                reportForceUpdateResult(pkgName)
            }
            EVENT_LOAD_FAIL -> {
                updateProgress(msg, -1, true, extraInfo)

                val firstFail = !loadFailed.contains(pkgName)
                loadFailed.add(pkgName)

                // A failed load is retried once, and only when fallback is allowed. Otherwise the
                // check runs without new loads, so checkLoadResult can report the failure instead
                // of loading again.
                if (isAllowFallback() && firstFail) {
                    loadPluginWithRetry(pkgName)
                    scheduleCheckResult(RETRY_DELAY_MS)
                } else {
                    scheduleCheckResult(RETRY_DELAY_MS, false)
                }

                val loadStartTime = loadStartTimes[pkgName]
                val tc = if (loadStartTime != null) {
                    System.currentTimeMillis() - loadStartTime
                } else 0
                reportPluginState(
                    EVENT_LOAD_RESULT,
                    pkgName,
                    tc,
                    "fail",
                    -1,
                    extraInfo.toString()
                )
                reportInstallFail(pkgName, "LOAD_FAILED")
            }
            EVENT_START_FETCH -> {
                // progress is only updated until the fetch has succeeded
                if (!fetched.contains(pkgName)) {
                    updateProgress(msg)
                }
            }
            EVENT_FETCH_FAIL -> {
                ALogger.w(TAG, "[osdk_zeus_w]request fail 2: $pkgName, errMsg: '$extraInfo'")

                // Failures whose message contains "Short interval" are only logged. The package is
                // not marked failed and no fallback runs.
                if ((extraInfo as? String)?.contains("Short interval") != true) {
                    updateProgress(msg, -1, true, extraInfo)

                    fetchFailed.add(pkgName)
                    handleFetchFailure(pkgName)
                }
            }
            else -> ALogger.w(TAG, "[osdk_zeus]$msg")
        }
    }

    /**
     * Used by DISABLE mode. It loads the debug plugin if Zeus knows it, then every installed
     * listed package that is not yet loaded. There are no forced version or dependency checks.
     */
    private fun loadPluginsV1() {
        // debug plugin
        val debugPlugin = Zeus.getPlugin(PKGNAME_DEBUG)
        if (debugPlugin != null) {
            loadPluginWithRetry(debugPlugin.mPkgName)
        }

        val pkgNames = getPluginPkgNames()
        for (pkgName in pkgNames) {
            // check is loaded
            val plugin = Zeus.getPlugin(pkgName)
            if (plugin != null && plugin.isLoaded()) {
                ALogger.i(TAG, "[osdk_zeus]tryLoadV1: $pkgName, already loaded, ignore")
                continue
            }
            if (!Zeus.isPluginInstalled(pkgName)) {
                ALogger.i(TAG, "[osdk_zeus]tryLoadV1: $pkgName, not installed")
                continue
            }
            ALogger.i(TAG, "[osdk_zeus]tryLoadV1: $pkgName, load it now")
            loadPluginWithRetry(pkgName)
        }
    }

    /**
     * The same walk as loadPluginsV1, but each package goes through tryLoadPlugin. A package can
     * therefore wait for its forced update or for its dependencies.
     */
    private fun tryLoadPluginsV2() {
        // debug plugin
        val debugPlugin = Zeus.getPlugin(PKGNAME_DEBUG)
        if (debugPlugin != null) {
            loadPluginWithRetry(debugPlugin.mPkgName)
        }

        val pkgNames = getPluginPkgNames()
        for (pkgName in pkgNames) {
            // check is loaded
            val plugin = Zeus.getPlugin(pkgName)
            if (plugin != null && plugin.isLoaded()) {
                ALogger.i(TAG, "[osdk_zeus]tryLoadV2: $pkgName, already loaded, ignore")
                continue
            }
            tryLoadPlugin(pkgName, "try_load_all")
        }
    }

    /**
     * Returns true only when it asks for a load. It returns false for a package that is not
     * installed, and waits while the installed version is below a forced version, unless that
     * package has failed at some stage and fallback is allowed. For example, forced 5 and
     * installed 3 loads with fallback state 1 after a download failure, and waits otherwise.
     */
    private fun tryLoadPlugin(pkgName: String, scene: String): Boolean {
        if (!Zeus.isPluginInstalled(pkgName)) {
            ALogger.i(TAG, "[osdk_zeus]tryLoadPlugin: $pkgName at $scene, not installed")
            return false
        }

        var needFallback = false

        // installed version is lower than the required force update version
        val needForceUpdate = forceUpdateToInternal[pkgName] ?: forceUpdateToRemote[pkgName]
        // The internal target wins when a package is in both forced maps.
        if (needForceUpdate != null && Zeus.getPlugin(pkgName).getVersion() < needForceUpdate.versionCode) {
            // fallback if needed
            if (isDependencyFallback(pkgName)) {
                needFallback = true
                fallbackStates[pkgName] = 1
            } else {
                ALogger.i(
                    TAG,
                    "[osdk_zeus]tryLoadPlugin: $pkgName at $scene, wait for force update to version ${needForceUpdate.versionCode}"
                )
                return false
            }
        }

        // check dependency
        val dependencyState = checkDependencies(pkgName)
        // Code 2 means some dependency is not loaded and is not yet excused. A later load success,
        // through scheduleCheckResult and checkLoadResult, tries this package again.
        if (dependencyState == 2) {
            ALogger.i(
                TAG,
                "[osdk_zeus]tryLoadPlugin: $pkgName at $scene, with dependencies not loaded"
            )
            return false
        }

        // if dependency fallback
        if (dependencyState == 1) {
            // Keeps an existing state 1, so a package that was loaded below its forced version is
            // still reported that way.
            if (fallbackStates[pkgName] == null) {
                fallbackStates[pkgName] = 2
            }
            needFallback = true
        }

        val msg =
            "tryLoadPlugin: $pkgName at $scene, check dependencies ok, load it now, fallback=$needFallback"
        if (needFallback) {
            ALogger.w(TAG, "[osdk_zeus_w]$msg")
            // Sets the process-wide flag that every later report sends as has_fallback.
            fallbackUsed = true
        } else {
            ALogger.i(TAG, "[osdk_zeus]$msg")
        }

        // Returns true even when loadPluginWithRetry skips the call because the five attempts are
        // used up.
        loadPluginWithRetry(pkgName)
        return true
    }

    /**
     * Without forced updates, it installs the bundled plugins and fetches every updatable one; the
     * state change to none is still subject to setUpdateState's guards. If any installed package
     * is forced, it asks for a restart and persists with_force_update, so the next launch runs in
     * ASYNC mode. If only uninstalled packages are forced, the block path handles them in this
     * launch.
     */
    fun handleAsyncForceUpdate(
        localInfoList: List<PluginInfo>,
        internalList: List<PluginInfo>,
        updatableList: List<PluginInfo>
    ) {
        if (forceUpdateToInternal.isEmpty() && forceUpdateToRemote.isEmpty()) {
            val isRestartJson = JSONObject().apply { put("is_need_restart", 0) }
            reportEvent(EVENT_IS_NEED_RESTART, isRestartJson)

            // no need to restart
            setUpdateState(UpdateState.none())
            for (info in internalList) {
                ALogger.i(TAG, "[osdk_zeus]handleASyncForceUpdate, install internal: $info}")
                Zeus.installInternalPlugin(info.pkgName)
            }
            for (info in updatableList) {
                ALogger.i(TAG, "[osdk_zeus]handleASyncForceUpdate, fetch other plugin: $info")
                Zeus.fetchPlugin(info.pkgName, true)
            }
        } else if (hasInstalledInForceList(localInfoList)) {
            ALogger.w(
                TAG,
                "[osdk_zeus_w]handleASyncForceUpdate, save need block force update and tips...}"
            )
            val isRestartJson = JSONObject().apply { put("is_need_restart", 1) }
            reportEvent(EVENT_IS_NEED_RESTART, isRestartJson)
            val prepareResult = JSONObject().apply {
                put("result", "need_restart")
                put("fail_status", -2)
                put("fail_msg", "need_restart")
            }
            reportEvent(EVENT_PREPARE_RESULT, prepareResult)
            // need_restart is a final result for this launch: notifyAllPluginsLoaded can still
            // report success later, but the required state keeps the screen asking for a restart.
            setForceUpdateResult("need_restart", -2, "need_restart")
            setWithForceUpdate(true)
            // This required state can no longer be replaced through setUpdateState without force,
            // so it holds for the rest of the launch.
            setUpdateState(UpdateState.needRestart(zeusPluginConfig.dialogContentNeedRestart))
            showUpdateDialogIfNeed("need restart")
        } else {
            ALogger.i(
                TAG,
                "[osdk_zeus]handleASyncForceUpdate, without installed plugins in force update list, no need to reboot, just handle as block mode >>"
            )
            val isRestartJson = JSONObject().apply { put("is_need_restart", 0) }
            reportEvent(EVENT_IS_NEED_RESTART, isRestartJson)
            handleBlockForceUpdate(internalList, updatableList)
        }
    }

    /**
     * Returns true at the first installed package found in either forced map. An empty list
     * returns false.
     */
    private fun hasInstalledInForceList(localInfoList: List<PluginInfo>): Boolean {
        if (localInfoList.isEmpty()) return false
        for (info in localInfoList) {
            if (forceUpdateToInternal.containsKey(info.pkgName) || forceUpdateToRemote.containsKey(
                    info.pkgName
                )
            ) {
                ALogger.i(
                    TAG,
                    "[osdk_zeus]with installed plugin ${info.pkgName} in force update list!"
                )
                return true
            }
        }
        return false
    }

    /**
     * Without force, nothing replaces an update-required state, and a completed state can only be
     * replaced by a required one. For example, a failure state arriving after completed is
     * dropped, but it is still logged. postValue lets any thread call this, and observers see the
     * latest value.
     */
    private fun setUpdateState(
        state: UpdateState,
        isError: Boolean = false,
        extra: Any? = "",
        force: Boolean = false
    ) {
        if (isError) {
            ALogger.w(TAG, "[osdk_zeus]setUpdateState, $state $extra")
        } else {
            ALogger.i(TAG, "[osdk_zeus]setUpdateState, $state $extra")
        }
        if (!force) {
            if (updateState.isUpdateRequired()) return
            if (updateState.isCompleted() && !state.isUpdateRequired()) return
        }
        updateState = state
        updateStateLiveData.postValue(state)
    }

    /**
     * The percentage shown on the update screen. It persists between calls, so each update builds
     * on the previous one.
     */
    private var updateProgressValue = 0

    /**
     * Callers pass the state message text as pkgName. Every call also removes and re-sends the
     * timeout message, so checkLoadTimeout runs only after 10 s without any progress update.
     */
    private fun updateProgress(
        pkgName: String?,
        progress: Int = -1,
        needReport: Boolean = false,
        errMsg: Any? = "",
        isRemote: Boolean = false
    ) {
        val finalProgress = updateProgressValueFor(progress, isRemote)
        setUpdateState(UpdateState.progress(finalProgress, pkgName), needReport, errMsg)

        mainHandler.removeMessages(MSG_CHECK_LOAD_TIMEOUT)
        mainHandler.sendEmptyMessageDelayed(
            MSG_CHECK_LOAD_TIMEOUT,
            SEND_MSG_TIMEOUT_MS
        )
    }

    /**
     * With exactly one remote forced update, any remote value except -1 is shown as it is; for
     * example, 42 shows 42. With more, each remote 100 adds to progressCount; with two updates the
     * first 100 gives 50. If the shown value is already higher, say 60, it creeps to 61. Every
     * other call creeps by 1, stopping at 95.
     */
    private fun updateProgressValueFor(progress: Int, isRemote: Boolean): Int {
        if (isRemote) {
            val totalCount = forceUpdateToRemote.size
            if (totalCount == 1 && progress != -1) {
                updateProgressValue = progress
            } else if (progress == 100 && totalCount > 0) {
                progressCount++
                // greater progress
                var newProgress = (progressCount * 100.0 / totalCount).toInt()
                // to avoid out of bounds
                if (newProgress > 100) {
                    newProgress = 100
                }
                // if greater
                if (newProgress >= updateProgressValue) {
                    updateProgressValue = newProgress
                } else {
                    // slowly increases to nearly 100%
                    if (updateProgressValue < 95) {
                        updateProgressValue++
                    }
                }
            } else {
                if (updateProgressValue < 95) {
                    updateProgressValue++
                }
            }
        } else {
            if (updateProgressValue < 95) {
                updateProgressValue++
            }
        }
        return updateProgressValue
    }

    /**
     * This is the blocking path for forced updates. If any exist, progress restarts from 0, and
     * updateProgress(null) makes it 1 through the creep step. Then it allows the forced versions,
     * installs bundled copies not forced to remote, fetches forced packages and then the other
     * updatable ones. Last, it loads what may already be loaded.
     */
    fun handleBlockForceUpdate(
        internalList: List<PluginInfo>,
        updatableList: List<PluginInfo>
    ) {
        if (forceUpdateToInternal.isEmpty() && forceUpdateToRemote.isEmpty()) {
            setUpdateState(UpdateState.none())
        } else {
            updateProgressValue = 0
            updateProgress(null)
            reportNeedForceUpdate()

            if (!forceUpdateToRemote.isEmpty()) {
                // The screen is started only for remote forced updates. Internal ones are
                // installed from the bundled copy without it.
                showUpdateDialogIfNeed("need force update")
            }
        }
        // Tells Zeus which version each forced package may install, so it accepts the target
        // version and not an older one.
        for (updateInfo in forceUpdateToInternal.values) {
            Zeus.setAllowInstallVersion(updateInfo.pkgName, updateInfo.versionCode)
        }
        for (updateInfo in forceUpdateToRemote.values) {
            Zeus.setAllowInstallVersion(updateInfo.pkgName, updateInfo.versionCode)
        }
        for (internalInfo in internalList) {
            // A package forced to a remote version gets no bundled install, because the bundled
            // copy is below the required version.
            if (!forceUpdateToRemote.containsKey(internalInfo.pkgName)) {
                ALogger.i(
                    TAG,
                    "[osdk_zeus]handleBlockForceUpdate, install internal: $internalInfo}"
                )
                Zeus.installInternalPlugin(internalInfo.pkgName)
            }
        }
        // Seeds the stage tracking. onPluginStateChange removes a package from here when its fetch
        // succeeds.
        pendingFetch.addAll(forceUpdateToRemote.keys)
        for (updatePkg in forceUpdateToRemote.keys) {
            ALogger.i(
                TAG,
                "[osdk_zeus]handleBlockForceUpdate, fetch plugin in force update: $updatePkg"
            )
            Zeus.fetchPlugin(updatePkg, true)
        }
        for (info in updatableList) {
            if (!forceUpdateToInternal.containsKey(info.pkgName) && !forceUpdateToRemote.containsKey(
                    info.pkgName
                )
            ) {
                ALogger.i(
                    TAG,
                    "[osdk_zeus]handleBlockForceUpdate, fetch other plugin: ${info.pkgName} ${info.versionCode}"
                )
                Zeus.fetchPlugin(info.pkgName, true)
            }
        }
        // Packages below a forced version wait inside tryLoadPlugin. Their install success event
        // loads them later.
        tryLoadPluginsV2()
    }

    /**
     * Entries with a nonzero error code are skipped. For a null or empty list it returns two empty
     * lists and leaves remoteForceUpdateInfos untouched. Otherwise every successful entry also
     * goes into remoteForceUpdateInfos, which getPluginUpdateType and reportNeedUpdatePlugins
     * read.
     */
    fun parseRemoteData(remoteData: List<PluginDownloadBean>?): Pair<List<PluginInfo>, List<PluginInfo>> {
        val allInfoList = mutableListOf<PluginInfo>()
        val updatableInfoList = mutableListOf<PluginInfo>()
        if (remoteData.isNullOrEmpty()) {
            ALogger.w(TAG, "[osdk_zeus_w]parseRemoteData, remoteDate is empty: $remoteData")
            return Pair(allInfoList, updatableInfoList)
        }
        for (plugin in remoteData) {
            if (plugin.mErrorCode == 0) {
                ALogger.i(TAG, "[osdk_zeus]parseRemoteData: $plugin")
                // parse representative data
                val info = parsePluginInfo(
                    plugin.extraInfo,
                    plugin.mPackageName,
                    plugin.mVersionCode
                )
                allInfoList.add(info)
                if (checkHostTypeAllowed(plugin.mCustomMsg)) {
                    updatableInfoList.add(info)
                }
            } else {
                ALogger.w(TAG, "[osdk_zeus_w]parseRemoteData, skip for error result: $plugin")
            }
        }
        for (pkgInfo in allInfoList) {
            remoteForceUpdateInfos[pkgInfo.pkgName] = pkgInfo
        }
        return Pair(allInfoList, updatableInfoList)
    }

    /**
     * Only update_type 1 counts, and a missing update_type counts as 2. With checkHostType on, the
     * host must be in host_type. For example, {"update_type":1,"host_type":"union|cps"} passes on
     * a Cps host. A blank or unparsable message gives false.
     */
    private fun checkHostTypeAllowed(customMsg: String?): Boolean {
        if (customMsg.isNullOrBlank()) {
            return false
        }
        try {
            val jo = JSONObject(customMsg.trim())
            val updateType = jo.optInt(KEY_UPDATE_TYPE, 2)
            if (updateType == 1) {
                val allowedHostTypes = jo.optString(KEY_HOST_TYPE)
                val isForceUpdateAllowed = if (zeusPluginConfig.checkHostType) {
                    hostType.isHostTypeAllowed(allowedHostTypes)
                } else {
                    true
                }
                ALogger.i(
                    TAG,
                    "[osdk_zeus_fu]checkHostType: ${zeusPluginConfig.checkHostType}, allowedHostTypes: $allowedHostTypes, isForceUpdateAllowed: $isForceUpdateAllowed"
                )
                return isForceUpdateAllowed
            }
        } catch (e: Exception) {
            ALogger.w(TAG, "[osdk_zeus_w]parse update type failed: $e", e)
        }
        return false
    }

    /**
     * With extraInfo present, the PluginInfo comes entirely from that JSON and pkgName and
     * versionCode are not applied to it. They are used only when extraInfo is empty or cannot be
     * parsed, for example when it is not a JSON object and the cast throws.
     */
    private fun parsePluginInfo(extraInfo: String?, pkgName: String, versionCode: Int): PluginInfo {
        return if (extraInfo.isNullOrEmpty()) {
            PluginInfo(pkgName, versionCode)
        } else {
            try {
                val jsonObject = JsonParser().parse(extraInfo) as JsonObject
                Gson().fromJson(jsonObject, PluginInfo::class.java)
            } catch (e: Exception) {
                ALogger.e(
                    TAG,
                    "[osdk_zeus_e]parsePluginInfo for $pkgName:$versionCode failed",
                    e
                )
                showDebugToast("[osdk_zeus_e]parsePluginInfo for $pkgName:$versionCode failed")
                PluginInfo(pkgName, versionCode)
            }
        }
    }

    /**
     * Reads the stored info of each installed listed package. If reading throws, the loop stops
     * and the packages collected so far are returned.
     */
    private fun getInstalledPluginInfos(simply: Boolean = false): List<PluginInfo> {
        val installedPluginList = mutableListOf<PluginInfo>()
        try {
            for (pkgName in getPluginPkgNames()) {
                if (Zeus.isPluginInstalled(pkgName)) {
                    if (simply) {
                        val installedInfo = PluginInfo(pkgName, Zeus.getPlugin(pkgName).getVersion())
                        installedPluginList.add(installedInfo)
                    } else {
                        val assetsName = PluginInfoReader.readInstalledPluginInfo(pkgName)
                        val info =
                            parsePluginInfo(assetsName, pkgName, Zeus.getPlugin(pkgName).getVersion())
                        installedPluginList.add(info)
                    }
                }
            }
        } catch (e: Exception) {
            ALogger.w(TAG, "[osdk_zeus_w]parse installed plugin info failed: $e", e)
        }
        return installedPluginList
    }

    /**
     * Counts only packages whose bundled copy has an internal path, and takes the bundled version
     * code. An exception stops the loop, as in getInstalledPluginInfos.
     */
    fun getInternalPluginInfos(): List<PluginInfo> {
        val internalPluginInfos = mutableListOf<PluginInfo>()
        try {
            for (pkgName in getPluginPkgNames()) {
                if (!Zeus.getPlugin(pkgName).getInternalPath().isNullOrEmpty()) {
                    val assetsName = PluginInfoReader.readInternalPluginInfo(pkgName)
                    val info = parsePluginInfo(
                        assetsName,
                        pkgName,
                        Zeus.getPlugin(pkgName).getInternalVersionCode()
                    )
                    internalPluginInfos.add(info)
                }
            }
        } catch (e: Exception) {
            ALogger.w(TAG, "[osdk_zeus_w]parse internal plugin info failed: $e", e)
        }
        return internalPluginInfos
    }

    /**
     * remoteForceUpdateInfos holds every successful remote entry. The two forced maps hold targets
     * that the bundled copy can meet and targets that need a download. dependencyFailed holds
     * dependencies that no available version satisfies. None of them is ever cleared, and the
     * analysis only adds to them.
     */
    private val remoteForceUpdateInfos = linkedMapOf<String, PluginInfo>()
    private val forceUpdateToInternal = linkedMapOf<String, PluginInfo>()
    private val forceUpdateToRemote = linkedMapOf<String, PluginInfo>()
    private val dependencyFailed = linkedMapOf<String, PluginInfo>()

    /**
     * Set once tryLoadPlugin loads any package with a fallback, and never reset. All reports send
     * it as has_fallback.
     */
    private var fallbackUsed = false

    /**
     * Keys have the form "pkg-dep", so the report that a loaded dependency is too old goes out
     * once per pair.
     */
    private var warnedDependencies = linkedSetOf<String>()

    /**
     * @return 0: ok; 1: fallback; 2: dependencies not loaded yet;
     */
    private fun checkDependencies(pkgName: String): Int {
        // Dependencies are checked only in with-force-update mode. For an unloaded dependency, the
        // loop skips it if no version can satisfy it, excuses it as a fallback if it has failed
        // and fallback is allowed, and otherwise returns 2 at once.
        if (!isWithForceUpdateMode()) return 0
        val info = getPluginInfo(pkgName)
        val deps = info.dependencies
        if (deps.isNullOrEmpty()) return 0
        var fallback = false
        for (dep in deps) {
            val p = Zeus.getPlugin(dep.pkgName)
            if (p == null || !p.isLoaded()) {
                if (dependencyFailed.containsKey(dep.pkgName)) {
                    ALogger.w(
                        TAG,
                        "[osdk_zeus_w]check dependencies for $pkgName, cannot update to it's dependency ${dep.pkgName}-${dep.versionCode}, just skip!"
                    )
                    continue
                } else if (isDependencyFallback(dep.pkgName)) {
                    ALogger.w(
                        TAG,
                        "[osdk_zeus_w]check dependencies for $pkgName, it's depend ${dep.pkgName} failed, allow fallback and skip!"
                    )
                    fallback = true
                    continue
                } else {
                    ALogger.w(
                        TAG,
                        "[osdk_zeus_w]check dependencies for $pkgName, wait for ${dep.pkgName} be loaded!"
                    )
                    return 2
                }
            }

            // A loaded dependency below the required version is reported once and shown in a debug
            // toast, but it never blocks loading. Only unloaded dependencies can produce 2.
            val currentVersion = Zeus.getInstalledPluginVersion(dep.pkgName)
            if (currentVersion < dep.versionCode) {
                if (!isDependencyFallback(dep.pkgName)) {
                    val key = "$pkgName-${dep.pkgName}"
                    if (!warnedDependencies.contains(key)) {
                        warnedDependencies.add(key)
                        val errorLogInfo = JSONObject().apply {
                            put("pkg_name", pkgName)
                            put("p_version_code", info.versionCode)
                            put("dep_plugin", "${dep.pkgName}:${dep.versionCode}")
                            put("dep_loaded", "${dep.pkgName}:${currentVersion}")
                            put("fail_status", -1)
                            put("fail_msg", "loaded version of dependency is too small")
                        }
                        reportEvent(EVENT_DEP_NOT_FIX, errorLogInfo)
                    }
                    val msg = "[osdk_zeus_e]dependencies for $pkgName, depends on ${dep.pkgName}:${dep.versionCode}, " +
                            "loaded version($currentVersion) is lower  than that!"
                    ALogger.e(TAG, msg)
                    showDebugToast(msg)
                }
            }
        }

        return if (fallback) 1 else 0
    }

    /**
     * Each call cancels the pending message of the same kind before sending. For example, a
     * download failure and then an install failure within 2 s run one check, 2 s after the install
     * failure.
     */
    private fun scheduleCheckResult(delayMillis: Long = 0L, tryLoad: Boolean = true) {
        if (tryLoad) {
            mainHandler.removeMessages(MSG_CHECK_LOAD_TIMEOUT_UPDATE_PROGRESS)
            mainHandler.sendEmptyMessageDelayed(MSG_CHECK_LOAD_TIMEOUT_UPDATE_PROGRESS, delayMillis)
        } else {
            mainHandler.removeMessages(MSG_CHECK_LOAD_TIMEOUT_NO_UP_DATE)
            mainHandler.sendEmptyMessageDelayed(MSG_CHECK_LOAD_TIMEOUT_NO_UP_DATE, delayMillis)
        }
    }

    /**
     * Only in debug mode. The toast is posted to the main thread and dropped if the context has
     * been collected.
     */
    private fun showDebugToast(errorMsg: String) {
        if (!isDebugMode()) return
        mainHandler.post {
            appContextRef?.get()?.let {
                Toast.makeText(it, "[debug_mode]$errorMsg", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Splits the force updates into updates to the internal version and updates to the remote
     * version, then checks the dependencies of them and of the installed plugins.
     */
    fun analyseAllForceUpdate(
        installedList: List<PluginInfo>,
        internalList: List<PluginInfo>,
        updatableList: List<PluginInfo>,
        forceUpdateList: List<PluginInfo>
    ) {
        // The logs bracket the analysis. They show the input lists and both the maps of this pass
        // and the global maps, which may also include results of earlier passes.
        ALogger.i(
            TAG, "[osdk_zeus]analyseAllForceUpdate, \n" +
                "    installedList: $installedList\n" +
                "    internalList: $internalList\n" +
                "    updatableList: $updatableList\n" +
                "    forceUpdateList: $forceUpdateList"
        )
        val forceUpdateToInternalMap = linkedMapOf<String, PluginInfo>()
        val forceUpdateToRemoteMap = linkedMapOf<String, PluginInfo>()
        // In each case, -1 means missing. Installed 3, bundled 5, required 4 goes to the internal
        // map. Required 6 goes to the remote map. Installed 6, bundled 5 is skipped. Installed 4,
        // bundled 5, required 4 is also forced to internal, because the skip requires the
        // installed version to be at least the bundled one.
        forceUpdateList.forEach {
            val currentVersion = installedList.find { item ->
                item.pkgName == it.pkgName
            }?.versionCode ?: -1
            val internalVersion = internalList.find { item ->
                item.pkgName == it.pkgName
            }?.versionCode ?: -1
            if (currentVersion >= internalVersion && currentVersion >= it.versionCode) {
                // skip
            } else if (internalVersion >= it.versionCode) {
                internalList.find { item ->
                    item.pkgName == it.pkgName
                }?.let { info ->
                    forceUpdateToInternalMap[info.pkgName] = info
                }
            } else {
                forceUpdateToRemoteMap[it.pkgName] = it
            }
        }

        // sync to global
        forceUpdateToInternal.putAll(forceUpdateToInternalMap)
        // Merged into the global maps that tryLoadPlugin, the reports and the screen read. Entries
        // from earlier analyses stay in them.
        forceUpdateToRemote.putAll(forceUpdateToRemoteMap)

        ALogger.i(
            TAG, "[osdk_zeus]analyseAllForceUpdate, \n" +
                "    forceUpdateToInternalMap: $forceUpdateToInternalMap\n" +
                "    forceUpdateToRemoteMap: $forceUpdateToRemoteMap"
        )
        // The dependency pass writes straight to the global maps. It iterates the local maps of
        // this pass and the installed list, so its own additions are not walked again here.
        if (isWithForceUpdateMode()) {
            // all the dependencies of force update plugins will be checked
            for (entry in forceUpdateToInternalMap.entries) {
                handleDependencies(
                    entry.value,
                    installedList,
                    internalList,
                    updatableList,
                    1
                )
            }

            for (entry in forceUpdateToRemoteMap.entries) {
                handleDependencies(
                    entry.value,
                    installedList,
                    internalList,
                    updatableList,
                    1
                )
            }

            // all the dependencies of installed plugins will be checked
            for (installedInfo in installedList) {
                handleDependencies(
                    installedInfo,
                    installedList,
                    internalList,
                    updatableList,
                    1
                )
            }
        }

        ALogger.i(
            TAG, "[osdk_zeus]analyseAllForceUpdate, \n" +
                "    allForceUpdateToInternalMap: $forceUpdateToInternal\n" +
                "    allForceUpdateToRemoteMap: $forceUpdateToRemote"
        )
        reportEvent(EVENT_IS_FORCE_UPDATE)
        reportNeedUpdatePlugins()
    }

    private fun isWithForceUpdateMode(): Boolean {
        return updateMode != UPDATE_MODE_DISABLE && isCheckDependencyEnabled()
    }

    /**
     * At level 1 the dependencies come from the given info. Deeper levels look up getPluginInfo
     * for the package. Each dependency is sorted the same way as a forced update and then recursed
     * into, whatever the outcome.
     */
    private fun handleDependencies(
        pluginInfo: PluginInfo,
        installedList: List<PluginInfo>,
        internalList: List<PluginInfo>,
        updatableList: List<PluginInfo>,
        level: Int
    ) {
        val deps = if (level > 1) {
            getPluginInfo(pluginInfo.pkgName).dependencies
        } else {
            pluginInfo.dependencies
        }

        for (dep in deps) {
            val installedVersion = installedList.find {
                it.pkgName == dep.pkgName
            }?.versionCode ?: -1
            val internalVersion = internalList.find {
                it.pkgName == dep.pkgName
            }?.versionCode ?: -1
            // -1 stands for missing, as in analyseAllForceUpdate. A dependency passes when the
            // installed version is at least the bundled one and the required one.
            if (installedVersion >= internalVersion && installedVersion >= dep.versionCode) {
                // good situation, just ignore
            } else if (internalVersion >= dep.versionCode) {
                // it should be updated to internal version
                internalList.find { it.pkgName == dep.pkgName }?.let {
                    forceUpdateToInternal[it.pkgName] = it
                }
            } else {
                // it should be updated to remote version
                val remote = updatableList.find {
                    it.pkgName == dep.pkgName
                }
                if (remote != null) {
                    // The dependency entry, carrying the required version, is stored rather than
                    // the remote entry. handleBlockForceUpdate then allows the required version,
                    // not the newest one.
                    if (remote.versionCode >= dep.versionCode) {
                        // update it
                        forceUpdateToRemote[dep.pkgName] = dep
                    } else {
                        // updatable version is not fit!
                        dependencyFailed[dep.pkgName] = dep

                        val errorLogInfo = JSONObject().apply {
                            put("pkg_name", pluginInfo.pkgName)
                            put("p_version_code", pluginInfo.versionCode)
                            put("dep_plugin", "${dep.pkgName}:${dep.versionCode}")
                            put("dep_updatable", "${remote.pkgName}:${remote.versionCode}")
                            put("fail_status", -1)
                            put("fail_msg", "the updatable version of plugin is smaller than required")
                        }
                        reportEvent(EVENT_DEP_NOT_AVAILABLE, errorLogInfo)

                        val msg =
                            "[osdk_zeus_e]handle dependencies for ${pluginInfo.pkgName}-${pluginInfo.versionCode}, the updatable version of ${dep.pkgName} is smaller than required: ${remote.versionCode} < ${dep.versionCode}, skip!"
                        ALogger.e(
                            TAG,
                            msg
                        )
                        showDebugToast(msg)
                    }
                } else {
                    // cannot be updated, no dependency update
                    dependencyFailed[dep.pkgName] = dep

                    val errorLogInfo = JSONObject().apply {
                        put("pkg_name", pluginInfo.pkgName)
                        put("p_version_code", pluginInfo.versionCode)
                        put("dep_plugin", "${dep.pkgName}:${dep.versionCode}")
                        put("dep_updatable", "")
                        put("fail_status", -2)
                        put("fail_msg", "no updatable version to fix dependency")
                    }
                    reportEvent(EVENT_DEP_NOT_AVAILABLE, errorLogInfo)

                    val msg =
                        "[osdk_zeus_e]handle dependencies for ${pluginInfo.pkgName}-${pluginInfo.versionCode}, no updatable version to fix dependency ${dep.pkgName}-${dep.versionCode}, skip!"
                    ALogger.e(
                        TAG,
                        msg
                    )
                    showDebugToast(msg)
                }
            }
            handleDependencies(
                dep,
                installedList,
                internalList,
                updatableList,
                level + 1
            )
        }
    }

    /**
     * A forced target wins over the installed info, so checkDependencies reads the dependencies of
     * the version that will be loaded.
     */
    private fun getPluginInfo(pkgName: String): PluginInfo {
        return forceUpdateToInternal[pkgName] ?: forceUpdateToRemote[pkgName] ?: parsePluginInfo(
            PluginInfoReader.readInstalledPluginInfo(pkgName),
            pkgName,
            Zeus.getPlugin(pkgName).getVersion()
        )
    }

    /**
     * Lists each listed package that Zeus does not know or has not loaded, in list order. Both
     * checks use it.
     */
    private fun getUnloadPkgNameList(): MutableList<String> {
        val unLoadedPluginList = mutableListOf<String>()
        val list = getPluginPkgNames()
        for (pkgName in list) {
            val plugin = Zeus.getPlugin(pkgName)
            if (!(plugin != null && plugin.isLoaded())) {
                unLoadedPluginList.add(pkgName)
            }
        }
        ALogger.i(TAG, "getUnloadPkgNameList: $unLoadedPluginList")
        return unLoadedPluginList
    }

    /**
     * True only when fallback is allowed and the package has failed at some stage. That failure
     * excuses it in the version and dependency checks.
     */
    private fun isDependencyFallback(dependencyPkgName: String): Boolean {
        return isAllowFallback() && isPluginPending(dependencyPkgName)
    }

    /**
     * A fetch failure counts only if no fetch for the package has succeeded. A download, install
     * or load failure counts until that same stage succeeds.
     */
    private fun isPluginPending(pkgName: String): Boolean {
        return (fetchFailed.contains(pkgName) && !fetched.contains(pkgName))
                || downloadFailed.contains(pkgName)
                || installFailed.contains(pkgName)
                || loadFailed.contains(pkgName)
    }

    /**
     * A persisted flag that survives restarts. handleAsyncForceUpdate sets it, and checkLoadResult
     * clears it after a complete ASYNC launch.
     */
    private fun isWithForceUpdate(): Boolean {
        val result =
            CachedDataUtils.getBoolean(SP_NAME_ZEUS, SP_KEY_WITH_FORCE_UPDATE, false)
        ALogger.i(TAG, "[osdk_zeus]withForceUpdate: $result")
        return result
    }

    private fun setWithForceUpdate(with: Boolean) {
        CachedDataUtils.putBoolean(SP_NAME_ZEUS, SP_KEY_WITH_FORCE_UPDATE, with)
        ALogger.i(TAG, "[osdk_zeus]setWithForceUpdate to $with")
    }

    /**
     * A cloud game host always gets DISABLE. ASYNC_BLOCK after a restart request becomes ASYNC for
     * this launch. The sequence is ASYNC_BLOCK asking for a restart, then ASYNC clearing the flag
     * once everything loads, then ASYNC_BLOCK again.
     */
    private fun getRealUpdateMode(hostType: HostType): Int {
        if (!hostType.isUpdateAllowed()) {
            ALogger.w(TAG, "[osdk_zeus]getRealUpdateMode, disable force update for $hostType")
            return UPDATE_MODE_DISABLE
        }
        var realUpdateMode = getForceUpdateMode()
        if (realUpdateMode == UPDATE_MODE_ASYNC_BLOCK && isWithForceUpdate()) {
            realUpdateMode = UPDATE_MODE_ASYNC
            // zeusUserType has not been computed yet, so this report sends its default 0.
            report(EVENT_FORCE_UPDATE_AFTER_RESTART)
        }
        return realUpdateMode
    }

    /**
     * For example, a stored "1.0" with a current host version "1.0" gives 1, a current "1.1" gives
     * 2, and nothing stored gives 0. The host version is saved only after a successful prepare.
     */
    private fun getZeusUserType(): Int {
        val lastHostVersion =
            CachedDataUtils.getString(SP_NAME_ZEUS, SP_KEY_LAST_HOST_VERSION, "")
        val zeusUserType = if (!lastHostVersion.isNullOrEmpty()) {
            if (lastHostVersion == CommonCoreData.getInstance().getHostVersion().first) {
                1
            } else {
                2
            }
        } else {
            0
        }
        return zeusUserType
    }

    /**
     * A cloud_game channel wins, then an omnichannel core data service. Then union mode 0 or 1
     * needs plugins-union.json and union mode 2 needs plugins-cps.json. A missing or empty asset
     * falls through to Else.
     */
    private fun resolveHostType(context: Context): HostType {
        val umengChannel = ApkChannelUtils.getUmengChannel()
        if (umengChannel != null && umengChannel == "cloud_game") {
            return HostType.CloudGame
        }
        if (ServiceManager.getService(ICoreDataService::class.java).isOmnichannel()) {
            return HostType.DataLink
        }
        val unionMode = CommonCoreData.getInstance().getUnionMode()
        when (unionMode) {
            0, 1 -> {
                val content = readAssetText(context, "plugins-union.json")
                if (!content.isNullOrEmpty()) {
                    return HostType.Union
                }
            }
            2 -> {
                val content = readAssetText(context, "plugins-cps.json")
                if (!content.isNullOrEmpty()) {
                    return HostType.Cps
                }
            }

        }
        return HostType.Else
    }

    private fun isDebugMode(): Boolean {
        val config = CommonCoreData.getInstance().getConfig()
        return config != null && config.debugMode
    }

    /**
     * Both switches read the lateinit config, so they throw if called before prepareZeus.
     */
    private fun isAllowFallback(): Boolean {
        return zeusPluginConfig.allowFallback
    }

    private fun isCheckDependencyEnabled(): Boolean {
        return zeusPluginConfig.checkDependency
    }

    /**
     * Public log wrappers over ALogger, usable from outside this object, for example by
     * ZeusLogger.
     */
    fun logV(tag: String, msg: String) {
        ALogger.v(tag, msg)
    }

    fun logI(tag: String, msg: String) {
        ALogger.i(tag, msg)
    }

    fun logW(tag: String, msg: String, tr: Throwable? = null) {
        if (tr != null) {
            ALogger.w(tag, msg, tr)
        } else {
            ALogger.w(tag, msg)
        }
    }

    fun logE(tag: String, msg: String, tr: Throwable? = null) {
        if (tr != null) {
            ALogger.e(tag, msg, tr)
        } else {
            ALogger.e(tag, msg)
        }
    }

    private fun getForceUpdateMode(): Int {
        return zeusPluginConfig.forceUpdateMode
    }

    /**
     * Adds host_type, zeus_user_type and update_mode to the JSON it is given, changing the
     * caller's object. Every Throwable is swallowed, so a failed report never interrupts a flow.
     */
    private fun report(eventName: String, extraParams: JSONObject? = null) {
        try {
            if (zeusPluginConfig.techReportMode == TECH_REPORT_MODE_NONE) return
            if (zeusPluginConfig.techReportMode == TECH_REPORT_MODE_WHITELIST && !techReportWhiteList.contains(eventName)) return
            val jo = extraParams ?: JSONObject()
            jo.put("host_type", hostType.value)
            jo.put("zeus_user_type", zeusUserType)
            jo.put("update_mode", updateMode)
            ALogger.d(TAG, "[osdk_zeus_report]$eventName: $jo")
            when (getReportMode(eventName)) {
                REPORT_MODE_NORMAL -> {
                    CommonCoreData.getInstance().sendLog(eventName, jo)
                }
                REPORT_MODE_IMMEDIATE -> {
                    CommonCoreData.getInstance().sendLogWithCache(eventName, jo, true)
                }
                REPORT_MODE_CACHE -> {
                    CommonCoreData.getInstance().sendLogWithCache(eventName, jo, false)
                }
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * 0:正常调用product实现，1:立即批量上报，2:缓存在本地，不上报
     */
    private fun getReportMode(eventName: String): Int {
        // Membership in the two arrays decides the mode, and an event in neither uses the normal
        // path.
        return if (immediateReportEvents.contains(eventName)) {
            REPORT_MODE_IMMEDIATE
        } else if (cachedReportEvents.contains(eventName)) {
            REPORT_MODE_CACHE
        } else {
            REPORT_MODE_NORMAL
        }
    }

    /**
     * p_update_type follows getPluginUpdateType. The installed version is added only for load
     * events.
     */
    private fun reportPluginEvent(
        eventName: String,
        pluginName: String,
        loadPlugin: Boolean = false
    ) {
        val jo = JSONObject()
        jo.put("pkg_name", pluginName)
        jo.put("p_update_type", getPluginUpdateType(pluginName))
        if (loadPlugin) {
            jo.put("p_version_code", Zeus.getInstalledPluginVersion(pluginName))
        }
        report(eventName, jo)
    }

    /**
     * Adds the time since SDK init and since prepare, 0 while unset and never negative, then the
     * config switches, the forced map sizes and the fallback flag. The JSON is then passed to
     * report.
     */
    fun reportEvent(
        eventName: String,
        extraJson: JSONObject? = null
    ) {
        val jo = extraJson ?: JSONObject()

        val now = System.currentTimeMillis()

        var costTimeSinceSdkInit = if (sdkInitTime > 0) {
            now - sdkInitTime
        } else {
            0
        }
        if (costTimeSinceSdkInit < 0) costTimeSinceSdkInit = 0

        var costTimeSincePrepare = if (prepareStartTime > 0) {
            now - prepareStartTime
        } else {
            0
        }
        if (costTimeSincePrepare < 0) costTimeSincePrepare = 0

        jo.put("cost_time_since_sdk_init", costTimeSinceSdkInit)
        jo.put("cost_time_since_prepare", costTimeSincePrepare)
        jo.put("allow_fallback", if (isAllowFallback()) 1 else 0)
        jo.put("check_dependency", if (isCheckDependencyEnabled()) 1 else 0)
        jo.put("force_update_count_r", forceUpdateToRemote.size)
        jo.put("force_update_count_i", forceUpdateToInternal.size)
        jo.put("has_fallback", if (fallbackUsed) 1 else 0)

        report(eventName, jo)
    }

    private val immediateReportEvents = arrayOf<String>()

    private val cachedReportEvents = arrayOf<String>()

    /**
     * Sends the same summary as reportEvent to the init monitor, with durations clamped to 0 in
     * the same way.
     */
    private fun setForceUpdateResult(result: String, failStatus: Int = 0, failMsg: String = "") {
        val now = System.currentTimeMillis()
        val costTimeSinceSdkInit = if (sdkInitTime > 0) {
            now - sdkInitTime
        } else {
            0
        }
        val costTimeSincePrepare = if (prepareStartTime > 0) {
            now - prepareStartTime
        } else {
            0
        }

        JALDALIXMonitor.monitorInitEvent(
            "osdk_monitor_zeus_prepare_result",
            mapOf(
                "zeus_user_type" to zeusUserType,
                "update_mode" to updateMode,
                "allow_fallback" to if (isAllowFallback()) 1 else 0,
                "check_dependency" to if (isCheckDependencyEnabled()) 1 else 0,
                "force_update_count_i" to forceUpdateToInternal.size,
                "force_update_count_r" to forceUpdateToRemote.size,
                "has_fallback" to if (fallbackUsed) 1 else 0,
                "result" to result,
                "fail_status" to failStatus,
                "fail_msg" to failMsg,
                "cost_time_since_sdk_init" to if (costTimeSinceSdkInit < 0) 0L else costTimeSinceSdkInit,
                "cost_time_since_prepare" to if (costTimeSincePrepare >= 0) costTimeSincePrepare else 0L,
            )
        )
    }

    /**
     * A timeout gives -100. Otherwise only the first entry is examined: error code 1 there gives
     * -1 with "no network", and any other case gives 0. cost_time spans the request up to the
     * callback.
     */
    fun reportRequestPluginInfoResult(
        startTime: Long,
        isTimeout: Boolean,
        remoteData: List<PluginDownloadBean>?
    ) {
        var failStatus = 0
        var failMsg = ""

        if (isTimeout) {
            failStatus = -100
            failMsg = "zeus timeout"
        } else if (remoteData != null) {
            val firstData = remoteData.firstOrNull()
            if (firstData != null && firstData.mErrorCode == 1) {
                failStatus = -1
                failMsg = "no network"
            }
        }
        val extrasJson = JSONObject().apply {
            put("fail_status", failStatus)
            put("fail_msg", failMsg)
            put("cost_time", System.currentTimeMillis() - startTime)
        }
        report(EVENT_REQUEST_PLUGIN_INFO_RESULT, extrasJson)
    }

    /**
     * Sends one report per successful remote entry, forced or not, with the remote and installed
     * versions.
     */
    private fun reportNeedUpdatePlugins() {
        for (updateInfo in remoteForceUpdateInfos.values) {
            val pluginJson = JSONObject().apply {
                put("pkg_name", updateInfo.pkgName)
                put("p_version_code", updateInfo.versionCode)
                put(
                    "i_version_code",
                    Zeus.getInstalledPluginVersion(updateInfo.pkgName)
                )
                put("p_update_type", getPluginUpdateType(updateInfo.pkgName))
            }
            report(EVENT_NEED_UPDATE_PLUGIN, pluginJson)
        }
    }

    /**
     * Skipped in ASYNC_BLOCK mode when the host version matches the last successful prepare. The
     * same rule applies in reportForceUpdateResult.
     */
    private fun reportNeedForceUpdate() {
        if (updateMode == UPDATE_MODE_ASYNC_BLOCK && zeusUserType == 1) return
        for (updateInfo in forceUpdateToInternal.values) {
            val pluginJson = JSONObject().apply {
                put("pkg_name", updateInfo.pkgName)
                put("p_version_code", updateInfo.versionCode)
                put(
                    "i_version_code",
                    Zeus.getInstalledPluginVersion(updateInfo.pkgName)
                )
                put("p_update_type", 1) // 1 for internal updates
            }
            report(EVENT_NEED_FORCE_UPDATE_PLUGIN, pluginJson)
        }
        for (updateInfo in forceUpdateToRemote.values) {
            val pluginJson = JSONObject().apply {
                put("pkg_name", updateInfo.pkgName)
                put("p_version_code", updateInfo.versionCode)
                put(
                    "i_version_code",
                    Zeus.getInstalledPluginVersion(updateInfo.pkgName)
                )
                put("p_update_type", 2) // 2 for remote updates
            }
            report(EVENT_NEED_FORCE_UPDATE_PLUGIN, pluginJson)
        }
    }

    /**
     * A package in both forced maps produces two reports, one per update type.
     */
    private fun reportForceUpdateResult(pkgName: String) {
        if (updateMode == UPDATE_MODE_ASYNC_BLOCK && zeusUserType == 1) return
        val fallback = fallbackStates[pkgName] ?: 0
        forceUpdateToInternal[pkgName]?.let { updateInfo ->
            val pluginJson = JSONObject().apply {
                put("pkg_name", updateInfo.pkgName)
                put("p_version_code", updateInfo.versionCode)
                put("p_update_type", 1) // 1 for internal updates
                put("is_fallback", fallback)
            }
            reportEvent(EVENT_FORCE_UPDATE_PLUGIN_RESULT, pluginJson)
        }
        forceUpdateToRemote[pkgName]?.let { updateInfo ->
            val pluginJson = JSONObject().apply {
                put("pkg_name", updateInfo.pkgName)
                put("p_version_code", updateInfo.versionCode)
                put("p_update_type", 2) // 2 for remote updates
                put("is_fallback", fallback)
            }
            reportEvent(EVENT_FORCE_UPDATE_PLUGIN_RESULT, pluginJson)
        }
    }

    /**
     * Precedence is internal forced, remote forced, then any other remote entry, so a forced
     * package never reports type 3.
     */
    private fun getPluginUpdateType(pluginPkgName: String): Int {
        return if (forceUpdateToInternal.containsKey(pluginPkgName)) {
            1 // 1 for internal updates
        } else if (forceUpdateToRemote.containsKey(pluginPkgName)) {
            2 // 2 for remote updates
        } else if (remoteForceUpdateInfos.containsKey(pluginPkgName)) {
            3 // 3 for other remote updates
        } else {
            0 // 0 for no updates
        }
    }

    /**
     * Only while the state is neither completed nor required, and only if something is still
     * unloaded. It reports the timeout result once but leaves the state alone, so loading can
     * still finish later.
     */
    fun checkLoadTimeout() {
        if (!updateState.isCompleted() && !updateState.isUpdateRequired()) {
            val uninstalledPkgNames = getUnloadPkgNameList()
            if (uninstalledPkgNames.isNotEmpty()) {
                ALogger.w(
                    TAG,
                    "[osdk_zeus_w]***** 插件加载未完成，以下插件未加载！*****\n" +
                            "unload: $uninstalledPkgNames\n" +
                            "to fetch: $pendingFetch\n" +
                            "to download: $pendingDownload\n" +
                            "to install: $pendingInstall\n" +
                            "to load: $pendingLoad"
                )
                if (!timeoutReported) {
                    timeoutReported = true
                    val msg = "timeout, unload: $uninstalledPkgNames"
                    val prepareResult = JSONObject().apply {
                        put("result", "timeout")
                        put("fail_status", -3)
                        put("fail_msg", msg)
                    }
                    reportEvent(EVENT_PREPARE_RESULT, prepareResult)
                    setForceUpdateResult("timeout", -3, msg)
                }
            }
        }
    }

    /**
     * Completes when every listed package is loaded. It fails only in ASYNC mode without fallback,
     * when every unloaded package has failed at some stage; for example, [a, b] with only a failed
     * does not fail. Otherwise, with canUpdateProgress, it tries to load each unloaded package
     * again.
     */
    fun checkLoadResult(canUpdateProgress: Boolean = true) {
        if (!updateState.isCompleted()
            && !updateState.isUpdateRequired()
        ) {
            val uninstalledPkgNames = getUnloadPkgNameList()
            if (uninstalledPkgNames.isEmpty()) {
                // all has been loaded complete
                mainHandler.removeMessages(MSG_CHECK_LOAD_TIMEOUT)
                setUpdateState(UpdateState.completed())
                // Only an ASYNC launch clears the restart flag, and only once it is complete.
                if (updateMode == UPDATE_MODE_ASYNC) {
                    setWithForceUpdate(false)
                }
                notifyAllPluginsLoaded(onPrepared)
                return
            }
            if (updateMode == UPDATE_MODE_ASYNC && !isAllowFallback()
                && uninstalledPkgNames.all {
                    isPluginPending(it)
                }
            ) {
                val extra =
                    "***** 插件加载失败，以下插件未加载！*****\n" +
                            "unload: $uninstalledPkgNames\n" +
                            "to fetch: $pendingFetch\n" +
                            "to download: $pendingDownload\n" +
                            "to install: $pendingInstall\n" +
                            "to load: $pendingLoad"
                ALogger.e(TAG, "[osdk_zeus_e]$extra")

                setUpdateState(
                    UpdateState.failed(
                        zeusPluginConfig.dialogContentFailed
                    ),
                    true
                )
                mainHandler.removeMessages(MSG_CHECK_LOAD_TIMEOUT)
                val msg = "fail, unload: $uninstalledPkgNames"
                val prepareResult = JSONObject().apply {
                    put("result", "fail")
                    put("fail_status", -1)
                    put("fail_msg", msg)
                }
                reportEvent(EVENT_PREPARE_RESULT, prepareResult)
                setForceUpdateResult("fail", -1, msg)
                return
            }
            if (canUpdateProgress) {
                for (pkgName in uninstalledPkgNames) {
                    tryLoadPlugin(pkgName, "check_result")
                }
            }
        }
    }

    /**
     * Same fallback as for a failed download: install the bundled copy if nothing is installed,
     * otherwise load what is there. A result check follows 2 s later either way.
     */
    private fun handleFetchFailure(pkgName: String) {
        if (isAllowFallback()) {
            if (!Zeus.isPluginInstalled(pkgName)) {
                ALogger.w(
                    TAG,
                    "[osdk_zeus_w]fetch failed $pkgName, allow fallback, set allow version to -1, try to install internal plugin"
                )
                Zeus.setAllowInstallVersion(pkgName, -1)
                Zeus.installInternalPlugin(pkgName)
            } else {
                tryLoadPlugin(pkgName, "fetch_failed")
            }
        }
        scheduleCheckResult(RETRY_DELAY_MS)
    }

    /**
     * Counts attempts, not failures, per package for the whole process. The monitor time covers
     * only the synchronous part of Zeus.loadPlugin.
     */
    private fun loadPluginWithRetry(pkgName: String) {
        val retryCount = loadRetryCounts[pkgName] ?: 0
        if (retryCount >= 5) return
        loadRetryCounts[pkgName] = retryCount + 1
        val startTime = System.currentTimeMillis()
        Zeus.loadPlugin(pkgName)
        JALDALIXMonitor.monitorInitEvent(
            "osdk_monitor_zeus_plugin_load",
            mapOf("pkg" to pkgName),
            System.currentTimeMillis() - startTime
        )
    }

    private fun readPluginPkgNames(context: Context): MutableList<String> {
        val pkgNames = mutableListOf<String>()
        // Reads plugins-<type>.json for each configured type and then for "common". For example,
        // ["union"] reads plugins-union.json and then plugins-common.json.
        val pluginList = PluginListConfig.pluginList + "common"
        for (pluginType in pluginList) {
            val content = readAssetText(context, "plugins-${pluginType}.json")
            // A missing asset is skipped. Malformed JSON or an object without packageName throws,
            // and that propagates out of prepareZeus.
            if (!content.isNullOrEmpty()) {
                val array = JSONArray(content)
                for (i in 0 until array.length()) {
                    val obj = array.optJSONObject(i)
                    if (obj != null) {
                        pkgNames.add(obj.getString("packageName"))
                    }
                }
            }
        }
        return pkgNames
    }

    /**
     * Any failure, including a missing asset, returns null. The bytes are decoded with the
     * platform default charset.
     */
    private fun readAssetText(context: Context, fileName: String): String? {
        try {
            val inputStream = context.assets.open(fileName)
            val outputStream = ByteArrayOutputStream()
            copyStream(inputStream, outputStream)
            return outputStream.toString()
        } catch (e: Exception) {
            ALogger.i(TAG, "[osdk_zeus]readAssetsJsonFile failed: ${e.message} maybe not exist!")
            return null
        }
    }

    /**
     * Copies through 4096-byte buffers and closes both streams, even on failure. A null stream
     * makes it a no-op.
     */
    @Throws(IOException::class)
    private fun copyStream(inputStream: InputStream?, outputStream: OutputStream?) {
        if (inputStream == null || outputStream == null) return
        val bufferedInputStream = BufferedInputStream(inputStream)
        val bufferedOutputStream = BufferedOutputStream(outputStream)
        try {
            val buffer = ByteArray(4096)
            var bytesRead: Int
            while (bufferedInputStream.read(buffer).also { bytesRead = it } != -1) {
                bufferedOutputStream.write(buffer, 0, bytesRead)
            }
            bufferedOutputStream.flush()
        } finally {
            bufferedInputStream.close()
            bufferedOutputStream.close()
        }
    }

    /**
     * Results are sent through reportEvent, so each one also carries the timing and config fields.
     */
    private fun reportPluginState(
        eventName: String,
        pkg: String,
        costTime: Long,
        result: String,
        failStatus: Int = 0,
        failMsg: String = ""
    ) {
        val fallback = fallbackStates[pkg] ?: 0
        val jo = JSONObject().apply {
            put("pkg_name", pkg)
            put("p_version_code", Zeus.getInstalledPluginVersion(pkg))
            put("p_update_type", getPluginUpdateType(pkg))
            put("cost_time", costTime)
            put("is_fallback", fallback)
            put("result", result)
            put("fail_status", failStatus)
            put("fail_msg", failMsg)
        }
        reportEvent(eventName, jo)
    }

    private fun reportInstallFail(pkg: String, state: String) {
        JALDALIXMonitor.monitorInitEvent("osdk_monitor_zeus_install_fail", mapOf("pkg" to pkg, "state" to state))
    }

    /**
     * Runs before each flow. When the last successful host version is in the matched set, it
     * deletes the installed union plugin directory whose version equals the bundled one. For
     * example, bundled version 12 deletes zeus_p/jaldalix.plugin.union/version-12 under filesDir.
     */
    private fun cleanBadFixedVersion() {
        if (!isFirstUpgradeFromBadVersion()) return
        val p = Zeus.getPlugin(UNION_PLUGIN_PKG, false)
        val unionInternalVersion =
            if (p != null && !p.getInternalPath().isNullOrEmpty()) p.getInternalVersionCode() else -1

        if (unionInternalVersion > 0) {
            val fixedVersionDir = File(
                Zeus.getAppApplication().filesDir,
                "zeus_p/" + UNION_PLUGIN_PKG + "/version-" + unionInternalVersion
            )
            if (fixedVersionDir.exists()) {
                val deleted = deleteRecursively(fixedVersionDir)
                ALogger.w(
                    TAG,
                    "[osdk_zeus_w]checkFixModifyResBug, the same version($unionInternalVersion) " +
                            "of union has been installed on a bad version of host, " +
                            "uninstall it by delete $fixedVersionDir, result: $deleted"
                )
            }
        }
    }

    private fun isFirstUpgradeFromBadVersion(): Boolean {
        val lastHostVersion =
            CachedDataUtils.getString(SP_NAME_ZEUS, SP_KEY_LAST_HOST_VERSION, "")
        var needFix = false
        if (!lastHostVersion.isNullOrEmpty()) {
            // Versions are compared numerically, part by part. An empty record, from a fresh
            // install or no finished prepare, never matches.
            if (compareVersion(lastHostVersion, "2.1.6.3") < 0 || lastHostVersion == "2.1.7.0" || lastHostVersion == "2.1.7.1") {
                ALogger.w(TAG, "[osdk_zeus_w]isFirstUpgradeFromBadVersion: $lastHostVersion")
                needFix = true
            }
        }
        return needFix
    }

    /**
     * Missing or non-numeric parts count as 0. "2.1" equals "2.1.0", and "2.1.10" is greater than
     * "2.1.9".
     */
    private fun compareVersion(a: String, b: String): Int {
        val pa = a.split(".")
        val pb = b.split(".")
        for (i in 0 until maxOf(pa.size, pb.size)) {
            val x = pa.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            val y = pb.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            if (x != y) return x.compareTo(y)
        }
        return 0
    }

    /**
     * The results of deleting the children are ignored. The return value is whether the given file
     * itself was deleted, or true if it did not exist.
     */
    private fun deleteRecursively(file: File): Boolean {
        if (!file.exists()) return true
        if (file.isDirectory) {
            file.listFiles()?.forEach { child ->
                deleteRecursively(child)
            }
        }
        return file.delete()
    }

    /**
     * value is the string sent in reports and tags and matched against the host_type list of a
     * remote custom message.
     */
    enum class HostType(val value: String) {
        Unknow("unknow"),
        Union("union"),
        Cps("cps"),
        CloudGame("cloud_game"),
        DataLink("data_link"),
        Else("else");

        fun isUpdateAllowed(): Boolean {
            return this != CloudGame
        }

        /**
         * A blank list allows only Union and Cps. Otherwise the tokens between pipes must match
         * exactly, and "all" matches any host. For example, "cps|data_link" allows DataLink, while
         * "union" rejects Else.
         */
        fun isHostTypeAllowed(allowedHostTypes: String?): Boolean {
            if (allowedHostTypes.isNullOrBlank()) {
                return this == Union || this == Cps
            }
            val splitTwo = allowedHostTypes.split("|")
            return splitTwo.contains("all") || splitTwo.contains(value)
        }
    }
}
