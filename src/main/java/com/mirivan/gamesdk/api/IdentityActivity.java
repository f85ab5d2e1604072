/*
 * Collects a real name and an ID number, checks both locally and sends them to the server as the
 * "User-editInfo" request for the given user id. On a success reply the returned "data" string is
 * saved in preferences under "user" and the screen closes. When opened from the pay page (extra
 * "from" == 1), closing either restarts the matching pay screen with the original extras or
 * reports code -4 to the application's pay listener. A broadcast with the action
 * "com.fh.game.sdk.close" also closes the screen.
 */
package com.mirivan.gamesdk.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.mirivan.gamesdk.api.callback.OnPayFinishedListener;
import com.mirivan.gamesdk.api.callback.PayResult;
import com.mirivan.gamesdk.api.http.NetWorkAsyn;
import com.mirivan.gamesdk.api.http.OnRequestResult;
import com.mirivan.gamesdk.api.pay.FHBPayActivity;
import com.mirivan.gamesdk.api.pay.PayActivity;
import com.mirivan.gamesdk.api.util.ExecutorServiceUtil;
import com.mirivan.gamesdk.api.util.LogManager;
import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.util.PreferenceUtils;
import com.mirivan.gamesdk.api.util.StringUtils;
import com.mirivan.gamesdk.api.util.ToastUtil;
import com.mirivan.gamesdk.api.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for clicks, text changes, focus changes and the network reply,
 * so each callback tells the views apart by resource id.
 */
public class IdentityActivity extends Activity implements View.OnClickListener, TextWatcher, View.OnFocusChangeListener, OnRequestResult {
    private ImageView mBackImg;
    private EditText mUserNameEdt;
    private EditText mIndentityEdt;
    private ImageView mUserClearImg;
    private ImageView mIndentityClearImg;
    private Button mSubmitBtn;
    private ProgressDialog mProgressDialog;
    private NetWorkAsyn mNetAsyn;
    /**
     * All of the launching intent's extras, kept only when mFrom is 1; onDestroy forwards them to
     * the pay screen or reads the order fields from them.
     */
    private Bundle mPayBundle;
    private int mFrom; //1 支付页面
    /**
     * Taken from the application in onCreate according to mIsFhbPay, and set to null after one
     * report so the result is delivered at most once.
     */
    public OnPayFinishedListener mFinishedListener;
    /**
     * From the "isFHB" extra; it picks both the listener and which pay activity onDestroy starts.
     */
    protected boolean mIsFhbPay;
    String userId; //用户id
    /**
     * Set only when the server answers with code 0, before finish(), so onDestroy can tell a
     * verified exit from a cancelled one.
     */
    private boolean mResult;

    public void onClick(View v) {
        int id = v.getId();
        // Resource ids are looked up by name at run time, so they are not compile-time constants
        // and the branches use if/else rather than switch.
        if (id == MResource.getIdByName(this, "id", "fh_back")) {
            finish();
        } else if (id == MResource.getIdByName(this, "id", "fh_submit_btn")) {
            doSubmit();
        } else if (id == MResource.getIdByName(this, "id", "fh_edt_clear_img")) {
            mUserNameEdt.setText("");
            mUserClearImg.setVisibility(View.GONE);
        } else if (id == MResource.getIdByName(this, "id", "fh_identity_edt_clear_img")) {
            mIndentityEdt.setText("");
            mIndentityClearImg.setVisibility(View.GONE);
        }
    }

    MyReceiver receiver;

    private void RegisterBroadCast() { // 以code动态注册广播来接收广播
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        // Any broadcast with this action finishes the screen; the receiver is unregistered in
        // onDestroy, so the two calls must stay paired.
        filter.addAction("com.fh.game.sdk.close");
        registerReceiver(receiver, filter);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(MResource.getIdByName(this, "layout", "fh_layout_identity_view"));
        Intent intent = getIntent();
        userId = intent.getStringExtra("userid");
        int oration = intent.getIntExtra("oration", 0);
        mFrom = getIntent().getIntExtra("from", 0);
        mIsFhbPay = intent.getBooleanExtra("isFHB", false);
        // Only a launch from the pay page keeps the extras; with any other "from" value mPayBundle
        // stays null and onDestroy starts or reports nothing.
        if (mFrom == 1) {
            mPayBundle = getIntent().getExtras();
        }
        // The cast fails with a ClassCastException unless the app's Application class is
        // MiriVanGameApplication.
        MiriVanGameApplication application = (MiriVanGameApplication) getApplication();
        if (mIsFhbPay) {
            mFinishedListener = application.getFHBFinishedListener();
        } else {
            mFinishedListener = application.getFinishedListener();
        }
        RegisterBroadCast();
        // setFinishOnTouchOutside exists from API 11 on; turning it off means a touch outside the
        // window does not finish it.
        if (Build.VERSION.SDK_INT >= 11) {
            this.setFinishOnTouchOutside(false);
        }
        initView();
    }

