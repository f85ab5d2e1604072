/*
 * Holds state shared across the whole SDK as a custom Application: the static mApp instance, the
 * static login flag, and the login, pay, init and logout listeners that the API stores for its
 * screens to use later. Static getters read the app id, secret and session token from preferences,
 * where MiriVanGameApi.init and the login flow wrote them. At creation it works out once whether
 * the screen is pad-sized and whether the Wi-Fi name contains a fixed marker string.
 */
package com.mirivan.gamesdk.api;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.mirivan.gamesdk.api.callback.OnInitFinishedListener;
import com.mirivan.gamesdk.api.callback.OnLoginFinishedListener;
import com.mirivan.gamesdk.api.callback.OnPayFinishedListener;
import com.mirivan.gamesdk.api.callback.OnSDKLoginOutListener;
import com.mirivan.gamesdk.api.util.LogManager;
import com.mirivan.gamesdk.api.util.PreferenceUtils;
import com.mirivan.gamesdk.api.util.Utils;

import java.io.File;

/**
 * 初始化信息，反馈允许结果
 */
public class MiriVanGameApplication extends Application {
    /**
     * Set to true only in onCreate when the Wi-Fi name matches; nothing shown ever resets it to
     * false.
     */
    private static boolean mIsFHpad;

    /**
     * Returns the same "user_auto_login" token that doLogin uses for auto login; it is null after
     * doLoginOut clears it.
     */
    public static String getFH_SESSION() {
        return PreferenceUtils.getInstance(mApp).getString("user_auto_login", null);
    }

    public static MiriVanGameApplication mApp = null;

    /**
     * Guarded against a null mApp, unlike getFH_APP_SECRET, which needs mApp to be set already.
     */
    public static String getFH_APP_ID() {
        if (mApp != null) {
            return PreferenceUtils.getInstance(mApp).getString("FH_APP_ID", null);
        }
        return null;
    }

    public static String getFH_APP_SECRET() {
        return PreferenceUtils.getInstance(mApp).getString("FH_APP_SECRET", null);
    }

    public void onCreate() {
        super.onCreate();
        // This assigns the static instance that the rest of the SDK reaches through
        // MiriVanGameApplication.mApp, so it must happen before anything else uses it.
        mApp = this;
        LogManager.d("on create");
        // Computed once at creation; the diagonal does not depend on rotation, so later
        // configuration changes do not need to recompute it.
        mIsPad = isPad();

        String wifiMac = Utils.getWifiInfoName(getApplicationContext());

        // Upper-casing both sides makes the match case-insensitive; a null name leaves the flag
        // false.
        if (wifiMac != null && wifiMac.toUpperCase().contains("MEmuWIFI".toUpperCase()))
            mIsFHpad = true;

    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        LogManager.d("on onConfigurationChanged");

    }

    public OnLoginFinishedListener onLoginFinishedListener;

    public OnPayFinishedListener mFHBFinishedListener;

    public OnInitFinishedListener onInitFinishedListener;

    public OnSDKLoginOutListener mOnSDKLoginOutListener;

    public static boolean IsLogin = false;

    /**
     * This holds the pay listener set by MiriVanGameApi.pay. Each pay call overwrites it, so only
     * the latest listener gets a result.
     */
    public OnPayFinishedListener mFinishedListener;

    public OnPayFinishedListener getFinishedListener() {
        return mFinishedListener;
    }

    public void setFinishedListener(OnPayFinishedListener finishedListener) {
        this.mFinishedListener = finishedListener;
    }

    public OnInitFinishedListener getInitFinishedListener() {
        return onInitFinishedListener;
    }

    public void setInitFinishedListener(OnInitFinishedListener onInitFinishedListener) {
        this.onInitFinishedListener = onInitFinishedListener;
    }

    public OnSDKLoginOutListener getOnSDKLoginOutListener() {
        return mOnSDKLoginOutListener;
    }

    public void setOnSDKLoginOutListener(OnSDKLoginOutListener mOnSDKLoginOutListener) {
        this.mOnSDKLoginOutListener = mOnSDKLoginOutListener;
    }

    public OnPayFinishedListener getFHBFinishedListener() {
        return mFHBFinishedListener;
    }

    public void setFHBFinishedListener(OnPayFinishedListener mFHBFinishedListener) {
        this.mFHBFinishedListener = mFHBFinishedListener;
    }

    public OnLoginFinishedListener getOnLoginFinishedListener() {
        return onLoginFinishedListener;
    }

    public void setOnLoginFinishedListener(OnLoginFinishedListener onLoginFinishedListener) {
        this.onLoginFinishedListener = onLoginFinishedListener;
    }

    private boolean mIsPad;





    /**
     * 判断是否为Pad
     *
     * @return true:Pad false:手机
     */
    private boolean isPad() {
        // Converts each side to inches as pixels divided by dpi, then takes the diagonal. For
        // example, 1200x1920 at 240 dpi gives 5 and 8 inches, so sqrt(25+64) is about 9.43, which
        // counts as a pad. 1080x1920 at 400 dpi gives about 5.51, which counts as a phone.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getWidth();
        display.getHeight();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);
        // The 6.0-inch threshold is inclusive.
        if (screenInches >= 6.0) {

            return true;
        }
        return false;
    }

    public boolean getIsPad() {
        return mIsPad;
    }

    public static boolean getmIsFHpad() {
        return mIsFHpad;
    }

    /**
     * Returns true only when the fixed system file path exists on the device.
     */
    public static boolean isHaiMaWan() {
        File hm_file = new File("/system/hmcp-info");
        return hm_file.exists();
    }

}
