package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.calnelor.platform.common.SystemUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import h5.sgs.platform.AnysdkDispatch;
import h5.sgs.platform.ScreenshotDetector;

/**
 * The game's main activity: it shows the engine's view, starts the platform dispatch and hands the
 * engine and the dispatch its lifecycle. Its statics are what the H5 bridge calls.
 */
public class UnityPlayerActivity extends Activity {
    /** Set by the game's scripts while a user is signed in; the screenshot watch reports only then. */
    public static boolean IsLoginState = false;

    private static IWXAPI sWxApi;

    protected UnityPlayer mUnityPlayer;
    private ScreenshotDetector mScreenshotDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        String wechatAppId = SystemUtils.getMetaData(this, "wechat_app_id");
        sWxApi = WXAPIFactory.createWXAPI(getApplicationContext(), wechatAppId, false);
        sWxApi.registerApp(wechatAppId);
        mScreenshotDetector = new ScreenshotDetector(this, new ScreenshotDetector.ScreenshotListener() {
            @Override
            public void onScreenshotDetected(String screenShotPathStr) {
                UnityPlayer.UnitySendMessage("SgsSdkManager", "OnScreenshotDetected", screenShotPathStr);
            }
        });
        AnysdkDispatch.intStaticSdk(this);
    }

    /** Hands a result to the game's page. */
    public static void callBackToJs(int code, String msg) {
        UnityPlayer.callPage("callBackToJs(" + code + ", " + msg + ")");
    }

    public static void WxPayCallback(int code, String msg) {
        UnityPlayer.callPage("WxPayCallback(" + code + ", " + msg + ")");
    }

    public static void AliPayCallback(int code) {
        UnityPlayer.callPage("AliPayCallback(" + code + ")");
    }

    public static IWXAPI getWXApi() {
        return sWxApi;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AnysdkDispatch.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnysdkDispatch.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
        mScreenshotDetector.start();
        AnysdkDispatch.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
        mScreenshotDetector.stop();
        AnysdkDispatch.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnysdkDispatch.onStop();
    }

    @Override
    protected void onDestroy() {
        AnysdkDispatch.onDestroy();
        mUnityPlayer.quit();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        AnysdkDispatch.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AnysdkDispatch.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AnysdkDispatch.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AnysdkDispatch.onConfigurationChanged(newConfig);
    }
}
