/*
 * Serves as the game-facing entry point for initialising app credentials, logging in and out,
 * reading the saved player, starting payments and showing or hiding the floating window. Login
 * state lives in two places: the static IsLogin flag on MiriVanGameApplication, and the "user" and
 * "user_auto_login" preference values that setLogin, getUserInfo, doLogin and doLoginOut read or
 * clear. pay checks login and its arguments first and reports each failure to the listener at
 * once. Otherwise it stores the listener on the Application and starts either an identity screen
 * or PayActivity, passing the order in a Bundle. init saves the static context that doLoginOut,
 * deletFloatView and showFloatView later use, so it has to run before them.
 */
package com.mirivan.gamesdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mirivan.gamesdk.api.callback.OnLoginFinishedListener;
import com.mirivan.gamesdk.api.callback.OnPayFinishedListener;
import com.mirivan.gamesdk.api.callback.OnResultListener;
import com.mirivan.gamesdk.api.callback.OnSDKLoginOutListener;
import com.mirivan.gamesdk.api.callback.PayResult;
import com.mirivan.gamesdk.api.http.OnRequestResult;
import com.mirivan.gamesdk.api.info.FhBaseActivity;
import com.mirivan.gamesdk.api.model.MiriVanPlayer;
import com.mirivan.gamesdk.api.pay.PayActivity;
import com.mirivan.gamesdk.api.service.FloatWindowService;
import com.mirivan.gamesdk.api.stats.MobileStats;
import com.mirivan.gamesdk.api.util.LogManager;
import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.util.PreferenceUtils;
import com.mirivan.gamesdk.api.util.StringUtils;
import com.mirivan.gamesdk.api.view.FhPayCommonDialog;
import com.mirivan.gamesdk.api.view.FhTryPlayCommonDialog;

/**
 * Api入口,处理具体事务并反馈结果
 */
public class MiriVanGameApi implements OnRequestResult {
    /**
     * Cached Application instance, filled on the first pay call that passes validation; mIsPad is
     * copied from it only at that moment and is not refreshed later.
     */
    private MiriVanGameApplication mMiriVanGameApplication;
    /**
     * Set from the activity's orientation on each pay call; if the orientation is neither portrait
     * nor landscape, the value from the previous call is kept.
     */
    protected boolean mLandSpace;
    protected boolean mIsPad;

