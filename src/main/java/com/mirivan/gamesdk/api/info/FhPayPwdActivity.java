/*
 * An activity that reads a six-digit payment password from a grid view with a custom keyboard and,
 * by the integer "type" in its launching intent, either pays an existing order with it or sets or
 * resets the password through the User-editPayPwd request. Every network call goes through a new
 * NetWorkAsyn with this activity as the result callback, so onRequest dispatches on the method
 * name and chains the steps. A set or reset other than the no-pay type is followed by
 * Order-create, whose order number and sign feed Mirivan-pay, and a successful payment triggers
 * User-userInfo before the activity closes. Outcomes reach other screens as broadcasts limited to
 * this package, and a received close broadcast finishes the activity at any point.
 */
package com.mirivan.gamesdk.api.info;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirivan.gamesdk.api.MiriVanGameApi;
import com.mirivan.gamesdk.api.MiriVanGameApplication;
import com.mirivan.gamesdk.api.gridpasswordview.GridPasswordView;
import com.mirivan.gamesdk.api.http.NetWorkAsyn;
import com.mirivan.gamesdk.api.http.OnRequestResult;
import com.mirivan.gamesdk.api.model.MiriVanPlayer;
import com.mirivan.gamesdk.api.service.FloatWindowService;
import com.mirivan.gamesdk.api.util.ExecutorServiceUtil;
import com.mirivan.gamesdk.api.util.FhKeyBoard;
import com.mirivan.gamesdk.api.util.LogManager;
import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.util.PreferenceUtils;
import com.mirivan.gamesdk.api.util.StringUtils;
import com.mirivan.gamesdk.api.util.ToastUtil;
import com.mirivan.gamesdk.api.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置或者设置支付密码Activity
 */