    private void initView() {
        mBackImg = (ImageView) this.findViewById(MResource.getIdByName(this, "id", "fh_back"));
        mBackImg.setOnClickListener(this);
        mUserNameEdt = (EditText) this.findViewById(MResource.getIdByName(this, "id", "fh_identity_edt"));
        mUserNameEdt.setOnFocusChangeListener(this);
        // Both fields share this activity as TextWatcher, so afterTextChanged uses the focused
        // view to decide which clear icon to update.
        mUserNameEdt.addTextChangedListener(this);
        mIndentityEdt = (EditText) this.findViewById(MResource.getIdByName(this, "id", "fh_identity_num_edt"));
        mIndentityEdt.setOnFocusChangeListener(this);
        mIndentityEdt.addTextChangedListener(this);
        mUserClearImg = (ImageView) this.findViewById(MResource.getIdByName(this, "id", "fh_edt_clear_img"));
        mUserClearImg.setOnClickListener(this);
        mIndentityClearImg = (ImageView) this.findViewById(MResource.getIdByName(this, "id", "fh_identity_edt_clear_img"));
        mIndentityClearImg.setOnClickListener(this);
        mSubmitBtn = (Button) this.findViewById(MResource.getIdByName(this, "id", "fh_submit_btn"));
        mSubmitBtn.setOnClickListener(this);
    }

    private void doSubmit() {
        String indentity = mIndentityEdt.getText().toString();
        String nickName = mUserNameEdt.getText().toString();
        // Upper-casing comes before validation and sending, so a lowercase letter typed in the ID
        // is checked and sent in upper case.
        indentity = indentity.toUpperCase();
        // The checks run in a fixed order: empty ID, empty name, name format, ID format. The first
        // one that fails shows its toast and stops the submit.
        if (StringUtils.isBlank(indentity)) {
            ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_identity_num_null"));
            return;
        }
        if (StringUtils.isBlank(nickName)) {
            ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_identity_name_null"));
            return;
        }
        if (!StringUtils.isUserNameRight(nickName)) {
            ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_identity_name_right"));
            return;
        }
        if (!StringUtils.isIdentificationRight(indentity)) {
            ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_identity_num_error"));
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("truename", nickName);
            jsonObject.put("truecard", indentity);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (Utils.isNetWorkAvaiable(getApplicationContext())) {
            // The progress dialog is created once and reused on later submits; only its message is
            // set again each time.
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            }

            mProgressDialog.setMessage("正在验证...");
            mProgressDialog.show();
            mNetAsyn = new NetWorkAsyn(this);
            mNetAsyn.setMethod("User-editInfo");
            mNetAsyn.setmResult(this);
            // Both branches send the same two arguments, the user id and the JSON text; the flag
            // decides whether the task runs through execute or on the shared executor.
            if (Utils.isChangeMethod()) {
                mNetAsyn.execute(userId, jsonObject.toString());
            } else {
                mNetAsyn.executeOnExecutor(ExecutorServiceUtil.getInstance(), userId, jsonObject.toString());
            }
        } else {
            ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_net_work_connect_fail_text"));
        }
    }

