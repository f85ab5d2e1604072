/*
 * Handles third-party login through WeChat, QQ or Douyin, chosen by the inherited mYybLoginType,
 * and reports results through the listener that thirdLogin stores. init builds the WeChat and QQ
 * API objects from manifest meta-data. thirdLogin then starts the matching login, and the answer
 * returns asynchronously through wechatCallBack (via ShareWrapper), douyinCallback, or
 * qqLoginListener, the last one fed by onActivityResult. On success a callback sends 603 with a
 * token JSON when userPlatformLoginMsg allows it; failures send 105, and reported cancels send
 * 106.
 */
package com.calnelor.platform.executor;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.optional.aweme.api.IAwemeService;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.AwemeAuthCallback;
import com.bytedance.ttgame.tob.optional.aweme.api.responce.AuthResponse;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.calnelor.platform.PlatformSdk;
import com.calnelor.platform.PlatformSdkListener;
import com.calnelor.platform.ShareWrapper;
import com.calnelor.platform.UserInterface;
import com.calnelor.platform.common.SystemUtils;

import org.json.JSONObject;

/**
 * 使用对应平台的用户系统
 */
public class UserExecutor extends UserInterface {

    /**
     * QQ and WeChat app ids, read in init from the qq_app_id and wechat_app_id meta-data keys.
     */
    private String mQqAppId;
    private String mWechatAppId;
    /**
     * Created in init; thirdLogin and the login callbacks dereference them, so init must run
     * first.
     */
    private Tencent mTencent;
    private IWXAPI mWxApi;
    /**
     * Login type value that selects the Douyin branch. Types 1 and 2, WeChat and QQ, are compared
     * as literals.
     */
    public static final int DOUYIN_LOGIN = 3;

