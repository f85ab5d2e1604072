/*
 * Abstract central SDK object, built by reflection on the first getInstance call. init reads the
 * environment, orientation and version settings, initializes the user, payment and plugin
 * managers, and requests the login AliYun IP list. Most activity lifecycle calls are forwarded to
 * PluginManager, and onPause and onResume record mActivityState, which showProgress checks before
 * showing its dialog. The object also keeps a list of permissions to request and prunes it as
 * results arrive. The static runOnUiThread posts through the stored activity, so it needs init to
 * have run.
 */
package com.calnelor.platform;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.calnelor.platform.action.PlatformObserver;
import com.calnelor.platform.action.RequestAliYunIpAction;
import com.calnelor.platform.common.SdkBaseInfo;
import com.calnelor.platform.common.SpecialScreen;
import com.calnelor.platform.common.SystemUtils;
import com.calnelor.platform.plugin.PluginManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AnySDK统一封装类
 */
public abstract class PlatformSdk {
    public static final String META_SDK_CONFIG = "TD_CONFIG_ID";

    public static final String META_SDK_APP_ID = "TD_SDK_APP_ID";

    public static final String EVN_FLAG = "evn_flag";

    public static final String SDK_ORIENTATION = "sdk_orientation";

    private static final String SDK_VERSION = "sdk_version";

    public static final int ORIENTATION_LANDSCAPE = 1;
    public static final int ORIENTATION_PROTARIT = 2;
    public static final int SDK_PERMISSION_CODE = 1069;

    public static final String DEBUG = "debug";
    public static final String RELEASE = "release";

    /**
     * Holds one of the ACTIVITY_ON_* values; showProgress shows its dialog only while this equals
     * ACTIVITY_ON_RESUME.
     */
    public int mActivityState
            ;

    public static int ACTIVITY_ON_RESUME = 1;

    public static int ACTIVITY_ON_PAUSE = 2;

    public static int ACTIVITY_ON_STOP = 3;

    public static int ACTIVITY_ON_DESTORY = 4;

    /**
     * Never assigned, so it is 0 and differs from the other states; init sets mActivityState to
     * it.
     */
    public static int ACTIVITY_ON_CREATE;

    private static PlatformSdk mPlatformSdk;

    protected ProgressDialog mProgressDialog;
    /**
     * Volatile because showProgress sets it on the caller's thread while the posted runnable reads
     * it on the UI thread; dismissProgress clears it, so a show that is still queued gets skipped.
     */
    private volatile boolean mProgressWanted;
    /**
     * 加入SDK申请权限
     */
    public List<String> mPermissionList;

    /**
     * 环境标识
     */
    private String mEvn;
    /**
     * 横竖屏编号
     */
    private int mOrientation;

    /**
     * 获得唯一实例
     */
    public static PlatformSdk getInstance() {
        if (mPlatformSdk == null) {
            mPlatformSdk = PlatformManager.findPlatformExecutor();
        }
        return mPlatformSdk;
    }

    /**
     * 是否有闪屏页面
     */
    public boolean isUserPlatformFlash() {
        return false;
    }