    /**
     * Called with the reply to the request. The dialog is dismissed before parsing, and a
     * JSONException is only printed, so a reply that is not JSON leaves the screen open with no
     * toast.
     */
    public void onRequest(String method, int resultCode, String result) {
        LogManager.e("method:" + method + ",code:" + resultCode + ",json:" + result);
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        try {
            dealIndentity(resultCode, result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void dealIndentity(int resultCode, String result) throws JSONException {
        // Code 0 is success; mResult must be set before finish() because onDestroy reads it.
        if (resultCode == 0) {
            JSONObject resultObject = new JSONObject(result);
            String data = resultObject.optString("data");
            PreferenceUtils.getInstance(this).setPrefrence("user", data);
            ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_identity_success"));
            mResult = true;
            finish();
        } else if (resultCode == -1) {
            ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_net_work_connect_fail_text"));
        } else {
            JSONObject resultObject = new JSONObject(result);
            String data = resultObject.optString("data");
            // The result is parsed before this test, so for -2 the body must still be valid JSON
            // before the server text is swapped for the generic network hint. Other codes show the
            // response's "data" field.
            if (resultCode == -1 || resultCode == -2) {
                data = getString(MResource.getIdByName(this, "string", "fh_net_error_hint"));
            }
            ToastUtil.show(getApplicationContext(), data);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        if (id == MResource.getIdByName(this, "id", "fh_identity_edt")) {
            if (hasFocus) {
                if (mUserNameEdt.getText().length() > 0) {
                    mUserClearImg.setVisibility(View.VISIBLE);
                }
            } else {
                mUserClearImg.setVisibility(View.GONE);
            }
            mIndentityClearImg.setVisibility(View.GONE);
        } else if (id == MResource.getIdByName(this, "id", "fh_identity_num_edt")) {
            if (hasFocus) {
                if (mIndentityEdt.getText().length() > 0) {
                    mIndentityClearImg.setVisibility(View.VISIBLE);
                }
            } else {
                mIndentityClearImg.setVisibility(View.GONE);
            }
            mUserClearImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // With no focused view, for example while the window is being set up, the change is
        // ignored.
        View view = this.getCurrentFocus();
        if (view == null) {
            return;
        }
        int id = view.getId();
        if (id == MResource.getIdByName(this, "id", "fh_identity_edt")) {
            // For example, typing "a" into the name field gives length 1 and shows its clear icon;
            // deleting it gives length 0 and hides it.
            if (mUserNameEdt.getText().length() == 0) {
                mUserClearImg.setVisibility(View.GONE);
            } else {
                mUserClearImg.setVisibility(View.VISIBLE);
            }
        } else if (id == MResource.getIdByName(this, "id", "fh_identity_num_edt")) {
            if (mIndentityEdt.getText().length() == 0) {
                mIndentityClearImg.setVisibility(View.GONE);
            } else {
                mIndentityClearImg.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing would be tied to a window that is going away, so it is dismissed
        // first.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        unregisterReceiver(receiver);
        // Only a launch from the pay page (from == 1) hands control back to payment here. Running
        // this in onDestroy covers every exit path: the back image, the close broadcast and a
        // successful submit all end in finish(). A configuration change is no exit: the screen
        // is created again from the same intent.
        if (mFrom == 1 && !isChangingConfigurations()) {
            Bundle bundle = mPayBundle;
            if (bundle == null) {
                return;
            }
            // After a successful check, the pay screen matching mIsFhbPay is started with the
            // original extras so the same order can go on.
            if (mResult) {
                Intent intent = null;
                if (mIsFhbPay) {
                    intent = new Intent(this, FHBPayActivity.class);
                } else {
                    intent = new Intent(this, PayActivity.class);
                }
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                if (mFinishedListener != null) {
                    // Without a successful check, the listener gets code -4 with order data read
                    // from the saved extras; "app_order_no" supplies both the out trade number and
                    // the order id.
                    mFinishedListener.onPayResult(new PayResult() {
                        @Override
                        public String getOutTradeNo() {
                            return mPayBundle.getString("app_order_no");
                        }

                        @Override
                        public float getMoney() {
                            return mPayBundle.getFloat("money");
                        }

                        @Override
                        public String getOrderName() {
                            return mPayBundle.getString("subject");
                        }

                        @Override
                        public String getOrderId() {
                            return mPayBundle.getString("app_order_no");
                        }

                        @Override
                        public int getCode() {
                            return -4;
                        }
                    });
                    mFinishedListener = null;
                }
            }
        }
    }

    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.fh.game.sdk.close")) {
                finish();
            }
        }
    }
}