    @Override
    public void init(Activity context) {
        super.init(context);
        mQqAppId = SystemUtils.getMetaData(context, "qq_app_id");
        mWechatAppId = SystemUtils.getMetaData(context, "wechat_app_id");
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        mWxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), mWechatAppId, false);
        mWxApi.registerApp(mWechatAppId);
        // Instantiate the Tencent object by the application key through the
        // createInstance method
        mTencent = Tencent.createInstance(mQqAppId, context.getApplicationContext());
        // Reports init success as code 100 through the static UserInterface listener, before the
        // WeChat API is handed to ShareWrapper.
        UserInterface.getListener().onCallBack(100, "初始化成功");
        // Gives the WeChat API object to ShareWrapper, the same wrapper that receives
        // wechatCallBack in thirdLogin.
        ShareWrapper.getInstance().setWechatObject(mWxApi);
    }

    @Override
    public void thirdLogin(final PlatformSdkListener tSdkListener) {
        // Stored so the asynchronous callbacks below can reach the caller. The not-installed cases
        // only show a toast and never call this listener.
        mPlatformSdkListener = tSdkListener;
        if (mYybLoginType == 1) {
            // 点击微信图标
            if (!mWxApi.isWXAppInstalled()) {
                // A Toast must be shown on the UI thread, so it is posted through
                // PlatformSdk.runOnUiThread.
                PlatformSdk.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, "微信未安装", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "none";
                req.openId = mWechatAppId;
                mWxApi.sendReq(req);
                // Registered right after sendReq; the reply arrives later through onWechatResp.
                ShareWrapper.getInstance().setSharedCallBack(wechatCallBack);
            }
        } else if (mYybLoginType == 2) { // qq登录
            // 点击qq图标
            if (!mTencent.isQQInstalled(mActivity)) {
                PlatformSdk.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, "QQ未安装", Toast.LENGTH_LONG).show();
                    }
                });
            } else if (!mTencent.isSessionValid()) {
                Tencent.setIsPermissionGranted(true);
                mTencent.login(mActivity, "all", qqLoginListener);
            } else {
                // 登录成功
                try {
                    // With a still-valid session, the stored access token and open id are reported
                    // at once with 603, without opening QQ.
                    JSONObject token = new JSONObject();
                    if (userPlatformLoginMsg()) {
                        token.put("platform_openid", mTencent.getAccessToken());
                        token.put("platform_sessionid", mTencent.getOpenId());
                        mPlatformSdkListener.onCallBack(603, token.toString());
                    }
                } catch (Exception e) {

                }
            }
        } else if (mYybLoginType == DOUYIN_LOGIN) {
            // Douyin authorisation goes through the GBCommonSDK service lookup, and its result
            // arrives in douyinCallback.
            IAwemeService awemeService = GBCommonSDK
                    .getService(IAwemeService.class);
            awemeService.authorize(mActivity, "user_info", douyinCallback);
        } else {
            // Any other type value fails at once with 105 and the text "no login method set".
            mPlatformSdkListener.onCallBack(105, "未设置登录方式");
        }

    }

    @Override
    public boolean isSupportFunction(String functionName){
        // logout is reported as supported only for QQ logins; other names and types defer to the
        // base class.
        if (mYybLoginType == 2 && functionName.equals("logout")){
            return true;
        }
        return super.isSupportFunction(functionName);
    }

    @Override
    public void callFunction(String functionName) {
        if (mYybLoginType == 2 && functionName.equals("logout")){
            mTencent.logout(mActivity);
        }
    }

    @Override
    public void callFunction(String functionName, String[] para) {

    }


    /**
     * Receives WeChat responses from ShareWrapper. errCode 0 means success; the response is then
     * read as a SendAuth.Resp, and its one-time code fills both the openid and sessionid fields.
     * Any other code, or an exception while building the JSON, sends 105.
     */
    private ShareWrapper.SharedCallBack wechatCallBack = new ShareWrapper.SharedCallBack() {
        @Override
        public void onWechatResp(Object object) {
            BaseResp baseResp = (BaseResp) object;
            if (baseResp.errCode == 0) {
                final String code = ((SendAuth.Resp) baseResp).code;
                JSONObject snsInfo = new JSONObject();
                try {
                    if (userPlatformLoginMsg()) {
                        snsInfo.put("platform_openid", code);
                        snsInfo.put("platform_sessionid", code);
                        mPlatformSdkListener.onCallBack(603, snsInfo.toString());
                    }
                } catch (Exception e) {
                    mPlatformSdkListener.onCallBack(105, "登录失败");
                }
            } else {
                mPlatformSdkListener.onCallBack(105, "登录失败");
            }

        }

        @Override
        public void onWechatReq(Object object) {

        }
    };

    /**
     * Douyin result handler. With no listener stored it only logs. On success the auth code fills
     * both token fields; a cancelled authorisation sends 106 and other failures send 105.
     */
    private AwemeAuthCallback douyinCallback = new AwemeAuthCallback() {
        @Override
        public void onResponse(AuthResponse rep) {
            Log.v("unity", "douyin.login.rep rep=" + rep);
            if (mPlatformSdkListener == null) {
                return;
            }

            if (rep.isSuccess()) {
                try {
                    JSONObject token = new JSONObject();
                    if (userPlatformLoginMsg()) {
                        token.put("platform_openid", rep.authCode);
                        token.put("platform_sessionid", rep.authCode);
                        mPlatformSdkListener.onCallBack(603, token.toString());
                    }
                } catch (Exception e) {
                    mPlatformSdkListener.onCallBack(105, "登录失败");
                }
            } else {
                if (rep.isCancel()) {
                    mPlatformSdkListener.onCallBack(106, "登录取消");
                } else {
                    mPlatformSdkListener.onCallBack(105, "登录失败");
                }
            }

        }
    };

    /**
     * QQ login listener, driven through Tencent.onActivityResultData in onActivityResult. Warnings
     * and errors map to 105 and a cancel maps to 106, each guarded against a missing listener.
     */
    private IUiListener qqLoginListener = new IUiListener() {
        @Override
        public void onWarning(int i) {
            if (mPlatformSdkListener != null) {
                mPlatformSdkListener.onCallBack(105, "登录失败");
            }
        }

        @Override
        public void onComplete(Object arg0) {
            if (mPlatformSdkListener == null) {
                return;
            }
            if (arg0 == null) {
                mPlatformSdkListener.onCallBack(105, "登录失败");
                return;
            }
            JSONObject jsonResponse = (JSONObject) arg0;
            if (jsonResponse != null && jsonResponse.length() == 0) {
                mPlatformSdkListener.onCallBack(105, "登录失败");
                return;
            }
            try {
                // getString throws when a field is absent, and the catch turns that into 105.
                String atk = jsonResponse.getString("access_token");
                String expiresTime = jsonResponse.getString("expires_in");
                String openID = jsonResponse.getString("openid");

                if (!TextUtils.isEmpty(atk) && !TextUtils.isEmpty(expiresTime) && !TextUtils.isEmpty(openID)) {
                    // Stored on mTencent so later thirdLogin calls can take the valid-session
                    // branch and skip the login screen.
                    mTencent.setAccessToken(atk, expiresTime);
                    mTencent.setOpenId(openID);
                    JSONObject tokenJSON = new JSONObject();
                    if (userPlatformLoginMsg()) {
                        // 返回token和openid
                        tokenJSON.put("platform_openid", mTencent.getAccessToken());
                        tokenJSON.put("platform_sessionid", mTencent.getOpenId());
                        mPlatformSdkListener.onCallBack(603, tokenJSON.toString());
                    }
                } else {
                    mPlatformSdkListener.onCallBack(105, "登录失败");
                }
            } catch (Exception e) {
                mPlatformSdkListener.onCallBack(105, "登录失败");
            }
        }

        @Override
        public void onError(UiError arg0) {
            if (mPlatformSdkListener != null) {
                mPlatformSdkListener.onCallBack(105, "登录失败");
            }

        }

        @Override
        public void onCancel() {
            if (mPlatformSdkListener != null) {
                mPlatformSdkListener.onCallBack(106, "登录取消");
            }

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calls super first, then lets the QQ SDK match the result and deliver it to
        // qqLoginListener; without this step, that listener's callbacks would not run.
        super.onActivityResult(requestCode, resultCode, data);
        // qq
        Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
    }

}
