/*
 * Runs the account-and-password login screen and hands its outcome to a listener taken from the
 * application. doLogin validates the two fields, shows a spinner and starts a "User-login"
 * request. onRequest passes the reply to dealLogin, which saves the player, may show a
 * trial-account upgrade dialog or an identity screen, and closes the activity. Broadcasts from
 * other screens can fill in and submit the form, or settle the outcome. Every path writes its
 * outcome into listenCode and errorMsg, and onDestroy reports the last values set, except code
 * 8006.
 */
package com.mirivan.gamesdk.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivan.gamesdk.api.callback.LoginResult;
import com.mirivan.gamesdk.api.callback.OnLoginFinishedListener;
import com.mirivan.gamesdk.api.http.NetWorkAsyn;
import com.mirivan.gamesdk.api.http.OnRequestResult;
import com.mirivan.gamesdk.api.info.FhBaseActivity;
import com.mirivan.gamesdk.api.info.FhTryPlayActivity;
import com.mirivan.gamesdk.api.info.FhUpdateAccountActivity;
import com.mirivan.gamesdk.api.info.FhUpdateAccountPhoneActivity;
import com.mirivan.gamesdk.api.model.MiriVanPlayer;
import com.mirivan.gamesdk.api.util.DisplayUtil;
import com.mirivan.gamesdk.api.util.ExecutorServiceUtil;
import com.mirivan.gamesdk.api.util.LogManager;
import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.util.PreferenceUtils;
import com.mirivan.gamesdk.api.util.StringUtils;
import com.mirivan.gamesdk.api.util.ToastUtil;
import com.mirivan.gamesdk.api.util.Utils;
import com.mirivan.gamesdk.api.view.FhTryPlayCommonDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, text, focus and network-result listener, so each callback tells
 * its sources apart by view id or by method name.
 */
public class LoginActivity extends Activity implements View.OnClickListener, TextWatcher, View.OnFocusChangeListener, OnRequestResult {

    private EditText mUserNameEdt;
    private EditText mPwdEdt;
    private CheckBox mPwdVisibleCb;
    private TextView mForgetPwdTv;
    private TextView mRegisterTv;
    private ImageView mPwdClearImg;
    private ImageView mUserClearImg;
    private NetWorkAsyn mNetAsyn;
    private ImageView mCloseImg;
    private View mTryPlayView;
    private Button mQQButton;
    private Button mSmsButton;
    /**
     * Static, and overwritten from the application in every onCreate; onLoginFinish does nothing
     * while it is null.
     */
    static OnLoginFinishedListener onLoginFinishedListener;
    private Button mLoginBtn;
    private ProgressDialog mProgressDialog;
    /**
     * True only while a login started by the login button is in flight; a login started by the
     * quick-login broadcast leaves it false, so dealLogin skips the trial dialog for that login.
     */
    private boolean mIsButtonLogin;
    /**
     * Code reported on destroy. It starts at -3 and errorMsg starts at the cancel message, so
     * closing the screen before any login reports a cancel.
     */
    int listenCode = -3;
    String errorMsg = "取消登录";
    MiriVanPlayer mPlay;
    PreferenceUtils mPreference;
    private MyReceiver receiver;
    /**
     * Set by initDisplay to 80% of the window width, and the next field to 80% of its height.
     */
    int width;
    int height;
    /**
     * Sent as the "from" extra to both account upgrade screens opened from the trial dialog.
     */
    public static final int FLAG_LOGIN = 3;
    private MiriVanGameApplication mMiriVanGameApplication;
    private FhTryPlayCommonDialog mDialog;
    /**
     * Read from the application the first time showUpdateDialog runs.
     */
    protected boolean mIsPad;
    /**
     * True only for landscape; it stays false for portrait and for any other orientation value.
     */
    protected boolean mLandSpace;
    private FhAgreementDialog dialog;