    /**
     * Checks run in a fixed order: login, then missing or empty values, then length and amount
     * limits. Each failure calls the listener at most once with a code and returns without
     * starting any screen. A null listener only gets a log line.
     */
    public void pay(final Activity activity, final String orderName, final String body,
                    final float money, final String outTradeNo, String attach, final OnPayFinishedListener onPayFinishedListener) {

        // The not-logged-in result uses code -5; like every result built in this method,
        // getOrderId echoes outTradeNo because no server order exists yet.
        if (IsLogin() == false) {
            LogManager.e("支付结果=============：" + "请先登录");
            if (onPayFinishedListener == null)
                LogManager.e("支付结果=============：" + "请先登录");
            else
                onPayFinishedListener.onPayResult(new PayResult() {

                    @Override
                    public int getCode() {
                        return -5;
                    }

                    @Override
                    public String getOrderName() {
                        return orderName;
                    }

                    @Override
                    public float getMoney() {
                        return money;
                    }

                    @Override
                    public String getOutTradeNo() {
                        return outTradeNo;
                    }

                    @Override
                    public String getOrderId() {
                        return outTradeNo;
                    }
                });

            return;

        }


        // Trimming means whitespace-only strings count as empty, and money of 0 or below also
        // fails with code -2; attach may be null here.
        if (activity == null || orderName == null || orderName.trim().length() == 0
                || body == null || body.trim().length() == 0 || money <= 0 || outTradeNo == null || outTradeNo.trim().length() == 0) {
            LogManager.e("支付结果=============：" + "参数不能为空");
            if (onPayFinishedListener != null)
                onPayFinishedListener.onPayResult(new PayResult() {

                    @Override
                    public int getCode() {
                        return -2;
                    }

                    @Override
                    public String getOrderName() {
                        return orderName;
                    }

                    @Override
                    public float getMoney() {
                        return money;
                    }

                    @Override
                    public String getOutTradeNo() {
                        return outTradeNo;
                    }

                    @Override
                    public String getOrderId() {
                        return outTradeNo;
                    }
                });

            return;
        }
        // Lengths are measured on the untrimmed strings. For example, money 5000 passes but
        // 5000.01 fails. This branch reuses code -2, so the caller cannot tell it apart from the
        // empty-value case.
        if (orderName.length() > 60 || body.length() > 300 || money > 5000f
                || outTradeNo.length() > 64 || (attach != null && attach.length() > 300)) {
            LogManager.e("支付结果=============：" + "参数长度不对");
            if (onPayFinishedListener != null)
                onPayFinishedListener.onPayResult(new PayResult() {

                    @Override
                    public int getCode() {
                        return -2;
                    }

                    @Override
                    public String getOrderName() {
                        return orderName;
                    }

                    @Override
                    public float getMoney() {
                        return money;
                    }

                    @Override
                    public String getOutTradeNo() {
                        return outTradeNo;
                    }

                    @Override
                    public String getOrderId() {
                        return outTradeNo;
                    }
                });

            return;
        }
        // 启动交易页面
        final MiriVanPlayer mPlay = getUserInfo();
        String mMobile = mPlay.getMobile();
        boolean blindType = PreferenceUtils.getInstance(activity).getBoolean("FH_PAY_BLIND_MOBILE", false);

        // Orientation is read again on every call so the dialog and the identity screen follow the
        // current screen layout.
        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == activity.getResources().getConfiguration().ORIENTATION_PORTRAIT) {
            mLandSpace = false;
        } else if (orientation == activity.getResources().getConfiguration().ORIENTATION_LANDSCAPE) {
            mLandSpace = true;
        }
        if (mMiriVanGameApplication == null) {
            mMiriVanGameApplication = (MiriVanGameApplication) activity.getApplication();
            mIsPad = mMiriVanGameApplication.getIsPad();

        }
        // Both the identity screen and PayActivity get the same order keys; "ext" carries attach
        // and may be null.
        final Bundle bundle = new Bundle();
        bundle.putString("app_order_no", outTradeNo);
        bundle.putFloat("money", money);
        bundle.putString("subject", orderName);
        bundle.putString("body", body);
        bundle.putString("ext", attach);