public class FhPayPwdActivity extends Activity implements View.OnClickListener,
        OnRequestResult {
    /**
     * Replaced by a fresh task for every request, so it only ever refers to the latest one sent.
     */
    private NetWorkAsyn mNetAsyn;
    /**
     * Created lazily by whichever request step runs first and then reused, with only its message
     * changed per step; onRequest and dealPayError dismiss it.
     */
    private ProgressDialog mProgressDialog;
    private GridPasswordView mGridPasswordView;

    /**
     * One of the four PAY_PWD_ constants, read from the "type" extra and defaulting to PAY_PWD_PAY
     * (0) when absent; it picks both the visible controls and what a completed password does.
     */
    private int mType;
    private Button mConfirm;
    private ImageView mCancel;
    private MiriVanPlayer mMiriVanPlayer;
    private TextView mTitleTextView, mContentTextView, mForgetPwdTextView, mPayPromtTextView;
    private RelativeLayout mRootRelativeLayout;
    private CheckBox mShowPwdBox;
    private LinearLayout mForgetPwdLayout;
    private View mLineView;
    private View.OnClickListener mClickListener;
    public FhKeyBoard fhKeyBoard;

    /**
     * 使用支付密码支付
     */
    public static final int PAY_PWD_PAY = 0;

    /**
     * 设置支付密码
     */
    public static final int PAY_PWD_SET = 1;

    /**
     * 重置支付密码
     */
    public static final int PAY_PWD_RESET = 2;

    /**
     * 重置支付密码完成后不在创建订单支付
     */
    public static final int PAY_PWD_RESET_NOPAY = 3;

    /**
     * 应用id
     */
    private String mAppkey_id;

    /**
     * 订单号
     */
    private String mOrderNo;

    /**
     * sign签名
     */
    private String mSign;

    /**
     * 标题
     */
    private String mSubject;

    /**
     * 描述
     */
    private String mBody;

    /**
     * Sent to Order-create as a string built by concatenation, so 6f is sent as "6.0".
     */
    private float mMoney;
    /**
     * 合作商的订单号
     */
    private String mApp_order_no;
    /**
     * Holds mMoney rounded up to a whole number, e.g. 12.3 gives 13.0.
     */
    private double mFHBMoney;
    /**
     * 支付方式
     */
    private String mPay_by = "feihuobi";

    /**
     * 额外信息
     */
    private String mExt;
    /**
     * 操作成功
     */
    public static final int RESULT_OK = 1000;

    /**
     * Verification code from the "smscode" extra, passed as the third argument of User-editPayPwd;
     * null when the extra is missing.
     */
    private String mSmsCode;

    /**
     * Registered for "com.fh.game.sdk.close" in onCreate and unregistered in onDestroy; any such
     * broadcast, such as the one sent on logout from the settings screen, closes this screen.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            FhPayPwdActivity.this.finish();
        }
    };

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout",
                "fh_set_paypwd_view"));
        initData();
        intView();
        // Must run after both calls above, because it needs mType from initData and the views
        // found in intView.
        showViewByType();
        IntentFilter filter = new IntentFilter("com.fh.game.sdk.close");
        registerReceiver(mBroadcastReceiver, filter);
    }

    public void initData() {

        // Missing string extras come back as null and the missing float as 0f; they are stored
        // as-is and sent later without checks.
        mSmsCode = getIntent().getStringExtra("smscode");

        this.mType = getIntent().getIntExtra("type", 0);
        this.mOrderNo = getIntent().getStringExtra("orderNo");
        this.mSign = getIntent().getStringExtra("sign");
        mAppkey_id = MiriVanGameApplication.getFH_APP_ID();

        Bundle extras = getIntent().getExtras();
        mSubject = extras.getString("subject");
        mBody = extras.getString("body");
        mMoney = extras.getFloat("money");
        mApp_order_no = extras.getString("app_order_no");
        mFHBMoney = Math.ceil(mMoney);
        mExt = extras.getString("ext");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Hides the floating window while this screen is in front; onDestroy may show it again
        // through MiriVanGameApi.showFloatView.
        stopService(new Intent(this, FloatWindowService.class));
    }

    /**
     * 初始化相关控件
     */
    public void intView() {
        mConfirm = (Button) findViewById(MResource.getIdByName(this, "id",
                "fh_set_paypwd_btn"));
        mCancel = (ImageView) findViewById(MResource.getIdByName(this, "id",
                "fh_back"));
        mGridPasswordView = (GridPasswordView) findViewById(MResource
                .getIdByName(this, "id", "fh_set_paypwd_edt"));
        mRootRelativeLayout = (RelativeLayout) findViewById(MResource
                .getIdByName(this, "id", "fh_set_pwd_layout"));
        // The custom keyboard is bound to the grid and the root layout, and it replaces the system
        // input for password entry.
        fhKeyBoard = new FhKeyBoard(this, mGridPasswordView,
                mRootRelativeLayout);
        mGridPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The system input is hidden first so that only the custom keyboard appears when
                // the grid is tapped.
                fhKeyBoard.hideSysInput();
                fhKeyBoard.showKeyboard();
            }
        });

        // Finishing entry on the keyboard follows the same path as pressing the confirm button:
        // doCompleteEvent validates and then dispatches by type.
        fhKeyBoard.setCompleteListen(new FhKeyBoard.onCompleteListen() {
            @Override
            public void onComplete() {
                doCompleteEvent();
            }
        });
        mShowPwdBox = (CheckBox) findViewById(MResource.getIdByName(this, "id",
                "fh_set_paypwd_showpwd_checkbox"));
        mLineView = findViewById(MResource.getIdByName(this, "id",
                "fh_dialog_sapce_cline"));
        mForgetPwdTextView = (TextView) findViewById(MResource.getIdByName(
                this, "id", "fh_set_paypwd_forget_pwd_textview"));
        mForgetPwdLayout = (LinearLayout) findViewById(MResource.getIdByName(
                this, "id", "fh_set_paypwd_forget_pwd_textview_layout"));
        mPayPromtTextView = (TextView) findViewById(MResource.getIdByName(this,
                "id", "fh_set_paypwd_pwd_promt"));
        mTitleTextView = (TextView) findViewById(MResource.getIdByName(this,
                "id", "fh_set_paypwd_title"));
        mContentTextView = (TextView) findViewById(MResource.getIdByName(this,
                "id", "fh_set_paypwd_promt"));

        // Snapshot of the current player whose id is sent by restPayPwd; it is replaced after a
        // successful User-userInfo response.
        mMiriVanPlayer = MiriVanGameApi.getUserInfo();
        mConfirm.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mForgetPwdTextView.setOnClickListener(this);
        mShowPwdBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton arg0,
                                                 boolean isChooe) {
                        // Toggles plain-text display of the digits in the grid.
                        mGridPasswordView.setPasswordVisibility(isChooe);
                    }
                });

    }

    /**
     * 根据类型设置界面上的相关控件显示或者隐藏
     */
    public void showViewByType() {
        // Type values outside the four constants leave the layout as inflated. PAY_PWD_RESET hides
        // only the forget text view, while the other types toggle its whole layout.
        switch (mType) {
            case PAY_PWD_PAY:
                mShowPwdBox.setVisibility(View.GONE);
                mForgetPwdLayout.setVisibility(View.VISIBLE);
                mTitleTextView
                        .setText(getString(MResource.getIdByName(this, "string",
                                "fh_set_paypwd_title")));
                mContentTextView.setText(getString(MResource.getIdByName(this,
                        "string", "fh_set_paypwd_pay_promt")));
                break;
            case PAY_PWD_SET:
                mShowPwdBox.setVisibility(View.VISIBLE);
                mTitleTextView.setText(getString(MResource.getIdByName(this,
                        "string", "fh_set_paypwd_first_title")));
                mContentTextView.setText(getString(MResource.getIdByName(this,
                        "string", "fh_reset_paypwd_pwd_promt")));
                mForgetPwdLayout.setVisibility(View.GONE);
                break;
            case PAY_PWD_RESET:
                mShowPwdBox.setVisibility(View.VISIBLE);
                mForgetPwdTextView.setVisibility(View.GONE);
                mTitleTextView.setText(getString(MResource.getIdByName(this,
                        "string", "fh_reset_paypwd_title")));
                mContentTextView.setText(getString(MResource.getIdByName(this,
                        "string", "fh_reset_paypwd_pwd_promt")));
                break;
            case PAY_PWD_RESET_NOPAY:
                mShowPwdBox.setVisibility(View.VISIBLE);
                mForgetPwdLayout.setVisibility(View.GONE);
                mTitleTextView.setText(getString(MResource.getIdByName(this,
                        "string", "fh_reset_paypwd_title")));
                mContentTextView.setText(getString(MResource.getIdByName(this,
                        "string", "fh_reset_paypwd_pwd_promt")));
                // Only the no-pay reset relabels the confirm button, since that flow ends without
                // a payment.
                mConfirm.setText(getString(MResource.getIdByName(this, "string",
                        "fh_ok")));
                break;
        }

    }

    /**
     * 获取个人信息
     */
    private void getUserInfo() {
        // Sent only after a successful payment; the spinner shown by payFHB stays up until the
        // User-userInfo branch of onRequest dismisses it.
        mNetAsyn = new NetWorkAsyn(FhPayPwdActivity.this);
        mNetAsyn.setMethod("User-userInfo");
        mNetAsyn.setmResult(FhPayPwdActivity.this);
        // Both branches pass the same arguments; Utils.isChangeMethod only decides whether the
        // task runs through execute or on the executor from ExecutorServiceUtil.
        if (Utils.isChangeMethod()) {
            mNetAsyn.execute(MiriVanGameApi.getUserInfo().getId());
        } else {
            mNetAsyn.executeOnExecutor(ExecutorServiceUtil.getInstance(),
                    MiriVanGameApi.getUserInfo().getId());
        }
    }

    /**
     * 重置或者设置支付密码
     */
    private void restPayPwd() {
        String paypwd = mGridPasswordView.getPassWord();
        if (StringUtils.isBlank(paypwd)) {
            ToastUtil
                    .show(getApplicationContext(),
                            MResource.getIdByName(this, "string",
                                    "fh_paypwd_null_str"));
            return;
        }

        // When offline the screen stays open with a toast, so the user can retry with the password
        // still entered.
        if (Utils.isNetWorkAvaiable(this)) {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(FhPayPwdActivity.this);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            }
            // The same "resetting" message is shown for a first-time set as for a reset.
            mProgressDialog.setMessage("重置中...");
            mProgressDialog.show();
            mNetAsyn = new NetWorkAsyn(FhPayPwdActivity.this);
            // Arguments are, in order, the player id, the new password and the SMS code.
            mNetAsyn.setMethod("User-editPayPwd");
            mNetAsyn.setmResult(FhPayPwdActivity.this);
            if (Utils.isChangeMethod()) {
                // mMiriVanPlayer is read from MiriVanGameApi in intView and is dereferenced here
                // without a null check.
                mNetAsyn.execute(mMiriVanPlayer.getId(), paypwd, mSmsCode);
            } else {
                mNetAsyn.executeOnExecutor(ExecutorServiceUtil.getInstance(),
                        mMiriVanPlayer.getId(), paypwd, mSmsCode);
            }

        } else {
            ToastUtil
                    .show(getApplicationContext(),
                            MResource.getIdByName(this, "string",
                                    "fh_net_work_connect_fail_text"));

        }

    }

    /**
     * 支付飞火币
     */
    private void payFHB() {
        // Reached from doCompleteEvent in the pay type, and from the Order-create branch of
        // onRequest after a set or reset; in that case mOrderNo and mSign hold the values from the
        // create response rather than those from the intent.
        String paypwd = mGridPasswordView.getPassWord();
        if (StringUtils.isBlank(paypwd)) {
            ToastUtil
                    .show(getApplicationContext(),
                            MResource.getIdByName(this, "string",
                                    "fh_paypwd_null_str"));
            return;
        }
        if (Utils.isNetWorkAvaiable(this)) {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(FhPayPwdActivity.this);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            }
            mProgressDialog.setMessage("正在支付中...");
            mProgressDialog.show();
            mNetAsyn = new NetWorkAsyn(FhPayPwdActivity.this);
            mNetAsyn.setMethod("Mirivan-pay");
            mNetAsyn.setmResult(FhPayPwdActivity.this);

            if (Utils.isChangeMethod()) {
                mNetAsyn.execute(mOrderNo, mSign, paypwd);
            } else {
                mNetAsyn.executeOnExecutor(ExecutorServiceUtil.getInstance(),
                        mOrderNo, mSign, paypwd);
            }

        } else {
            // In the pay type a missing network only shows a toast; in the set and reset flows it
            // reports a payment error and closes the screen.
            if (mType == PAY_PWD_PAY)
                ToastUtil
                        .show(getApplicationContext(),
                                MResource.getIdByName(this, "string",
                                        "fh_net_work_connect_fail_text"));
            else
                sendPayErrorBrocast();
        }
    }

    /**
     * 设置或者重置支付密码的结果处理
     *
     * @param code
     * @param json
     */
    private void dealResetPwd(int code, String json) {
        try {

            // On code 0 the "data" text is stored as the "user" preference only when it looks like
            // a JSON object, e.g. "{...}" is saved while "" or "ok" is skipped.
            if (code == 0) {
                JSONObject jsonObject = new JSONObject(json);
                String play = jsonObject.optString("data");

                if (play != null && play.length() > 0 && play.startsWith("{")) {
                    PreferenceUtils.getInstance(FhPayPwdActivity.this)
                            .setPrefrence("user", play);
                }
                // The no-pay reset ends here; every other type goes on to create an order and pay
                // with the new password.
                if (mType == PAY_PWD_RESET_NOPAY) {
                    ToastUtil
                            .show(getApplicationContext(),
                                    MResource
                                            .getIdByName(this, "string",
                                                    "fh_reset_paypwd_suessfull_str"));
                    this.finish();
                } else {
                    createOrderInfo();
                }
            } else if (code == -1) {
                ToastUtil.show(getApplicationContext(), MResource
                        .getIdByName(this, "string",
                                "fh_net_work_connect_fail_text"));
            } else if (code == 2) {
                // Code 2 shows the server's message and also broadcasts that setting the password
                // failed, but unlike the error paths of the payment flow it does not finish.
                JSONObject jsonObject = new JSONObject(json);
                String msg = jsonObject.optString("data");
                ToastUtil.show(getApplicationContext(), msg);
                sendBroadcast(new Intent("com.pay.blind.mobile.and.set.paypwd.failed")
                        .setPackage(getPackageName()));
            } else {
                JSONObject jsonObject = new JSONObject(json);
                String msg = jsonObject.optString("data");
                ToastUtil.show(getApplicationContext(), msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil
                    .show(getApplicationContext(),
                            MResource.getIdByName(this, "string",
                                    "fh_net_work_connect_fail_text"));
        }
    }

    /**
     * 飞火币支付的结果处理
     *
     * @param code
     * @param json
     */
    private void dealPay(int code, String json) {
        // A successful payment is followed by a user-info refresh; the broadcast and finish happen
        // when that response arrives.
        if (code == 0) {
            //获取个人信息
            getUserInfo();
        } else {
            // The connection-failure text is the default message; it is replaced by the server's
            // "data" text only if the response parses, and only then is the grid cleared for a new
            // attempt.
            String msg1 = getString(MResource.getIdByName(this, "string",
                    "fh_net_work_connect_fail_text"));

            try {
                JSONObject jsonObject = new JSONObject(json);
                msg1 = jsonObject.optString("data");

                mGridPasswordView.clearPassword();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            dealPayError(msg1);
        }
    }

    @Override
    public void onRequest(String method, int code, String result) {
        // Logs every raw response, whatever the request.
        LogManager.e("====" + result);
        //重置或设置支付密码
        if (method.equals("User-editPayPwd")) {
            if (mProgressDialog != null) {
                // Dismissed before handling because createOrderInfo may show the dialog again with
                // a new message.
                mProgressDialog.dismiss();
            }
            dealResetPwd(code, result);
        } else if (method.equals("Mirivan-pay")) {
            //飞火币支付
            dealPay(code, result);
        } else if (method.equals("Order-create")) {
            if (mProgressDialog != null)
                mProgressDialog.dismiss();

            try {
                if (code == 0) {
                    // getJSONObject throws if "data" is missing or is not an object; the catch
                    // below then reports a payment error.
                    JSONObject jsonObject = new JSONObject(result)
                            .getJSONObject("data");
                    mOrderNo = jsonObject.optString("order_no");
                    mSign = jsonObject.optString("sign");
                    // Pays with the password still held in the grid, so the user is not asked to
                    // type it again.
                    payFHB();
                } else {
                    sendPayErrorBrocast();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                sendPayErrorBrocast();
            }
        } else if (method.equals("User-userInfo")) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            // The success broadcast and finish below run whatever this code is, so a failed
            // refresh only skips updating the stored and in-memory player.
            if (code == 0) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String play = jsonObject.optString("data");
                    PreferenceUtils.getInstance(FhPayPwdActivity.this)
                            .setPrefrence("user", play);
                    mMiriVanPlayer = MiriVanPlayer.parsePlayer(play);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            sendBroadcast(new Intent("com.fh.paypwd.successfull")
                    .setPackage(getPackageName()));
            this.finish();
        }
    }

    /**
     * 键盘输入完输入密码完成监听事件
     */
    public void doCompleteEvent() {
        String paypwd = mGridPasswordView.getPassWord();
        if (StringUtils.isBlank(paypwd)) {
            ToastUtil
                    .show(getApplicationContext(),
                            MResource.getIdByName(this, "string",
                                    "fh_paypwd_null_str"));
            return;
        }
        // Exactly six characters are required, e.g. "12345" is rejected with the password prompt
        // text.
        if (paypwd.length() != 6) {
            ToastUtil
                    .show(getApplicationContext(),
                            MResource.getIdByName(this, "string",
                                    "fh_reset_paypwd_pwd_promt"));
            return;
        }
        // Every type except pay goes to restPayPwd; a value outside the four constants does
        // nothing.
        switch (mType) {
            case PAY_PWD_PAY:
                payFHB();
                break;
            case PAY_PWD_SET:
                restPayPwd();
                break;
            case PAY_PWD_RESET:
                restPayPwd();
                break;
            case PAY_PWD_RESET_NOPAY:
                restPayPwd();
                break;

        }
    }

    /**
     * 支付失败的处理
     *
     * @param email_msg
     */
    public void dealPayError(String email_msg) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        // In the pay type the message is shown and the screen stays for another attempt; in the
        // other types the error broadcast also closes the screen.
        if (mType == PAY_PWD_PAY)
            ToastUtil.show(getApplicationContext(), email_msg);
        else
            sendPayErrorBrocast();
    }

    /**
     * 创建订单
     */
    protected void createOrderInfo() {

        // A logged-out player gets two toasts and the screen closes without an order being
        // created.
        if (!MiriVanGameApi.getInstance().IsLogin()) {
            ToastUtil
                    .show(getApplicationContext(),
                            getString(MResource.getIdByName(this, "string",
                                    "fh_pay_error_no_login_str")));
            ToastUtil
                    .show(getApplicationContext(),
                            "飞火币购买成功");

            this.finish();
            return;
        }
        if (Utils.isNetWorkAvaiable(getApplicationContext())) {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(FhPayPwdActivity.this);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            }
            mProgressDialog.setMessage("重置支付密码成功，正创建订单...");
            mProgressDialog.show();

            String ip = Utils.getWifiInfoName(FhPayPwdActivity.this);
            // Unlike the other requests, this task is built with the application context.
            mNetAsyn = new NetWorkAsyn(getApplicationContext());
            mNetAsyn.setMethod("Order-create");
            mNetAsyn.setmResult(FhPayPwdActivity.this);

            if (Utils.isChangeMethod()) {
                // Arguments in order: app id, subject, body, amount as text, partner order number,
                // pay method "feihuobi", ext, two empty strings, the value from getWifiInfoName,
                // and "0".
                mNetAsyn.execute(mAppkey_id, mSubject, mBody, "" + mMoney,
                        mApp_order_no, mPay_by, mExt, "", "", ip, "0");
            } else {
                mNetAsyn.executeOnExecutor(ExecutorServiceUtil.getInstance(),
                        mAppkey_id, mSubject, mBody, "" + mMoney, mApp_order_no,
                        mPay_by, mExt, "", "", ip, "0");
            }
        } else {
            sendPayErrorBrocast();
        }

    }

    /**
     * 发送支付错误的广播
     */
    public void sendPayErrorBrocast() {
        sendBroadcast(new Intent(
                "com.fh.reset.paypwd.successfull.pay.error")
                .setPackage(getPackageName()));
        // Callers depend on this call closing the screen as well as sending the broadcast.
        this.finish();
    }

    @Override
    public void onClick(View v) {
        // View ids are resolved by name on each click, because resources are looked up through
        // MResource instead of generated constants.
        if (v.getId() == MResource.getIdByName(this, "id",
                "fh_set_paypwd_btn")) {
            doCompleteEvent();
        } else if (v.getId() == MResource.getIdByName(this, "id", "fh_back")) {
            this.finish();
        } else if (v.getId() == MResource.getIdByName(this, "id",
                "fh_set_paypwd_forget_pwd_textview")) {
            // Forgotten-password handling is left to whatever receives this broadcast; this screen
            // only closes.
            sendBroadcast(new Intent("com.fh.forget.paypwd")
                    .setPackage(getPackageName()));
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The custom keyboard is hidden if it is still showing when the activity is destroyed.
        if (fhKeyBoard.getKeyboardState()) {
            fhKeyBoard.hideKeyboard();
        }
        // Brings back the floating window that onStart stopped, but only for a logged-in player
        // and when Utils.checkActivityIsExit returns false.
        if (MiriVanGameApi.getInstance().IsLogin()) {
            if (!Utils.checkActivityIsExit(this)) {
                MiriVanGameApi.showFloatView();
            }
        }
        unregisterReceiver(mBroadcastReceiver);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The first back press only closes the custom keyboard; a later press gets the default
            // handling.
            if (fhKeyBoard.getKeyboardState()) {
                fhKeyBoard.hideKeyboard();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

}