    @Override
    public void onClick(View v) {
        // Each branch compares the clicked view's id with the id looked up by name at click time.
        if (v.getId() == MResource.getIdByName(this, "id", "fh_close")) {
            // 关闭
            finish();
        } else if (v.getId() == MResource.getIdByName(this, "id", "fh_login_btn")) {
            // 登录
            mIsButtonLogin = true;
            doLogin();
        } else if (v.getId() == MResource.getIdByName(this, "id", "fh_login_qq_button")) {
            // Both third-party buttons open the same activity and differ only in their "flag"
            // extra.
            Intent intent = new Intent();
            intent.putExtra("flag", "qq");
            intent.setClass(this, FhThirdLoginActivity.class);
            startActivity(intent);
        } else if (v.getId() == MResource.getIdByName(this, "id", "fh_login_wx_button")) {
            Intent intent = new Intent();
            intent.putExtra("flag", "weixin");
            intent.setClass(this, FhThirdLoginActivity.class);
            startActivity(intent);


        } else if (v.getId() == MResource.getIdByName(this, "id", "fh_login_sms_button")) {
            Intent intent = new Intent();
            intent.setClass(this, LoginBySmsActivity.class);
            startActivity(intent);
        } else if (v.getId() == MResource.getIdByName(this, "id", "fh_forget_pwd_txt")) {
            // 忘记密码
            doForgetPwd();
        } else if (v.getId() == MResource.getIdByName(this, "id", "fh_register_txt")) {
            // 注册
            doRegister();
        } else if (v.getId() == MResource.getIdByName(this, "id", "fh_try_play_txt")) {
            // 试玩
            doTryPlay();
        } else if (v.getId() == MResource.getIdByName(this, "id", "fh_edt_clear_img")) {
            // Empties the user name and hides its icon; the icon is shown again only from
            // onFocusChange.
            mUserNameEdt.setText("");
            mUserClearImg.setVisibility(View.GONE);
        } else if (v.getId() == MResource.getIdByName(this, "id", "fh_pwd_edt_clear_img")) {
            mPwdEdt.setText("");
            mPwdClearImg.setVisibility(View.GONE);
        }
    }

    private void doRegister() {
        Intent intent = new Intent();
        intent.setClass(this, UserRegisterActivity.class);
        startActivity(intent);
    }

    private void doTryPlay() {
        Intent intent = new Intent();
        intent.setClass(this, FhTryPlayActivity.class);
        startActivity(intent);
    }

    private void doForgetPwd() {
        Intent intent = new Intent();
        intent.setClass(this, ResetPwdActivity.class);
        startActivity(intent);
    }

