/*
 * Static entry point that stores app identifiers and may ask for READ_PHONE_STATE on API 23–28. It
 * then creates one BaseSdkEntry and forwards lifecycle, event and query calls to it once that
 * entry's init callback fires. If the host never answers, a 10-second timer starts init anyway;
 * the host activity must route onRequestPermissionsResult here so init can resume after the
 * dialog. Before success, onResume, onPause and onEvent are dropped and getInformation returns
 * null. getDeviceId, setEnvironment and synchronizationSend each keep one pending action, which is
 * replaced by any later early call and runs on success.
 */
package com.obvivex.analyticssdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.obvivex.analyticssdk.action.HttpHelper;
import com.obvivex.analyticssdk.entry.BaseConfig;
import com.obvivex.analyticssdk.entry.BaseSdkEntry;
import com.obvivex.analyticssdk.support.DeviceInfo;
import com.obvivex.analyticssdk.util.ResourceUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class BaseSdk {
    private static final String TAG = "AnalyticsSdk";

    /**
     * Prompt limit set by the app through setRequestPermissionsCount; -1 means no limit, so the
     * SDK keeps asking.
     */
    private static int appRequestPermissionsCount_ = -1;
    /**
     * Remaining prompts for this install, loaded from and saved to the "permissionCount"
     * preference; it stays -1 until init reads it.
     */
    private static int sdkRequestPermissionsCount_ = -1;
    /**
     * Values stored in miit_mdid_version by sdkInit, depending on which listener class is present;
     * 0 means none was found or no probe has run yet.
     */
    public static final int MIIT_MDID_SDK_1_0_10 = 1;
    public static final int MIIT_MDID_SDK_1_0_13 = 2;
    public static final int MIIT_MDID_SDK_1_0_25 = 3;
    private static int miit_mdid_version = 0;
    public static BaseSdkEntry sdkEntry;
    //sdk初始化成功
    private static volatile boolean isSdkInited = false;

    /**
     * Each slot holds at most one deferred call. A later call before init overwrites it, and the
     * success callback in sdkInit runs it.
     */
    private static InitSdkCallback getDeviceIdCallback;
    private static InitSdkCallback synchronizationSendCallback;
    private static InitSdkCallback setAppEnvCallback;

    /**
     * Set by init and passed to BaseSdkEntry.init inside sdkInit; null when an overload without
     * them is used.
     */
    private static String appId_;
    private static String channelId_;
    private static String groupId_;
    //cps
    public static String cpsId_;
    //应用指定环境地址
    private static String appEnv_;
    //sdk初始化启动时间
    private static long initStartTime = 0L;

    /**
     * Defaults to Locale.CHINA and changes only through setServerLocale.
     */
    private static Locale serviceLocale = Locale.CHINA;
    public static Locale getServiceLocale() {
        return serviceLocale;
    }

    /**
     * All init overloads end in the six-argument init, filling missing values with null.
     */
    public static void init(Activity context) {
        init(context, null, null, null);
    }

    public static void init(Activity context, String appId, String channelId, String groupId) {
        init(context, appId, channelId, groupId, null);
    }

    public static void init(Activity context, String appEnv) {
        init(context, null, null, null, appEnv);
    }

    public static void init(Activity context, String appId, String channelId, String groupId, String appEnv) {
        init(context, appId, channelId, groupId, appEnv, null);
    }

    public static void init(Activity context, String appEnv, String serverAddress) {
        init(context, null, null, null, appEnv, serverAddress);
    }

    //无隐私权限初始化
    public static void initWithoutPrivacy(Activity context) {
        // Cleared before init so isUserPrivacyGet reports false; no code here sets it back to
        // true.
        userPrivacyGet_ = false;
        init(context);
    }

    //无隐私权限初始化
    public static void initWithoutPrivacy(Activity context, String appId, String channelId, String groupId) {
        userPrivacyGet_ = false;
        init(context, appId, channelId, groupId);
    }

    //无隐私权限初始化
    public static void initWithoutPrivacy(Activity context, String appEnv) {
        userPrivacyGet_ = false;
        init(context, null, null, null, appEnv);
    }

    //无隐私权限初始化
    public static void initWithoutPrivacy(Activity context, String appId, String channelId, String groupId, String appEnv) {
        userPrivacyGet_ = false;
        init(context, appId, channelId, groupId, appEnv);
    }
    //无隐私权限初始化
    public static void initWithoutPrivacyWithCpsId(Activity context, String appId, String channelId, String cpsId) {
        userPrivacyGet_ = false;
        // cpsId_ is stored only in this static field and is not passed to init; groupId goes in as
        // null.
        cpsId_ = cpsId;
        init(context, appId, channelId, null);
    }

    //无隐私权限初始化
    public static void initWithoutPrivacy(Activity context, String appEnv, String serverAddress) {
        userPrivacyGet_ = false;
        init(context, null, null, null, appEnv, serverAddress);
    }

    public static void initWithoutPrivacy(Activity context, String appId, String channelId, String groupId, String appEnv, String serverAddress) {
        userPrivacyGet_ = false;
        init(context, appId, channelId, groupId, appEnv, serverAddress);
    }

    /**
     * Type of the pending actions run from the success callback in sdkInit.
     */
    private interface InitSdkCallback {
        void onSdkInitSuccess();
    }

    //应用指定环境
    public static void init(Activity context, String appId, String channelId, String groupId, String appEnv, String serverAddress) {
        // Records parameters, then picks one of three paths: direct sdkInit, a permission request,
        // or sdkInit without the permission. It always schedules the timer fallback as well.
        Log.d("BaseSdk","appId=" + appId + "--channelId=" +channelId);
        // Only a completed init blocks repeat calls. A second call before success overwrites the
        // stored fields and schedules another timer.
        if(isSdkInited) {
            return;
        }
        // Start time for the elapsed-time log in the success callback.
        initStartTime = System.currentTimeMillis();
        appId_ = appId;
        channelId_ = channelId;
        groupId_ = groupId;
        appEnv_ = appEnv;
        // Called even when serverAddress is null.
        HttpHelper.setServerAddress(serverAddress);

        if(BaseConfig.isDebug()) {
            Log.d(TAG, "sdk version = " + Build.VERSION.SDK_INT);
        }

        // Runtime permissions start at API 23. From API 29 on, this branch is skipped and init
        // runs without asking.
        if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 29) {
            if(isGrantedReadPhoneStatePermission(context)) {
                sdkInit(context);
            }else {
                // -100 marks "never saved". "primaryPermissionCount" remembers the limit the app
                // last set, so a changed limit can reset the remaining count.
                int permissionCount_ = ResourceUtil.getIntPreferences(context, "primaryPermissionCount", -100);
                if( permissionCount_ == -100 || permissionCount_ != appRequestPermissionsCount_) {
                    ResourceUtil.saveIntPreferences(context, "primaryPermissionCount", appRequestPermissionsCount_);
                }

                sdkRequestPermissionsCount_ = ResourceUtil.getIntPreferences(context, "permissionCount", -100);
                // Resets the remaining count to the app limit when nothing is stored or the limit
                // changed. Example: the app sets 2 and the stored limit was -1, so 2 is saved. One
                // denial saves 1, and the next launch with the same limit keeps 1.
                if( sdkRequestPermissionsCount_ == -100 || permissionCount_ != appRequestPermissionsCount_) {
                    sdkRequestPermissionsCount_ = appRequestPermissionsCount_;
                    ResourceUtil.saveIntPreferences(context, "permissionCount", sdkRequestPermissionsCount_);
                }
                if(BaseConfig.isDebug()) {
                    Log.d(TAG, "primaryPermissionCount = " + appRequestPermissionsCount_);
                }

                if(BaseConfig.isDebug()) {
                    Log.d(TAG, "requestPermissionsCount_ = " + sdkRequestPermissionsCount_);
                }

                // 0 means no prompts are left, so init goes ahead without the permission. -1 never
                // reaches 0, because the denial handler only decrements positive counts.
                if(sdkRequestPermissionsCount_ ==  0) {
                    sdkInit(context);
                }else{
                    // The request is asynchronous. Init resumes in onRequestPermissionsResult,
                    // which matches this request code 111.
                    context.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},111);
                }
            }
        }else{
            sdkInit(context);
        }

        // Fallback that runs sdkInit after 10 seconds if success has not happened, for example
        // when the dialog goes unanswered. It does nothing if sdkEntry already exists.
        TimerTask task = new TimerTask() {
            public void run() {
                if(isSdkInited) {
                    return;
                }
                if(BaseConfig.isDebug()) {
                    Log.e(TAG, "initial sdk after delay time");
                }
                sdkInit(context);
            }
        };
        // A new Timer is made per init call, and its thread calls sdkInit off the calling thread.
        Timer timer = new Timer();
        timer.schedule(task, 10 * 1000);
    }

    /**
     * Synchronized so the timer thread and the caller cannot both create sdkEntry. The sdkEntry !=
     * null check also blocks a second entry while the first is still waiting for its callback.
     */
    private static synchronized void sdkInit(Activity context) {
        if(isSdkInited || sdkEntry != null) {
            return;
        }
        // Probes three listener class names in order and keeps the first one found; once the
        // version is nonzero, later probes are skipped.
        if(miit_mdid_version == 0) {
            try {
                Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
                if (BaseConfig.isDebug()) {
                    Log.d(TAG, "MiitHelper1.0.25");
                }
                miit_mdid_version = MIIT_MDID_SDK_1_0_25;
            } catch (ClassNotFoundException ignored) {
            }
        }

        if(miit_mdid_version == 0) {
            try {
                Class.forName("com.bun.supplier.IIdentifierListener");
                if (BaseConfig.isDebug()) {
                    Log.d(TAG, "MiitHelper1.0.13");
                }
                miit_mdid_version = MIIT_MDID_SDK_1_0_13;
            } catch (ClassNotFoundException ignored) {
            }
        }

        if(miit_mdid_version == 0) {
            try {
                Class.forName("com.bun.miitmdid.core.IIdentifierListener");
                if (BaseConfig.isDebug()) {
                    Log.d(TAG, "MiitHelper1.0.10");
                }
                miit_mdid_version = MIIT_MDID_SDK_1_0_10;
            } catch (ClassNotFoundException ignored) {
            }
        }

        // Assigned before its async init completes, so later sdkInit calls return early while
        // isSdkInited is still false.
        sdkEntry = new BaseSdkEntry();

        //应用指定环境
        if(appEnv_ != null && !appEnv_.equals("")) {
            //is modified environment
            AppEnv.getInstance().setModified(true);
            //set the modified environment
            AppEnv.getInstance().setAppEnvValue(appEnv_);
        }

        //base device information init
        AnalyticsEvent.BaseInfo.init(context);
        // The success callback sets isSdkInited first, so the pending actions and the launch event
        // find the SDK ready. It then runs the device-id, synchronizationSend and environment
        // actions in that order.
        sdkEntry.init(context, appId_, channelId_, groupId_, new BaseSdkEntry.InitSdkEntyrCallback() {
            @Override
            public void onSdkEntryInitSuccess() {
                if (BaseConfig.isDebug()) {
                    Log.i(TAG, "--------------------------sdk init success");
                }
                isSdkInited = true;
                if (getDeviceIdCallback != null) {
                    getDeviceIdCallback.onSdkInitSuccess();
                }

                if (synchronizationSendCallback != null) {
                    synchronizationSendCallback.onSdkInitSuccess();
                }

                if (setAppEnvCallback != null) {
                    setAppEnvCallback.onSdkInitSuccess();
                }

                //sdk初始化成功,进行applaunch类型的事件上报
                AnalyticsEvent.onLaunch(context, new AnalyticsEvent.LaunchInfo());

                if (BaseConfig.isDebug()) {
                    Log.d(TAG, "init sdk times = " + (System.currentTimeMillis() - initStartTime) + "ms");
                }
            }
        });
    }

    /**
     * Only checks the permission; the logs print in debug mode and do not start a request.
     */
    private static boolean isGrantedReadPhoneStatePermission(Activity activity) {
        if (activity.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            if(BaseConfig.isDebug()) {
                Log.e(TAG, "request permission granted");
            }
            return true;
        } else {
            if(BaseConfig.isDebug()) {
                Log.e(TAG, "start request permission");
            }
            return false;
        }
    }

    /**
     * Only the first permission in the result is inspected. A denial lowers the remaining count
     * (never below 0) and saves it. sdkInit runs for request code 111 whatever the result.
     */
    public static void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 111) {
            if (permissions.length > 0 && grantResults.length > 0
                    && Manifest.permission.READ_PHONE_STATE.equals(permissions[0])) {
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    if(BaseConfig.isDebug()) {
                        Log.e(TAG, "READ_PHONE_STATE permission denied");
                    }
                    if(sdkRequestPermissionsCount_ > 0) {
                        sdkRequestPermissionsCount_ --;
                    }
                    ResourceUtil.saveIntPreferences(context, "permissionCount", sdkRequestPermissionsCount_);
                }else {
                    if(BaseConfig.isDebug()) {
                        Log.e(TAG, "READ_PHONE_STATE permission granted");
                    }
                }
            }
            sdkInit(context);
        }
    }

    /**
     * Lifecycle calls made before init succeeds are dropped, not queued.
     */
    public static void onResume(Activity context) {
        if(isSdkInited) {
            sdkEntry.onResume(context);
        }
    }

    public static void onPause(Activity context) {
        if(isSdkInited) {
            sdkEntry.onPause(context);
        }
    }

    /**
     * Passes a null label and an empty, mutable extras map.
     */
    public static void onEvent(Context context, String eventId) {
        onEvent(context, eventId, null, new HashMap<String, Object>());
    }

    public static void onEvent(Context context, String eventId, String label) {
        onEvent(context, eventId, label, new HashMap<String, Object>());
    }

    /**
     * Events sent before init succeeds are lost.
     */
    public static void onEvent(Context context, String eventId, String label, Map<String, Object> extras) {
        if(isSdkInited) {
            sdkEntry.onEvent(context, eventId, label, extras);
        }
    }

    /**
     * Before init, the callback is stored and invoked after success; only the most recent call
     * made before init is kept.
     */
    public static void getDeviceId(Context context, final ObtainDeviceidCallback callback) {
        if(isSdkInited) {
            sdkEntry.getDeviceId(context, callback);
        } else {
            getDeviceIdCallback = new InitSdkCallback() {
                @Override
                public void onSdkInitSuccess() {
                    sdkEntry.getDeviceId(context, callback);
                }
            };
        }
    }

    public static boolean isEmulator() {
        return DeviceInfo.isEmulator();
    }

    /**
     * Returns null until init has succeeded.
     */
    public static Information getInformation(Context context) {
        if(isSdkInited) {
            return sdkEntry.getInformation(context);
        }else {
            return null;
        }
    }

    public static void setServerLocale(Locale locale) {
        serviceLocale = locale;
    }

    /**
     * Deferred in the same way as getDeviceId; only the last value set before init is applied.
     */
    public static void setEnvironment(Context context, final String envValue) {
        if(isSdkInited) {
            sdkEntry.setAppEnv(context, envValue);
        }else {
            setAppEnvCallback = new InitSdkCallback() {
                @Override
                public void onSdkInitSuccess() {
                    sdkEntry.setAppEnv(context, envValue);
                }
            };
        }
    }

    public static void synchronizationSend(final boolean synchronizationSend) {
        if(isSdkInited) {
            sdkEntry.synchronizationSend(synchronizationSend);
        }else {
            synchronizationSendCallback = new InitSdkCallback() {
                @Override
                public void onSdkInitSuccess() {
                    sdkEntry.synchronizationSend(synchronizationSend);
                }
            };
        }
    }

    public static void setDebug(boolean debug) {
        BaseConfig.setDebug(debug);
    }

    /**
     * Defaults to true. This class exposes the value only through the getter and does not read it
     * itself.
     */
    private static boolean ipAddressGet_ = true;
    public static boolean isIpAddressGet() {
        return ipAddressGet_;
    }
    public static void setIpAddressGet(boolean value) {
        ipAddressGet_ = value;
    }

    private static boolean appListGet_ = true;
    public static boolean isAppListGet() {
        return appListGet_;
    }
    public static void setAppListGet(boolean value) {
        appListGet_ = value;
    }

    private static boolean userPrivacyGet_ = true;
    public static boolean isUserPrivacyGet() {
        return userPrivacyGet_;
    }
    /**
     * Does nothing before sdkEntry exists, when its device info is null, or when context is null.
     */
    public static void getUserPrivacy(Context context) {
        if(sdkEntry != null && sdkEntry.getDeviceInfo() != null && context != null) {
            sdkEntry.getDeviceInfo().getUserPrivacy(context);
        }
    }

    /**
     * Null until setOaidValue is called; this class never assigns it otherwise.
     */
    private static String oaidValue = null;
    public static String  getOaidValue()  {
        return oaidValue;
    }

    public static void setOaidValue(String value) {
        oaidValue = value;
    }

    /**
     * Plain flag; false until setIsUserOneId changes it.
     */
    private static boolean isUserOneId = false;
    public static boolean isIsUserOneId() {
        return isUserOneId;
    }

    public static void setIsUserOneId(boolean value) {
        isUserOneId = value;
    }

    /**
     *
     * @param count < 0 使用sdk默认逻辑，权限被拒绝后仍会继续请求READ_PHONE_STATE权限。
     *              = 0 不请求READ_PHONE_STATE权限，直接初始化sdk。
     *              > 0 指定请求READ_PHONE_STATE权限弹框的最多次数
     */
    public static void setRequestPermissionsCount(int count) {
        // Every negative count collapses to -1, so init's comparison with the stored limit sees a
        // single "unlimited" value.
        appRequestPermissionsCount_ = count;
        if(count < 0) {
            appRequestPermissionsCount_ = -1;
        }
    }

    /**
     * Returns 0 before sdkInit runs or when none of the probed classes was found.
     */
    public static int getMiitMdidVersion() {
        return miit_mdid_version;
    }
}
