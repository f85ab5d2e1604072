/*
 * Runs a third-party login inside a web page sized as a window. onCreate sizes the window from
 * device flags, picks the page address and title from the "flag" extra, and loads it. The login
 * result arrives as JSON in dealLoginSuccessFullMessage. On success that method saves the player
 * and auto-login token to preferences, marks the API as logged in and finishes. mIsSuccessfull
 * links that result to onDestroy, which broadcasts the success action only after code 0.
 */
package com.mirivan.gamesdk.api;

import com.mirivan.gamesdk.api.util.CommParams;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.mirivan.gamesdk.api.info.FhWebBaseActivity;
import com.mirivan.gamesdk.api.model.MiriVanPlayer;
import com.mirivan.gamesdk.api.util.LogManager;
import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.util.PreferenceUtils;
import com.mirivan.gamesdk.api.util.StringUtils;
import com.mirivan.gamesdk.api.util.ToastUtil;
import com.mirivan.gamesdk.api.util.Utils;
import com.mirivan.gamesdk.api.view.FhCommonDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class FhThirdLoginActivity extends FhWebBaseActivity implements
        View.OnClickListener {

    /**
     * Created on the main thread with the activity, so posted runnables run on the UI thread where
     * the WebView may be touched.
     */
    public Handler mHandler = new Handler();
    private FhCommonDialog mDialog;
    private boolean mIsSuccessfull;
    private boolean mIsSkip;
    private boolean mIsQQLogin;

    @Override
    public void onClick(View v) {
        if (v.getId() == MResource.getIdByName(FhThirdLoginActivity.this, "id",
                "fh_top_back")) {
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return MResource.getIdByName(this, "layout",
                "fh_layout_qqlogin_view");
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mIsLoadUserInfo = false;
        setCurWindowHeight();

        // Any other or missing flag leaves mUrl and the title untouched before loadUrl.
        String flag = getIntent().getStringExtra("flag");
        if ("weixin".equals(flag)) {
            // The address is the server base, "?", and a query that Utils.requestUrl builds from
            // the method name and the app id.
            mUrl = CommParams.serverUrl("https://gamesdk.example/sdk") + "?"
                    + Utils.requestUrl("User-getWxLogin",
                    new String[]{MiriVanGameApplication.getFH_APP_ID()});
            setTitle(getString(MResource.getStringId(this,
                    "fh_login_by_wx_title")));
            if (mWebview != null) {
                // The weixin page alone is rendered at 180 percent text zoom; the guard covers a
                // web view not yet present.
                mWebview.getSettings().setTextZoom(180);
            }
        } else if ("qq".equals(flag)) {
            mIsQQLogin = true;
            setTitle(getString(MResource
                    .getStringId(this, "fh_login_by_qq_title")));
            mUrl = CommParams.serverUrl("https://gamesdk.example/sdk") + "?"
                    + Utils.requestUrl("User-getQqLink",
                    new String[]{MiriVanGameApplication.getFH_APP_ID()});
        }
        LogManager.e(mUrl);

        loadUrl();
    }

    @Override
    public void showLoadingSuccessfull() {
        super.showLoadingSuccessfull();
        if (mIsQQLogin) {
            // For the qq page only, 500 ms after loading succeeds the page is scrolled down 100 px
            // and redrawn.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mWebview.scrollTo(0, 100);
                    mWebview.invalidate();
                }
            }, 500);
        }
    }

    /**
     * Only the window height is changed, chosen from mIsFHpad, mIsPad, mLandSpace and density.
     * Portrait always uses the fh_userinfo_activity_height dimension. In landscape with a 1080 px
     * display, the first branch gives 1080 * 0.7 - 29 = 727, and other tablets give 648. On a
     * phone at 480 dpi, one brand gets 864 and others get 972.
     */
    public void setCurWindowHeight() {
        Display display = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        if (mIsFHpad) {
            if (mLandSpace) {
                p.height = (int) (display.getHeight() * 0.7) - 29; // 高度设置为屏幕的0.7倍再减29
            } else {
                p.height = (int) getResources().getDimension(
                        MResource.getIdByName(this, "dimen",
                                "fh_userinfo_activity_height"));
            }
        } else if (!mIsPad) {

            if (mLandSpace) {
                String brand = Build.BRAND;
                // Both sides are upper-cased, so the brand match ignores case.
                if (brand != null
                        && brand.toUpperCase().equals(
                        "Meizu".toUpperCase())) {
                    if (mDensityDpi >= 400) {
                        p.height = (int) (display.getHeight() * 0.8);
                    } else {
                        p.height = (int) (display.getHeight() * 0.9);
                    }

                } else {
                    if (mDensityDpi >= 560) {
                        p.height = (int) (display.getHeight() * 0.8);
                    } else {
                        if (mIsUserinfoActivity) {
                            p.height = (int) (display.getHeight() * 0.9);
                        } else {
                            p.height = (int) (display.getHeight() * 0.9);
                        }
                    }

                }
            } else {
                p.height = (int) getResources().getDimension(
                        MResource.getIdByName(this, "dimen",
                                "fh_userinfo_activity_height"));
            }
        } else {
            if (mLandSpace) {
                p.height = (int) (display.getHeight() * 0.6);
            } else {
                p.height = (int) getResources().getDimension(
                        MResource.getIdByName(this, "dimen",
                                "fh_userinfo_activity_height"));
            }
        }
        // The new height takes effect only once the attributes are written back to the window.
        getWindow().setAttributes(p); // 设置生效
    }

    @Override
    public void dealLoginSuccessFullMessage(final String content) {
        super.dealLoginSuccessFullMessage(content);
        LogManager.e(content);
        try {
            JSONObject jObject = new JSONObject(content);
            int statusCode = jObject.getInt("code");
            if (statusCode == 0) {
                // Set as soon as the code is 0, before the player data is checked, so onDestroy
                // broadcasts even if parsing later fails.
                mIsSuccessfull = true;
                String json = jObject.optString("data");
                if (!StringUtils.isEmpty(json)) {
                    MiriVanPlayer player = MiriVanPlayer.parsePlayer(json);
                    if (player != null) {
                        PreferenceUtils.getInstance(this)
                                .setPrefrence("user", json);
                        MiriVanGameApi.setLogin();
                        PreferenceUtils
                                .getInstance(this)
                                .setPrefrence(
                                        "user_auto_login",
                                        player.getAuto_login_token());
                        // The welcome toast uses the nickname, or the user name when the nickname
                        // is blank.
                        String mNickName = StringUtils.isBlank(player
                                .getNickname()) ? player.getUser_name()
                                : player.getNickname();
                        ToastUtil.show(getApplicationContext(), "欢迎你，" + mNickName);
                        finish();
                        return;
                    }
                }
                ToastUtil.show(this.getApplicationContext(), "登录失败");
            } else if (statusCode == -1) {
                // getString throws when data is missing; the catch below then shows the
                // network-failure toast.
                String hintStr = jObject.getString("data");
                ToastUtil.show(this.getApplicationContext(), hintStr);
            } else {
                String hintStr = jObject.optString("data");
                // For code -2 the server text is replaced by the fh_net_error_hint string.
                if (statusCode == -1 || statusCode == -2) {
                    hintStr = getString(MResource.getIdByName(this,
                            "string", "fh_net_error_hint"));
                }
                ToastUtil.show(this.getApplicationContext(), hintStr);

            }
        } catch (JSONException e) {
            // Any bad body, such as one without a numeric code, ends in the network-failure toast.
            e.printStackTrace();
            ToastUtil.show(this.getApplicationContext(), MResource
                    .getIdByName(this, "string", "fh_net_work_connect_fail_text"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Receivers hear of a login only when code 0 was received.
        if (mIsSuccessfull && !mIsSkip) {
            sendBroadcast(new Intent(
                    "com.fh.game.sdk.sms.login.successfull"));
        }
    }
}
