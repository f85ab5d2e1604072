package com.mirivan.gamesdk.api;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivan.gamesdk.api.http.NetWorkAsyn;
import com.mirivan.gamesdk.api.model.MiriVanPlayer;
import com.mirivan.gamesdk.api.util.ExecutorServiceUtil;
import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.util.PreferenceUtils;
import com.mirivan.gamesdk.api.util.StringUtils;
import com.mirivan.gamesdk.api.util.ToastUtil;
import com.mirivan.gamesdk.api.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activates an account the SDK registered by itself (activate9 == 0) by binding a phone number
 * to it: an SMS code (with an image code when the server asks), then User-activate. On success
 * the new player is stored and FhActivateSuccessfullActivity shows the number.
 * Extras: "flag" 1 when the cashier sent the user here (the accepted SMS code is broadcast back
 * with com.pay.blind.mobile), "island" for landscape.
 */
public class FhActivateActivity extends FhJymActivity {

	private ImageView mBackImg;
	private EditText mPhoneEdt, mVerifyEdt;
	private Button mActivateBtn;
	private TextView mGetVerifyTxt;
	private TimeCount time;
	private NetWorkAsyn mNetAsyn;
	private ProgressDialog mProgressDialog;
	private int mFlag;
	private String mSmsCode;
	private MiriVanPlayer mMiriVanPlayer;
	private MyBroadcastReceiver myBroadcastReceiver;

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == MResource.getIdByName(this, "id", "fh_back")) {
			finish();
		} else if (vId == MResource.getIdByName(this, "id", "fh_bind_btn")) {// 激活
			doActivate();
		} else if (vId == MResource.getIdByName(this, "id", "fh_get_verify_txt")) {// 获取验证码
			getVerify();
		} else if (vId == MResource.getIdByName(this, "id", "fh_jym_img")) {// 刷新验证码
			loadSmsJymImage(mPhoneEdt.getText().toString(), mImageSrc);
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout", "fh_activate_view"));
		if (Build.VERSION.SDK_INT >= 11) {
			setFinishOnTouchOutside(false);
		}
		mFlag = getIntent().getIntExtra("flag", 0);
		if (getIntent().getBooleanExtra("island", false)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		mMiriVanPlayer = MiriVanGameApi.getUserInfo();
		if (mMiriVanPlayer == null) {
			finish();
		}
		myBroadcastReceiver = new MyBroadcastReceiver();
		registerReceiver(myBroadcastReceiver, new IntentFilter("com.fh.game.sdk.close"));

		mBackImg = (ImageView) findViewById(MResource.getIdByName(this, "id", "fh_back"));
		mBackImg.setOnClickListener(this);
		mPhoneEdt = (EditText) findViewById(MResource.getIdByName(this, "id", "fh_regiter_phone_edt"));
		mVerifyEdt = (EditText) findViewById(MResource.getIdByName(this, "id", "fh_register_verify_edt"));
		mActivateBtn = (Button) findViewById(MResource.getIdByName(this, "id", "fh_bind_btn"));
		mActivateBtn.setOnClickListener(this);
		mGetVerifyTxt = (TextView) findViewById(MResource.getIdByName(this, "id", "fh_get_verify_txt"));
		mGetVerifyTxt.setOnClickListener(this);
		iniJymView();
	}

	private void getVerify() {
		String account = mPhoneEdt.getText().toString();
		String mJym = mJymEditText.getText().toString();
		if (StringUtils.isBlank(account)) {
			ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_phone_is_null"));
			return;
		}
		if (!StringUtils.isPhonelRight(account)) {
			ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_bind_phone_error"));
			return;
		}
		if (mIsNeedValidateCode && StringUtils.isBlank(mJym)) {
			ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_jym_is_null"));
			return;
		}
		if (Utils.isNetWorkAvaiable(getApplicationContext())) {
			showProgress("获取验证码中...");
			if (time == null) {
				time = new TimeCount(60 * 1000, 1000);
			}
			time.start();
			mNetAsyn = new NetWorkAsyn(this);
			mNetAsyn.setMethod("User-sendSms");
			mNetAsyn.setmResult(this);
			if (Utils.isChangeMethod()) {
				mNetAsyn.execute(account, "bind", mSessionKey, mJym);
			} else {
				mNetAsyn.executeOnExecutor(ExecutorServiceUtil.getInstance(), account, "bind", mSessionKey, mJym);
			}
		} else {
			ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_net_work_connect_fail_text"));
		}
	}

	private void doActivate() {
		String account = mPhoneEdt.getText().toString();
		String verifyCode = mVerifyEdt.getText().toString();
		if (StringUtils.isBlank(account)) {
			ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_phone_is_null"));
			return;
		}
		if (StringUtils.isBlank(verifyCode)) {
			ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_verify_is_null"));
			return;
		}
		if (!StringUtils.isPhonelRight(account)) {
			ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_phone_error_hint"));
			return;
		}
		mSmsCode = verifyCode;
		if (Utils.isNetWorkAvaiable(getApplicationContext())) {
			showProgress("激活中...");
			mNetAsyn = new NetWorkAsyn(this);
			mNetAsyn.setMethod("User-activate");
			mNetAsyn.setmResult(this);
			if (Utils.isChangeMethod()) {
				mNetAsyn.execute(mMiriVanPlayer.getId(), account, verifyCode);
			} else {
				mNetAsyn.executeOnExecutor(ExecutorServiceUtil.getInstance(), mMiriVanPlayer.getId(), account, verifyCode);
			}
		} else {
			ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_net_work_connect_fail_text"));
		}
	}

	private void showProgress(String message) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
		mProgressDialog.setMessage(message);
		mProgressDialog.show();
	}

	@Override
	public void onRequest(String method, int code, String json) {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		if (method.equals("User-sendSms")) {
			dealSendSms(mPhoneEdt.getText().toString(), code, json);
			if (code != 0 && time != null) {
				time.cancel();
				time.onFinish();
			}
		} else if (method.equals("User-activate")) {
			dealActivate(code, json);
		} else if (method.equals("User-getVerifyCode")) {
			dealFreshJymCode(mPhoneEdt.getText().toString(), code, json);
		}
	}

	private void dealActivate(int code, String json) {
		try {
			if (code == 0) {
				String data = new JSONObject(json).optString("data");
				PreferenceUtils.getInstance(this).setPrefrence("user", data);
				if (mFlag == 1) {
					Intent intent = new Intent("com.pay.blind.mobile");
					intent.putExtra("smscode", mSmsCode);
					intent.setPackage(getPackageName());
					sendBroadcast(intent);
				}
				startActivity(new Intent(this, FhActivateSuccessfullActivity.class));
				finish();
			} else if (code == -1) {
				ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_net_work_connect_fail_text"));
			} else {
				ToastUtil.show(getApplicationContext(), new JSONObject(json).optString("data"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.fh.game.sdk.close".equals(intent.getAction())) {
				finish();
			}
		}
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			mGetVerifyTxt.setText(MResource.getIdByName(FhActivateActivity.this, "string", "fh_register_get_verify"));
			mGetVerifyTxt.setTextColor(0xff666666);
			mGetVerifyTxt.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			mGetVerifyTxt.setEnabled(false);
			mGetVerifyTxt.setTextColor(0xff999999);
			mGetVerifyTxt.setText(String.format(getString(MResource.getIdByName(FhActivateActivity.this, "string", "fh_reget_verify")), millisUntilFinished / 1000));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myBroadcastReceiver);
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