        // An identity dialog is shown before payment only when check_fcm is 1 and the ID card or
        // the real name is blank; in every other case the code goes straight to PayActivity.
        if (mPlay.getCheck_fcm() == 1 && (StringUtils.isBlank(mPlay.getTruecard()) || StringUtils.isBlank(mPlay.getTruename()))) {
            mDialog = new FhPayCommonDialog(activity, MResource.getIdByName(activity, "style", "fh_dialog_style"), activity.getString(MResource.getStringId(activity, "fh_userinfo_safe_promt_str")),
                    activity.getString(MResource.getStringId(activity, "fh_userinfo_identity_content_str")));
            mDialog.show();
            if (mIsPad) {
                // Window attributes are applied after show() and only on pad-sized screens, using
                // the orientation captured above.
                FhBaseActivity.setDialogWindowAttr(mDialog, mLandSpace);
            }
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.showIndentity();

            mDialog.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    // On confirm, the listener is stored on the Application, presumably for the
                    // identity flow to report to later, and the intent carries from=1, the player
                    // id, oration 1 for landscape or 0 otherwise, and the order bundle.
                    if (id == MResource.getIdByName(activity, "id", "fh_dialog_ok")) {
                        MiriVanGameApplication mApp = (MiriVanGameApplication) activity
                                .getApplication();
                        mApp.setFinishedListener(onPayFinishedListener);
                        Intent intent = new Intent();
                        intent.putExtra("from", 1);
                        intent.putExtra("userid", mPlay.getId());
                        if (mLandSpace) {
                            intent.putExtra("oration", 1);
                        } else {
                            intent.putExtra("oration", 0);
                        }
                        intent.setClass(activity, IdentityActivity.class);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    } else if (id == MResource.getIdByName(activity, "id", "fh_dialog_cancel")) {
                        LogManager.e("支付结果=============：" + "参数长度不对");
                        if (onPayFinishedListener != null)
                            onPayFinishedListener.onPayResult(new PayResult() {

                                @Override
                                public int getCode() {
                                    return -4;
                                }

                                @Override
                                public String getOrderName() {
                                    return orderName;
                                }

                                @Override
                                public float getMoney() {
                                    return money;
                                }

                                @Override
                                public String getOutTradeNo() {
                                    return outTradeNo;
                                }

                                @Override
                                public String getOrderId() {
                                    return outTradeNo;
                                }
                            });
                    }
                    // Dismiss runs for every click, so the dialog closes whichever button was
                    // pressed.
                    mDialog.dismiss();
                }
            });
        } else {
            MiriVanGameApplication mApp = (MiriVanGameApplication) activity
                    .getApplication();
            mApp.setFinishedListener(onPayFinishedListener);
            // The direct path also overwrites the Application's pay listener before starting
            // PayActivity with the order bundle.
            Intent intent = new Intent(activity, PayActivity.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }


    }

    @Override
    public void onRequest(String request, int code, String content) {

    }

    private static boolean hasInit;

    public static boolean hasInit() {
        return hasInit;
    }

    /**
     * The listener goes into a static field and is also mirrored onto the Application when it
     * exists; doLoginOut falls back to the Application copy if the static one is null.
     */
    public void setSdkLoginOutListener(OnSDKLoginOutListener onSdkLoginOutListenerInterface) {
        this.mOnSDKLoginOutListener = onSdkLoginOutListenerInterface;

        if (MiriVanGameApplication.mApp != null) {
            MiriVanGameApplication.mApp.setOnSDKLoginOutListener(this.mOnSDKLoginOutListener);
        }
    }

    public static OnSDKLoginOutListener mOnSDKLoginOutListener;
    public static OnResultListener mRequestListener;

    private FhPayCommonDialog mDialog;
    private FhTryPlayCommonDialog mTryDialog;

    public boolean IsLogin() {
        return MiriVanGameApplication.IsLogin;
    }

    /**
     * Restores the login flag from the saved "user" value and starts the floating window service.
     * A blank value leaves IsLogin as it was rather than setting it false. This relies on mApp
     * already being set.
     */
    public static void setLogin() {
        String journal = PreferenceUtils.getInstance(MiriVanGameApplication.mApp)
                .getString("user", null);
        boolean hasLogined = !StringUtils.isBlank(journal);
        if (hasLogined) {
            MiriVanGameApplication.IsLogin = true;
            MiriVanGameApplication.mApp.startService(new Intent(MiriVanGameApplication.mApp, FloatWindowService.class));
        }
    }

    public static void setLogout() {
        MiriVanGameApplication.IsLogin = false;
    }

    /**
     * The setter also reinitialises LogManager; assigning this field directly skips that step.
     */
    public static boolean isDebug = false;

    public static void setIsDebug(boolean isDebug) {
        MiriVanGameApi.isDebug = isDebug;
        LogManager.initLogManager(MiriVanGameApi.isDebug);
    }


    /**
     * 登陆(MiriVanG手机充值sdk)
     *
     * @param context              当前页面上下文
     * @param onLoginFinishedListe 回调接口
     */
    public void doLogin(final Context context,
                         OnLoginFinishedListener onLoginFinishedListe) {
        // The listener is stored before any screen starts. A non-blank saved token leads to
        // AutoLoginActivity with that token as an extra; otherwise LoginActivity opens.
        // FLAG_ACTIVITY_NEW_TASK lets the context be something other than an Activity.
        MiriVanGameApplication.mApp
                .setOnLoginFinishedListener(onLoginFinishedListe);
        String userAutoLogin = PreferenceUtils.getInstance(
                context).getString("user_auto_login", null);
        if (!StringUtils.isBlank(userAutoLogin)) {
            LogManager.e("--登录------自动登录");
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("token", userAutoLogin);
            intent.setClass(context, AutoLoginActivity.class);
            context.startActivity(intent);
        } else {
            LogManager.e("--登录------正常登录");
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(context, LoginActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 玩家退出账号(MiriVanG手机充值sdk)
     */
    public static void doLoginOut() {
        // Clears both saved values, resets the flag, stops the floating window, then notifies the
        // logout listener, in that order. The preference calls use mContext from init.
        LogManager.d("doLoginOut!!");
        PreferenceUtils.getInstance(
                mContext).setPrefrence("user", null);
        PreferenceUtils.getInstance(
                mContext).setPrefrence("user_auto_login", null);
        setLogout();
        deletFloatView();
        // Falls back to the listener stored on the Application when none was set statically.
        if (mOnSDKLoginOutListener == null && MiriVanGameApplication.mApp != null) {
            mOnSDKLoginOutListener = MiriVanGameApplication.mApp.getOnSDKLoginOutListener();
        }
        if (mOnSDKLoginOutListener != null)
            mOnSDKLoginOutListener.onSDKLoginOutListener();
    }

    private static MiriVanGameApi mFhApi = null;

    /**
     * 获取飞火sdk单例(MiriVanG手机充值sdk)
     */
    public static MiriVanGameApi getInstance() {
        // Creates the shared instance on first call; every later call returns that same object.
        if (mFhApi == null) {
            mFhApi = new MiriVanGameApi();
        }
        return mFhApi;
    }

    /**
     * Set only by init and used by the static logout and floating-window methods.
     */
    private static Context mContext;

    /**
     * 初始化入口
     * 需要游戏id和秘钥
     */
    public void init(Context context, String oauth_consumer_key,
                     String oauth_signature) {
        // The app id and secret go into preferences, where MiriVanGameApplication's getters read
        // them back.
        mContext = context;
        PreferenceUtils.getInstance(
                mContext).setPrefrence("FH_APP_ID", oauth_consumer_key);
        PreferenceUtils.getInstance(
                mContext).setPrefrence("FH_APP_SECRET", oauth_signature);
        // On the first launch, MobileStats.onStart runs twice, first with true and then with
        // false. Every later init makes only the single call with false.
        boolean firstStart = PreferenceUtils.getInstance(context).getBoolean("pref_first_start", true);
        if (firstStart) {
            PreferenceUtils.getInstance(context).setPrefrence("pref_first_start", false);
            MobileStats.onStart(context, firstStart, oauth_consumer_key);
        }
        MobileStats.onStart(context, false, oauth_consumer_key);
    }

    /**
     * Parses the saved "user" string; returns null when it is missing or blank, so callers have to
     * check for a logged-in state first.
     */
    public static MiriVanPlayer getUserInfo() {
        String journal = PreferenceUtils.getInstance(MiriVanGameApplication.mApp)
                .getString("user", null);
        boolean hasLogined = !StringUtils.isBlank(journal);
        if (hasLogined) {
            MiriVanPlayer play = MiriVanPlayer.parsePlayer(journal);
            return play;
        }
        return null;
    }

    /**
     * 删除浮框
     */
    public static void deletFloatView() {
        // Does nothing when init has not yet supplied a context.
        if (mContext != null)
            mContext.stopService(new Intent(mContext, FloatWindowService.class));
    }

    public static void showFloatView() {
        if (mContext != null)
            mContext.startService(new Intent(mContext, FloatWindowService.class));
    }

}