    /*
     * return true:输入内容正确，可以继续后面的操作；false：输入内容不正确，退出当前方法
     */
    private boolean checkInputRight(String username, String passWord) {
        if (StringUtils.isBlank(username)) {
            ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_username_is_null"));
            return false;
        } else if (StringUtils.isBlank(passWord)) {
            ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_pwd_is_null"));
            return false;
        } else if (!StringUtils.isPwdRight(passWord)) {
            ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_pwd_is_wrong"));
            return false;
        }
        return true;
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "fh_layout_login_view"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // 点窗口外部时Dialog不消失
            this.setFinishOnTouchOutside(false);
        }
        int ori = getResources().getConfiguration().orientation;
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            mLandSpace = false;
        } else if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            mLandSpace = true;
        }
        // The receiver is unregistered again in onDestroy.
        RegisterBroadCast();
        mPreference = PreferenceUtils.getInstance(this);
        // Taken again on each creation, replacing the static value left by an earlier instance.
        onLoginFinishedListener = MiriVanGameApplication.mApp.getOnLoginFinishedListener();
        // initView reads mPreference, so the preference instance must be fetched first.
        initView();
        initDisplay();
    }

    private void initDisplay() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        DisplayUtil.setDensity(dm.density);
        DisplayUtil.setScaledDensity(dm.scaledDensity);
        DisplayUtil.setWinSize(dm.widthPixels, dm.heightPixels);
        // For a 1080x1920 window, width becomes 864 and height 1536; the int cast drops any
        // fraction.
        width = (int) (DisplayUtil.Winwidth * 0.8f);
        height = (int) (DisplayUtil.Winheight * 0.8f);
    }

    private void RegisterBroadCast() {
        receiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.bianfeng.feihuosdk.login");
        intentFilter.addAction("com.bianfeng.feihuosdk.canclecheckphone");
        intentFilter.addAction("com.fh.game.sdk.account.not.update");
        intentFilter.addAction("com.fh.game.sdk.sms.login.successfull");
        // From API 33 the receiver is registered as not exported. Older versions instead require
        // senders to hold a permission named from the package name, and a null handler runs
        // onReceive on the main thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    private void initView() {
        mCloseImg = (ImageView) findViewById(MResource.getIdByName(this, "id", "fh_close"));
        mTryPlayView = findViewById(MResource.getIdByName(this, "id", "fh_try_play_txt"));
        mTryPlayView.setOnClickListener(this);
        mCloseImg.setOnClickListener(this);
        mQQButton = (Button) findViewById(MResource.getIdByName(this, "id", "fh_login_qq_button"));
        findViewById(MResource.getIdByName(this, "id", "fh_login_wx_button")).setOnClickListener(this);
        mSmsButton = (Button) findViewById(MResource.getIdByName(this, "id", "fh_login_sms_button"));
        mQQButton.setOnClickListener(this);
        mSmsButton.setOnClickListener(this);
        mUserNameEdt = (EditText) findViewById(MResource.getIdByName(this, "id", "fh_login_user_edt"));
        mUserNameEdt.setOnFocusChangeListener(this);
        mUserNameEdt.addTextChangedListener(this);
        mPwdEdt = (EditText) findViewById(MResource.getIdByName(this, "id", "fh_login_pwd_edt"));
        mPwdEdt.setOnFocusChangeListener(this);
        mPwdEdt.addTextChangedListener(this);
        mUserClearImg = (ImageView) findViewById(MResource.getIdByName(this, "id", "fh_edt_clear_img"));
        mUserClearImg.setOnClickListener(this);
        mPwdClearImg = (ImageView) findViewById(MResource.getIdByName(this, "id", "fh_pwd_edt_clear_img"));
        mPwdClearImg.setOnClickListener(this);
        mPwdVisibleCb = (CheckBox) findViewById(MResource.getIdByName(this, "id", "fh_pwd_visible_cd"));
        mPwdVisibleCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mPwdVisibleCb.isChecked()) {
                    // Adding the visible-password variation shows the characters; unchecking
                    // restores the masked password type.
                    mPwdEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);// 输入框密码是显示的
                } else {
                    mPwdEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);// 输入框密码是不可见的
                }
            }
        });
        mLoginBtn = (Button) findViewById(MResource.getIdByName(this, "id", "fh_login_btn"));
        mLoginBtn.setOnClickListener(this);
        mForgetPwdTv = (TextView) findViewById(MResource.getIdByName(this, "id", "fh_forget_pwd_txt"));
        mForgetPwdTv.setOnClickListener(this);
        mRegisterTv = (TextView) findViewById(MResource.getIdByName(this, "id", "fh_register_txt"));
        mRegisterTv.setOnClickListener(this);
        mPreference.getString("user_auto_login", null);
        // Putting focus on the register link keeps both edit texts unfocused at start, so neither
        // clear icon shows until the user taps a field.
        mRegisterTv.setFocusable(true);
        mRegisterTv.setFocusableInTouchMode(true);
        mRegisterTv.requestFocus();
        // The second third-party button stays visible only when getmIsFHpad or isHaiMaWan returns
        // true.
        if (!MiriVanGameApplication.getmIsFHpad()&&!MiriVanGameApplication.isHaiMaWan()){
            findViewById(MResource.getIdByName(this, "id", "fh_login_wx_button")).setVisibility(View.GONE);
        }
    }

    private void doLogin() {
        String passWord = mPwdEdt.getText().toString();
        String username = mUserNameEdt.getText().toString();
        if (checkInputRight(username, passWord)) {
            if (Utils.isNetWorkAvaiable(getApplicationContext())) {
                // The spinner is created once and reused for later attempts; its message is set
                // again each time.
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(this);
                    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                }
                mProgressDialog.setMessage("正在登录...");
                mProgressDialog.show();
                // A new request object is made for each attempt; its method name and result target
                // are what onRequest later matches.
                mNetAsyn = new NetWorkAsyn(this);
                mNetAsyn.setMethod("User-login");
                mNetAsyn.setmResult(this);
                // Utils.isChangeMethod chooses plain execute or the executor from
                // ExecutorServiceUtil; both pass the user name, the password and the app id, in
                // that order.
                if (Utils.isChangeMethod()) {
                    mNetAsyn.execute(new String[]{username, passWord, MiriVanGameApplication.getFH_APP_ID()});
                } else {
                    mNetAsyn.executeOnExecutor(ExecutorServiceUtil.getInstance(),
                            new String[]{username, passWord, MiriVanGameApplication.getFH_APP_ID()});
                }
                // mIsButtonLogin stays set until the request result arrives
                return;
            } else {
                ToastUtil.show(getApplicationContext(),
                        MResource.getIdByName(this, "string", "fh_net_work_connect_fail_text"));
                // With no network the attempt ends here, and the destroy report carries -1 unless
                // a later step overwrites it.
                listenCode = -1;
                errorMsg = "网络连接失败";
            }
        }
        // Reached after a validation failure or with no network, so a later broadcast-started
        // login is not taken for a button login.
        mIsButtonLogin = false;
    }

    @Override
    public void onRequest(String method, int code, String json) {
        LogManager.e("method:" + method + ",code:" + code);
        // The spinner is dismissed for every reply, whatever its method or code, before parsing.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        try {
            // Only a "User-login" reply is handled; any other method just clears the button flag.
            if (method.equals("User-login")) {
                dealLogin(code, json);

            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply body that is not valid JSON ends the attempt with code -2.
            listenCode = -2;
            errorMsg = "异常错误";
        }
        // Cleared only after dealLogin, so it is still true while dealLogin decides whether to
        // show the trial dialog.
        mIsButtonLogin = false;
    }

    public void dealLogin(int code, String json) throws JSONException {
        // The server code becomes the reported code in every branch, including 8006, which
        // onDestroy then leaves unreported.
        listenCode = code;
        if (code == 0) {
            // On code 0 the "data" field is the player record. It is stored as raw text under
            // "user" before it is parsed.
            JSONObject jo = new JSONObject(json);
            String data = jo.optString("data");
            //得到一个用户信息data
            mPreference.setPrefrence("user", data);
            errorMsg = "登录成功";
            mPlay = MiriVanPlayer.parsePlayer(data);
            MiriVanGameApi.setLogin();
            if (mPreference != null && mPlay != null) {
                // Saves the player's auto-login token under "user_auto_login", the key initView
                // reads.
                mPreference.setPrefrence("user_auto_login", mPlay.getAuto_login_token());
                String nickName;
                // The greeting uses the user name when the nickname is blank.
                if (!StringUtils.isBlank(mPlay.getNickname())) {
                    nickName = mPlay.getNickname();
                } else {
                    nickName = mPlay.getUser_name();
                }
                // A button login with user_type -1 takes the trial path. A positive trial_exp gets
                // a greeting, and the upgrade dialog shows in either case. The screen is not
                // finished here; that happens later, from the dialog's cancel listener or from the
                // account-not-updated broadcast.
                if (mPlay.getUser_type() == -1 && mIsButtonLogin) {
                    if(mPlay.getTrial_exp()>0){
                        MiriVanGameApi.setLogin();
                        ToastUtil.show(getApplicationContext(), "欢迎你，" + nickName);
                    }
                    showUpdateDialog(mPlay.getTrial_exp());
                } else {
                    // Regular accounts, and trial accounts logged in by broadcast, are greeted,
                    // sent to the identity check when it applies, and the screen closes.
                    ToastUtil.show(getApplicationContext(), "欢迎你，" + nickName);
                    doIndentity();
                    finish();
                }
            } else {
                // If no player could be parsed, the screen closes with code 0 and the success
                // message already set.
                finish();
            }
        } else if (code == -1) {
            errorMsg = "网络连接失败";
            ToastUtil.show(getApplicationContext(),
                    MResource.getIdByName(this, "string", "fh_net_work_connect_fail_text"));
        } else if (code == 8006) {
            // On 8006, "data" goes as the phone to CheckPhoneActivity together with the typed user
            // name and password, and this screen stays open.
            JSONObject jo = new JSONObject(json);
            String phone = jo.optString("data");
            doNeedCheck(phone);
        } else {
            // Any other code shows the server's "data" text as the error, or the resource hint for
            // -2, and leaves the form open for another try.
            JSONObject jo = new JSONObject(json);
            String data = jo.optString("data");
            if (code == -1 || code == -2) {
                errorMsg = getString(MResource.getIdByName(this, "string", "fh_net_error_hint"));
            } else {
                errorMsg = data;
            }
            ToastUtil.show(getApplicationContext(), errorMsg);
        }
    }

    public void showUpdateDialog(long trial_exp) {
        String tip = "";
        // A positive trial_exp puts the time from Utils.getMinTodayString into the reminder text;
        // zero or less uses the text that has no time in it.
        if (trial_exp > 0) {
            String time = Utils.getMinTodayString(mPlay.getTrial_exp());
            String unBindAfterTime = getString(MResource.getStringId(this, "fh_update_account_lastdays_prompt_str"));
            tip = String.format(unBindAfterTime, time);
        } else {
            tip = getString(MResource.getStringId(this, "fh_update_account_lastdays_no_prompt_str"));
        }
        mDialog = new FhTryPlayCommonDialog(this, MResource.getIdByName(this, "style", "fh_dialog_style"), tip);
        mDialog.show();
        if (mMiriVanGameApplication == null) {
            mMiriVanGameApplication = (MiriVanGameApplication) getApplication();
            mIsPad = mMiriVanGameApplication.getIsPad();
        }
        if(mIsPad){
            FhBaseActivity.setDialogWindowAttr(mDialog, mLandSpace);
        }
        // A touch outside cancels the dialog, which runs the cancel listener below just as the
        // close button does.
        mDialog.setCanceledOnTouchOutside(true);
        // OK opens the phone upgrade screen and cancel opens the account upgrade screen. Every
        // click then dismisses the dialog, and dismiss does not run the cancel listener, so among
        // the buttons only close (through cancel) finishes the activity.
        mDialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == MResource.getIdByName(LoginActivity.this, "id", "fh_dialog_ok")) {
                    Intent intent = new Intent(LoginActivity.this, FhUpdateAccountPhoneActivity.class);
                    intent.putExtra("from", FLAG_LOGIN);
                    startActivity(intent);
                } else if (v.getId() == MResource.getIdByName(LoginActivity.this, "id", "fh_dialog_cancel")) {
                    Intent intent = new Intent(LoginActivity.this, FhUpdateAccountActivity.class);
                    intent.putExtra("from", FLAG_LOGIN);
                    startActivity(intent);
                } else if (v.getId() == MResource.getIdByName(LoginActivity.this, "id", "fh_close")) {
                    mDialog.cancel();
                }
                mDialog.dismiss();
            }
        });
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // An expired trial (trial_exp 0 or less) is logged out and reported as -3; a trial
                // with time left keeps code 0 from dealLogin.
                if (trial_exp <= 0) {
                    listenCode = -3;
                    errorMsg = "账号已经过期";
                    MiriVanGameApi.setLogout();
                }
                finish();
            }
        });

    }

    private void doNeedCheck(String phone) {
        Intent intent = new Intent();
        // The credentials are read from the fields at this moment, so they are the ones just
        // submitted.
        intent.putExtra("username", mUserNameEdt.getText().toString());
        intent.putExtra("pwd", mPwdEdt.getText().toString());
        intent.putExtra("phone", phone);
        intent.setClass(this, CheckPhoneActivity.class);
        startActivity(intent);
    }


    public void doIndentity() {
        // The identity screen opens only when check_fcm is 1 and the card or the real name is
        // blank; for example, check_fcm 1 with a name but no card still opens it.
        if (mPlay.getCheck_fcm() == 1 && (StringUtils.isBlank(mPlay.getTruecard())
                || StringUtils.isBlank(mPlay.getTruename()))) {
            // 弹出实名认证
            Intent intent2 = new Intent();
            intent2.putExtra("userid", mPlay.getId());
            // The current orientation is sent as an ActivityInfo orientation constant under
            // "oration"; anything other than portrait becomes landscape.
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                intent2.putExtra("oration", android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                intent2.putExtra("oration", android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            intent2.setClass(this, IdentityActivity.class);
            startActivity(intent2);
        }
    }

    /**
     * Called from onDestroy with the final code and message.
     */
    public void onLoginFinish(final int code, final String errorMsg) {
        if (onLoginFinishedListener == null) {
            return;
        }
        // The result object reads mPlay only when its getters are called, so the user id and token
        // are null if no player was set.
        onLoginFinishedListener.OnLoginFinishedListener(new LoginResult() {

            @Override
            public String getUserId() {
                if (mPlay != null) {
                    return mPlay.getId();
                }
                return null;
            }

            @Override
            public String getToken() {
                if (mPlay != null) {
                    return mPlay.getCheck_login_token();
                }
                return null;
            }

            @Override
            public String getErrorMsg() {
                return errorMsg;
            }

            @Override
            public int getCode() {
                return code;
            }
        });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focusing a field shows its clear icon only when it has text, and always hides the other
        // field's icon; losing focus hides the field's own icon.
        if (v.getId() == MResource.getIdByName(this, "id", "fh_login_user_edt")) {
            if (hasFocus) {
                if (mUserNameEdt.getText().length() > 0) {
                    mUserClearImg.setVisibility(View.VISIBLE);
                }
            } else {
                mUserClearImg.setVisibility(View.GONE);
            }
            mPwdClearImg.setVisibility(View.GONE);
        } else if (v.getId() == MResource.getIdByName(this, "id", "fh_login_pwd_edt")) {
            if (hasFocus) {
                if (mPwdEdt.getText().length() > 0) {
                    mPwdClearImg.setVisibility(View.VISIBLE);
                }
            } else {
                mPwdClearImg.setVisibility(View.GONE);
            }
            mUserClearImg.setVisibility(View.GONE);
        } else {
            mUserClearImg.setVisibility(View.GONE);
            mPwdClearImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both fields share this watcher, so the focused view decides which icon to check. It only
        // hides an icon when the field becomes empty; showing one is left to onFocusChange.
        if (null == this.getCurrentFocus()) {
            return;
        }
        View currentFocusEdt = this.getCurrentFocus();
        int id = currentFocusEdt.getId();
        if (id == MResource.getIdByName(this, "id", "fh_login_user_edt")) {
            if (mUserNameEdt.getText().length() == 0) {
                mUserClearImg.setVisibility(View.GONE);
            }
        } else if (id == MResource.getIdByName(this, "id", "fh_login_pwd_edt")) {
            if (mPwdEdt.getText().length() == 0) {
                mPwdClearImg.setVisibility(View.GONE);
            }
        }
    }

    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Quick login fills both fields and submits without setting mIsButtonLogin, so a trial
            // account logs in here without the upgrade dialog.
            if (action.equals("com.bianfeng.feihuosdk.login")) {// 快速登录
                String username = intent.getStringExtra("username");
                String pwd = intent.getStringExtra("pwd");
                mUserNameEdt.setText(username);
                mPwdEdt.setText(pwd);
                LogManager.d("onreceive");
                doLogin();
            } else if (action.equals("com.bianfeng.feihuosdk.canclecheckphone")) {
                // Only resets the outcome to cancel; the screen stays open.
                listenCode = -3;
                errorMsg = "取消登录";
            } else if (action.equals("com.fh.game.sdk.account.not.update")) {
                if (mPlay != null) {
                    // Only an expired trial player is logged out and reported as -3; any other
                    // player keeps the code set earlier.
                    if (mPlay.getUser_type() == -1 && mPlay.getTrial_exp() <= 0) {
                        listenCode = -3;
                        errorMsg = "账号已经过期";
                        MiriVanGameApi.setLogout();
                    }
                } else {
                    listenCode = -3;
                    errorMsg = "取消登录";

                }

                // Closes the screen whatever mPlay holds.
                finish();
            }else if("com.fh.game.sdk.sms.login.successfull".equals(action)){
                listenCode = 0;
                errorMsg = "登录成功";
                // The player comes from MiriVanGameApi.getUserInfo rather than from a reply, and
                // the identity check then runs as it does in dealLogin.
                mPlay = MiriVanGameApi.getUserInfo();
                doIndentity();
                finish();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The spinner is closed if still showing, since it belongs to this activity's window.
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
        unregisterReceiver(receiver);
        // 8006 goes unreported; any other final code and message set by the paths above reach the
        // listener.
        if (listenCode != 8006) {
            onLoginFinish(listenCode, errorMsg);
        }
    }


}