    public void showProgress() {
        // Clears any current dialog and the flag first, so repeated calls do not stack dialogs.
        dismissProgress();
        mProgressWanted = true;

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Example: a call made while paused sets the flag, but the state is
                    // ACTIVITY_ON_PAUSE, so nothing is shown, and the later onResume does not show
                    // it either.
                    if (mProgressWanted && mActivityState == ACTIVITY_ON_RESUME && SystemUtils.isForeground(mActivity)) {
                        if (mProgressDialog != null) {
                            mProgressDialog.show();
                        } else {
                            // The first show creates the dialog with the static helper; later
                            // shows reuse the stored dialog if one is still held.
                            mProgressDialog = ProgressDialog.show(mActivity, null,
                                    "数据加载中...");
                        }
                    }
                } catch (Exception e) {
                    // Any exception from the checks or from creating the dialog is only logged, so
                    // a failed show never reaches the caller.
                    SystemUtils.showAllLog("当前发生了未知异常，进行捕获", true);
                }
            }
        });
    }

    protected Activity mActivity;

    public String getEvn() {
        return mEvn;
    }

    public int getOrientation() {
        return mOrientation;
    }

    private String mSdkVersion;

    public String getSdkVersion() {
        return mSdkVersion;
    }

    /**
     * 设置登录或切换账号回调监听
     *
     * @param listener
     */
    public static void setListener(PlatformSdkListener listener) {
        // One listener is set on both UserInterface and PaymentInterface, so it receives results
        // from both.
        UserInterface.setListener(listener);
        PaymentInterface.setListener(listener);
    }

    public void dismissProgress() {
        mProgressWanted = false;
        // Dropping the reference means the next showProgress builds a new dialog.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * 初始化第三方插件管理者
     */
    public void init(Activity activity) {
        mActivity = activity;
        // SdkBaseInfo is set up first, and mActivity is assigned before the meta-data readers
        // below, which depend on it.
        SdkBaseInfo.init(activity);
        initEvn();
        initOrientation();
        initSdkVersion();
        UserInterface.getInstance().init(activity);
        PaymentInterface.getInstance().init(activity);
        PluginManager.getInstance().init(activity);
        // Requests the login IP list; when it arrives, AliYunObserver stores it according to the
        // type in the response.
        initAliYunIps("login");

        // The permission list starts empty on each init, so permissions must be added after init
        // and before requestPermission.
        mPermissionList = new ArrayList<String>();
        mActivityState =
                ACTIVITY_ON_CREATE;
    }

    public abstract String getPlatformId();

    public abstract String getPlatformName();

    public abstract String getPlatformVersion();

    /**
     * 初始化环境配置
     */
    private void initEvn() {
        // A missing environment flag falls back to RELEASE, so after init getEvn is never empty.
        mEvn = SystemUtils.getMetaData(mActivity, EVN_FLAG);
        if (TextUtils.isEmpty(mEvn)) {
            mEvn = RELEASE;
            SystemUtils.showAllLog("没有配置环境");
        }
    }

    /**
     * 初始化屏幕
     */
    public void initOrientation() {
        String orientation = SystemUtils.getMetaData(mActivity, SDK_ORIENTATION);
        if (TextUtils.isEmpty(orientation)) {
            SystemUtils.showAllLog("没有配置横竖屏");
            mOrientation = ORIENTATION_LANDSCAPE;
        } else {
            // A meta value of "2" gives ORIENTATION_PROTARIT; a non-numeric value makes
            // Integer.valueOf throw NumberFormatException, which stops init.
            mOrientation = Integer.valueOf(orientation);
        }
    }

    /**
     * 初始化anysdk版本号
     */
    public void initSdkVersion() {
        mSdkVersion = SystemUtils.getMetaData(mActivity, SDK_VERSION);
        if (TextUtils.isEmpty(mSdkVersion)) {
            SystemUtils.showAllLog("没有配置anysdk版本号");
            // The fallback version used when none is configured.
            mSdkVersion = "1.0.0";
        }
    }

    /**
     * 隐藏系统UI
     */
    public void hideSystemUi(boolean hideSystem) {
        if (hideSystem) {
            SystemUtils.hideSystemUi(mActivity);
        }
    }

    /**
     * 获得渠道需要屏幕的像素
     *
     * @return 返回对应的屏幕编号
     */
    public abstract SpecialScreen getScreenInfo();

    /**
     * 运行于UI线程
     *
     * @param r
     */
    public static void runOnUiThread(Runnable r) {
        // Needs init to have stored an activity on the shared instance; before that, this throws
        // NullPointerException.
        getInstance().mActivity.runOnUiThread(r);
    }

    public void requestPermission() {
        // There is nothing to request once every permission has been granted or given up on.
        if (mPermissionList.size() == 0) {
            return;
        }
        String[] permissions = new String[mPermissionList.size()];
        for (int i = 0; i < mPermissionList.size(); i++) {
            permissions[i] = mPermissionList.get(i);
        }
        // The fixed request code lets onRequestPermissionsResult ignore results from other
        // requests.
        ActivityCompat.requestPermissions(mActivity, permissions, SDK_PERMISSION_CODE);
    }

    public List<String> getPermissionList() {
        return mPermissionList;
    }

    /**
     * 启动闪屏
     */
    public void callFlash(Activity activity) {
    }

    private void initAliYunIps(String type) {
        RequestAliYunIpAction action = new RequestAliYunIpAction(mActivity);
        AliYunObserver observer = new AliYunObserver();
        observer.setAction(action);
        action.addObserver(observer);

        action.setHostType(type);

        action.beginDoRequest();
    }


    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * onReStart生命周期
     */
    public void onReStart() {
    }

    public void onStart() {
        PluginManager.getInstance().onStart();
    }

    public void onPause() {
        PluginManager.getInstance().onPause();
        // showProgress reads this state, and onStart and onStop leave it unchanged, so after
        // onStop it stays ACTIVITY_ON_PAUSE.
        mActivityState =
                ACTIVITY_ON_PAUSE;
    }

    public void onResume() {
        PluginManager.getInstance().onResume();
        mActivityState =
                ACTIVITY_ON_RESUME;
    }

    public void onStop() {
        PluginManager.getInstance().onStop();
    }

    public void release() {
        // Releases both executors first, then the plugins.
        UserInterface.getInstance().release();
        PaymentInterface.getInstance().release();
        PluginManager.getInstance().onRelease();
    }

    public void onNewIntent(Intent intent) {
        PluginManager.getInstance().onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        PluginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Each index i pairs permissions[i] with grantResults[i].
        if (requestCode == SDK_PERMISSION_CODE) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    // Example: with the list [A, B], if A is granted and B is denied while a
                    // rationale is still allowed, the list becomes [B], so the next
                    // requestPermission asks only for B.
                    mPermissionList.remove(permission);
                    SystemUtils.showAllLog("授权成功", true);
                } else {
                    // A false value after a denial means the user chose not to be asked again, so
                    // the permission is dropped; a true value keeps it for a later request.
                    boolean showNotice = ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                            permission);
                    if (!showNotice) {
                        mPermissionList.remove(permission);
                        SystemUtils.showAllLog("授权拒绝并不在询问", true);
                    }
                    SystemUtils.showAllLog("授权拒绝", true);
                }
            }
        }
    }

    /**
     * 应用于获取阿里云管理IP地址群
     */
    class AliYunObserver extends PlatformObserver {

        @Override
        public void onSuccess(Object result) {
            // Expects the action to deliver a JSONObject; a response without a type key is
            // ignored.
            JSONObject jsonObject = (JSONObject) result;
            if (jsonObject.has("type")) {
                try {
                    String type = jsonObject.getString("type");
                    JSONArray ips = jsonObject.getJSONArray("ips");
                    List<String> ipList = new ArrayList<String>();
                    for (int i = 0;
                         i < ips.length();
                         i++) {
                        // Each array entry is read as a string, so a two-element ips array gives a
                        // two-element list.
                        ipList.add(ips.getString(i));
                    }

                    // Only "login" and "pay" are routed; any other type is parsed but dropped.
                    if (type.equals("login")) {
                        UserInterface.getInstance().setAliYunIps(ipList);
                    } else if (type.equals("pay")) {
                        PaymentInterface.getInstance().setAliYunIps(ipList);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A missing ips key or a field of the wrong type ends up here, and no list is
                    // stored.
                    SystemUtils.showAllLog("解析阿里云ip失败");
                }

            }
        }

        @Override
        public void onFailure(int requestCode, String resultMessage) {
            // A failure leaves any IP list stored earlier in place.
            SystemUtils.showAllLog("阿里云ip获取失败");
        }

    }

}
