/*
 * Shows a verification screen that submits an SMS code, for the phone number and uid from the
 * launching Intent, as a User-setCheckNewMobile request. It reuses CheckPhoneActivity's layout,
 * its 60-second resend countdown and its SMS request flow, but asks for codes with type
 * newmobilecheck and replaces the secondary tip text. Replies from both requests arrive in
 * onRequest, which dispatches on the method name and resets the countdown on any nonzero code. The
 * outcome is kept in result and broadcast with a checkphone action when the activity is destroyed.
 */
package com.mirivan.gamesdk.api;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.mirivan.gamesdk.api.util.PreferenceUtils;
import com.mirivan.gamesdk.api.util.StringUtils;
import com.mirivan.gamesdk.api.util.ToastUtil;
import com.mirivan.gamesdk.api.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class CloseCheckPhoneActivity extends FhJymActivity implements
		View.OnClickListener, OnRequestResult {
	private EditText mVerifyEdt;
	private ImageView mVerifyClearImg;
	private TextView mGetVerifyTxt;
	private Button mSubmitBtn;
	private NetWorkAsyn mNetAsyn;
	private ProgressDialog mProgressDialog;
	private TimeCount time;
	String phone;
	private TextView mPhoneTipTxt;
	/**
	 * Broadcast on destroy: it stays -1 if no submit reply arrived, becomes 0 after success, and
	 * otherwise holds the last code from User-setCheckNewMobile.
	 */
	int result=-1;
	String uid;
	private TextView mTipText;

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == MResource.getIdByName(this, "id", "fh_submit_btn")) {
			setCheck();
		} else if (i == MResource.getIdByName(this, "id", "fh_verify_edt_clear_img")) {
			mVerifyEdt.setText("");
			mVerifyClearImg.setVisibility(View.GONE);
		} else if (i == MResource.getIdByName(this, "id", "fh_get_verify_txt")) {
			getVerify();
		}else if (i == MResource.getIdByName(this, "id", "fh_jym_img")) {
			loadSmsJymImage(phone, mImageSrc);
		}
	}

	private void getVerify() {
		String varify = mJymEditText.getText().toString();
		// A blank typed value is rejected only when the inherited mIsNeedValidateCode flag is set.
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
			// Started before sending, so the link stays disabled while the request is pending; a
			// nonzero reply cancels it in onRequest.
			if (time == null) {
				time = new TimeCount(60000, 1000);
			}
			time.start();
			mNetAsyn = new NetWorkAsyn(this);
			mNetAsyn.setMethod("User-sendSms");
			mNetAsyn.setmResult(this);
			if (Utils.isChangeMethod()) {
				// The type string differs from CheckPhoneActivity's newmobile; the other arguments
				// match.
				mNetAsyn.execute(phone, "newmobilecheck", mSessionKey, varify);
			} else {
				mNetAsyn.executeOnExecutor(ExecutorServiceUtil.getInstance(),
						phone, "newmobilecheck", mSessionKey, varify);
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
		// The guard matches the API 11 availability of setFinishOnTouchOutside; false keeps an
		// outside touch from finishing the screen and sending the result broadcast.
		if (Build.VERSION.SDK_INT >= 11) {
			setFinishOnTouchOutside(false);
		}
		phone = getIntent().getStringExtra("phone");
		uid = getIntent().getStringExtra("uid");
		initView();
		// Starting immediately keeps the resend link disabled for the first 60 seconds.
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
		mPhoneTipTxt = (TextView) findViewById(MResource.getIdByName(this,
				"id", "fh_checkphone_tip1"));
		mPhoneTipTxt.setText(String.format(
				getString(MResource.getStringId(this, "fh_checkphone_tip1")),
				phone));
		// Overrides the layout's default secondary tip with the close-check text.
		mTipText=(TextView) findViewById(MResource.getIdByName(this, "id", "fh_checkphone_tip"));
		mTipText.setText(MResource.getIdByName(this, "string", "fh_close_check_tip"));
		iniJymView();
	}
	
	/**
	 * Sends uid, the literal "0" and the entered code; a blank code is not rejected locally, and
	 * no progress dialog is shown for this request.
	 */
	protected void setCheck() {
		String varify=mVerifyEdt.getText().toString();
		if (Utils.isNetWorkAvaiable(getApplicationContext())) {
			NetWorkAsyn mNetAsyn=new NetWorkAsyn(this);
			mNetAsyn.setMethod("User-setCheckNewMobile");
			mNetAsyn.setmResult(this);
			if (Utils.isChangeMethod()) {
				mNetAsyn.execute(uid,"0",varify);
			} else {
				mNetAsyn.executeOnExecutor(ExecutorServiceUtil.getInstance(),uid,"0",varify);
			}
		} else {
			ToastUtil
					.show(getApplicationContext(),
							MResource
									.getIdByName(this, "string",
											"fh_net_work_connect_fail_text"));
		}

	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			mGetVerifyTxt.setText(MResource.getIdByName(
					CloseCheckPhoneActivity.this, "string", "fh_register_get_verify"));
			mGetVerifyTxt.setTextColor(0xffff8f48);
			mGetVerifyTxt.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			mGetVerifyTxt.setEnabled(false);
			// Whole seconds remain after truncation, e.g. 30,500 ms shows 30.
			String time = String
					.format(getString(MResource.getIdByName(
							CloseCheckPhoneActivity.this, "string",
							"fh_reget_verify")), millisUntilFinished / 1000);
			mGetVerifyTxt.setTextColor(0xff999999);
			mGetVerifyTxt.setText(time);
		}
	}

	@Override
	public void onRequest(String method, int code, String json) {
		LogManager.e("method:" + method + ",code:" + code + ",json:" + json);
		// Dismissed on every reply, even User-setCheckNewMobile, which never shows the dialog.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		try {
			if (method.equals("User-setCheckNewMobile")) {
				dealsetCheckPhone(code, json);
			} else if (method.equals("User-sendSms")) {
				dealSendSms(phone, code, json);
			}
			// A nonzero code re-enables the resend link immediately; a JSONException thrown above
			// skips this reset.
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

	public void dealsetCheckPhone(int code, String json) throws JSONException {
		if(code==0){
			// result is set before parsing, so invalid JSON leaves it at 0 while the activity
			// stays open.
			result=0;
			JSONObject jsonObj=new JSONObject(json);
			String data= jsonObj.optString("data");
			// The data field is stored under the preference key user before finishing.
			PreferenceUtils.getInstance(this).setPrefrence("user", data);
			finish();
		}else {
			// The failure code is recorded, while the toast text comes from the server's data
			// field; codes -1 and -2 get no special message here, unlike in CheckPhoneActivity.
			result=code;
			JSONObject jsonObj=new JSONObject(json);
			String data= jsonObj.optString("data");
			ToastUtil.show(getApplicationContext(), data);
		}
			
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		// Sent on every destroy and carries result, so closing without a reply reports -1.
		Intent intent=new Intent("com.bianfeng.feihuosdk.checkphone");
		intent.putExtra("result", result);
		sendBroadcast(intent);
	}
}
