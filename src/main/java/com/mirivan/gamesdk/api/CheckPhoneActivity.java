/*
 * Shows a verification screen for the phone number passed in the launching Intent, together with a
 * username and password, and lets the user request an SMS code and submit it. Both network calls
 * go through NetWorkAsyn with this activity as the listener, so every reply lands in onRequest,
 * which dispatches on the method name. A TimeCount started in onCreate, and again on each code
 * request, keeps the resend link disabled for 60 seconds, and any reply with a nonzero code stops
 * it early. When destroyed, the activity broadcasts either a login action or a cancel action,
 * depending on whether the check succeeded.
 */
package com.mirivan.gamesdk.api;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivan.gamesdk.api.http.NetWorkAsyn;
import com.mirivan.gamesdk.api.http.OnRequestResult;
import com.mirivan.gamesdk.api.util.ExecutorServiceUtil;
import com.mirivan.gamesdk.api.util.LogManager;
import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.util.StringUtils;
import com.mirivan.gamesdk.api.util.ToastUtil;
import com.mirivan.gamesdk.api.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckPhoneActivity extends FhJymActivity implements
		View.OnClickListener, TextWatcher, View.OnFocusChangeListener, OnRequestResult {
	private EditText mVerifyEdt;
	private ImageView mVerifyClearImg;
	private TextView mGetVerifyTxt;
	private Button mSubmitBtn;
	private NetWorkAsyn mNetAsyn;
	private ProgressDialog mProgressDialog;
	private TimeCount time;
	/**
	 * Set only by a code-0 reply to User-checkNewMobile, and read in doLogin to choose which
	 * broadcast goes out on destroy.
	 */
	private boolean checkState;
	String phone;
	String username;
	String pwd;
	private TextView mPhoneTipTxt;

	@Override
	public void onClick(View v) {
		// Ids are resolved by name at runtime through MResource, so these are if/else comparisons
		// rather than a switch on constants.
		int i = v.getId();
		if (i == MResource.getIdByName(this, "id", "fh_submit_btn")) {
			doSubmit();
		} else if (i == MResource.getIdByName(this, "id", "fh_verify_edt_clear_img")) {
			mVerifyEdt.setText("");
			mVerifyClearImg.setVisibility(View.GONE);
		} else if (i == MResource.getIdByName(this, "id", "fh_get_verify_txt")) {
			getVerify();
		} else if (i == MResource.getIdByName(this, "id", "fh_jym_img")) {
			loadSmsJymImage(phone, mImageSrc);
		}
	}

	private void getVerify() {
		String varify = mJymEditText.getText().toString();
		// The typed value is required only when the inherited mIsNeedValidateCode flag is set;
		// otherwise even a blank value is sent as the fourth request argument.
		if (mIsNeedValidateCode && StringUtils.isBlank(varify)) {
			ToastUtil.show(getApplicationContext(),
					MResource.getIdByName(this, "string", "fh_jym_is_null"));
			return;
		}
		if (Utils.isNetWorkAvaiable(getApplicationContext())) {
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			}
			mProgressDialog.setMessage("获取验证码中...");
			mProgressDialog.show();
			// The countdown starts before the request goes out, so the link cannot be tapped again
			// while the request is pending; onRequest cancels it if the reply code is nonzero.
			if (time == null) {
				time = new TimeCount(60000, 1000);
			}
			time.start();
			mNetAsyn = new NetWorkAsyn(this);
			mNetAsyn.setMethod("User-sendSms");
			mNetAsyn.setmResult(this);
			// When Utils.isChangeMethod() is true the task runs through execute(); otherwise it
			// runs on the shared pool from ExecutorServiceUtil. The argument order is phone, type
			// string, session key, typed value.
			if (Utils.isChangeMethod()) {
				mNetAsyn.execute(phone, "newmobile", mSessionKey, varify);
			} else {
				mNetAsyn.executeOnExecutor(ExecutorServiceUtil.getInstance(),
						phone, "newmobile", mSessionKey, varify);
			}
		} else {
			ToastUtil
					.show(getApplicationContext(),
							MResource
									.getIdByName(this, "string",
											"fh_net_work_connect_fail_text"));
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout",
				"fh_layout_checkphone_view"));
		// setFinishOnTouchOutside exists from API 11, hence the guard and the NewApi suppression;
		// false stops a touch outside the window from finishing the activity, which would fire the
		// cancel broadcast from onDestroy.
		if (Build.VERSION.SDK_INT >= 11) {
			setFinishOnTouchOutside(false);
		}
		phone = getIntent().getStringExtra("phone");
		username = getIntent().getStringExtra("username");
		pwd = getIntent().getStringExtra("pwd");
		initView();
		// Starting here keeps the resend link disabled for the first 60 seconds after the screen
		// opens.
		if (time == null) {
			time = new TimeCount(60000, 1000);
		}
		time.start();
	}

	private void initView() {
		mSubmitBtn = (Button) findViewById(MResource.getIdByName(this, "id",
				"fh_submit_btn"));
		mSubmitBtn.setOnClickListener(this);
		mGetVerifyTxt = (TextView) findViewById(MResource.getIdByName(this,
				"id", "fh_get_verify_txt"));
		mGetVerifyTxt.setOnClickListener(this);
		mVerifyClearImg = (ImageView) findViewById(MResource.getIdByName(this,
				"id", "fh_verify_edt_clear_img"));
		mVerifyEdt = (EditText) findViewById(MResource.getIdByName(this, "id",
				"fh_checkverify_edt"));
		mVerifyClearImg.setOnClickListener(this);
		mVerifyEdt.addTextChangedListener(this);
		mVerifyEdt.setOnFocusChangeListener(this);
		mPhoneTipTxt = (TextView) findViewById(MResource.getIdByName(this,
				"id", "fh_checkphone_tip1"));
		// The tip string is a format pattern whose placeholder receives the phone number.
		mPhoneTipTxt.setText(String.format(
				getString(MResource.getStringId(this, "fh_checkphone_tip1")),
				phone));
		iniJymView();
	}

	/**
	 * Drives the resend link: onTick disables it and shows the remaining seconds, and onFinish
	 * restores its label, color and enabled state. onRequest also calls onFinish directly after
	 * cancel() to reset the link at once.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			mGetVerifyTxt.setText(MResource.getIdByName(
					CheckPhoneActivity.this, "string", "fh_register_get_verify"));
			mGetVerifyTxt.setTextColor(0xffff8f48);
			mGetVerifyTxt.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			mGetVerifyTxt.setEnabled(false);
			String time = String
					.format(getString(MResource.getIdByName(
							CheckPhoneActivity.this, "string",
							"fh_reget_verify")), millisUntilFinished / 1000);
			mGetVerifyTxt.setTextColor(0xff999999);
			mGetVerifyTxt.setText(time);
		}
	}

	/**
	 * Unlike getVerify, this makes no network or blank check and shows no dialog; the code is sent
	 * exactly as typed, and the reply arrives in onRequest.
	 */
	private void doSubmit() {
		String verifyStr = mVerifyEdt.getText().toString();
		mNetAsyn = new NetWorkAsyn(this);
		mNetAsyn.setMethod("User-checkNewMobile");
		mNetAsyn.setmResult(this);
		if (Utils.isChangeMethod()) {
			mNetAsyn.execute(phone, verifyStr);
		} else {
			mNetAsyn.executeOnExecutor(ExecutorServiceUtil.getInstance(),
					phone, verifyStr);
		}
	}

	@Override
	public void onRequest(String method, int code, String json) {
		LogManager.e("method:" + method + ",code:" + code + ",json:" + json);
		// Dismissed on every reply, including User-checkNewMobile, which never shows the dialog.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		try {
			if (method.equals("User-checkNewMobile")) {
				dealCheckPhone(code, json);
			} else if (method.equals("User-sendSms")) {
				dealSendSms(phone, code, json);
			}
			// Any failed reply re-enables the resend link at once. If a handler throws
			// JSONException this step is skipped, and the countdown keeps running.
			if (code != 0) {
				if (time != null) {
					time.cancel();
					time.onFinish();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void dealCheckPhone(int code, String json) throws JSONException {
		// Success only sets the flag and finishes; the login broadcast itself is sent from
		// onDestroy. Code -1 shows the network-failure toast without parsing json.
		if (code == 0) {
			checkState = true;
			finish();
		} else if (code == -1) {
			ToastUtil
					.show(getApplicationContext(),
							MResource
									.getIdByName(this, "string",
											"fh_net_work_connect_fail_text"));
		} else {
			// A body that is not valid JSON throws here and is caught in onRequest, so no toast
			// appears.
			JSONObject jsonObj = new JSONObject(json);
			jsonObj.optString("data");
			String msg = null;
			// In this branch the code is neither 0 nor -1, so -2 gets the generic error hint and
			// any other code shows the server's data field.
			if (code == -1 || code == -2) {
				msg = getString(MResource.getIdByName(this, "string",
						"fh_net_error_hint"));
			} else {
				msg = jsonObj.optString("data");
			}
			ToastUtil.show(getApplicationContext(), msg);
		}
	};

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		int i = v.getId();
		if (i == MResource.getIdByName(this, "id", "fh_checkverify_edt")) {
			// The clear icon appears on focus only if there is text to clear, and always hides
			// when focus is lost.
			if (hasFocus) {
				if (mVerifyEdt.getText().length() > 0) {
					mVerifyClearImg.setVisibility(View.VISIBLE);
				}
			} else {
				mVerifyClearImg.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// This reads the field rather than s, and visibility follows emptiness whether or not the
		// field has focus.
		if (mVerifyEdt.getText().length() > 0) {
			mVerifyClearImg.setVisibility(View.VISIBLE);
		} else {
			mVerifyClearImg.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		// Because this runs from onDestroy, a broadcast goes out whenever the activity is
		// destroyed, not only after a reply.
		doLogin();
	}

	private void doLogin() {
		Intent intent = new Intent();
		if (checkState) {
			intent = new Intent("com.bianfeng.feihuosdk.login");
			intent.putExtra("username", username);
			intent.putExtra("pwd", pwd);
		} else {
			intent = new Intent("com.bianfeng.feihuosdk.canclecheckphone");
		}
		// setPackage limits delivery to receivers in this app's own package.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}
}
