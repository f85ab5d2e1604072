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
import com.mirivan.gamesdk.api.util.ExecutorServiceUtil;
import com.mirivan.gamesdk.api.util.LogManager;
import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.util.StringUtils;
import com.mirivan.gamesdk.api.util.ToastUtil;
import com.mirivan.gamesdk.api.util.Utils;
import com.mirivan.gamesdk.api.view.FhResetPwdDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forgotten password: the server opens a workflow (workflow_id, with an image code when it asks),
 * an SMS code goes to the account's bound phone, and phone + SMS code + new password set it.
 * FhResetPwdDialog confirms before the password changes; on success the login screen signs in
 * with the account's name and the new password (com.bianfeng.feihuosdk.login).
 */
public class ResetPwdActivity extends FhJymActivity {

	private static final String JYM_METHOD = "User-getRetVerifyCode";

	private ImageView mBackImg;
	private EditText mPhoneEdt, mVerifyEdt, mPwdEdt;
	private Button mResetBtn;
	private TextView mGetVerifyTxt;
	private TimeCount time;
	private NetWorkAsyn mNetAsyn;
	private ProgressDialog mProgressDialog;
	private FhResetPwdDialog mResetDialog;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == MResource.getIdByName(this, "id", "fh_back")) {
			finish();
		} else if (id == MResource.getIdByName(this, "id", "fh_get_verify_txt")) {
			getVerify();
		} else if (id == MResource.getIdByName(this, "id", "fh_reset_btn")) {
			confirmReset();
		} else if (id == MResource.getIdByName(this, "id", "fh_jym_img")) {
			getRegJymCode(JYM_METHOD, true);
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout", "fh_layout_reset_pwd_view"));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			this.setFinishOnTouchOutside(false);
		}
		mBackImg = (ImageView) findViewById(MResource.getIdByName(this, "id", "fh_back"));
		mBackImg.setOnClickListener(this);
		mPhoneEdt = (EditText) findViewById(MResource.getIdByName(this, "id", "fh_regiter_phone_edt"));
		mVerifyEdt = (EditText) findViewById(MResource.getIdByName(this, "id", "fh_register_verify_edt"));
		mPwdEdt = (EditText) findViewById(MResource.getIdByName(this, "id", "fh_reset_pwd_edt"));
		mGetVerifyTxt = (TextView) findViewById(MResource.getIdByName(this, "id", "fh_get_verify_txt"));
		mGetVerifyTxt.setOnClickListener(this);
		mResetBtn = (Button) findViewById(MResource.getIdByName(this, "id", "fh_reset_btn"));
		mResetBtn.setOnClickListener(this);
		iniJymView();
		getRegJymCode(JYM_METHOD, false);
	}

	private void getVerify() {
		String phone = mPhoneEdt.getText().toString();
		String jym = mJymEditText.getText().toString();
		if (StringUtils.isBlank(phone)) {
			ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_phone_is_null"));
			return;
		}
		if (!StringUtils.isPhonelRight(phone)) {
			ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_phone_error_hint"));
			return;
		}
		if (mIsNeedValidateCode && StringUtils.isBlank(jym)) {
			ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_jym_is_null"));
			return;
		}
		if (Utils.isNetWorkAvaiable(getApplicationContext())) {
			showProgress("获取验证码中...");
			if (time == null) {
				time = new TimeCount(60 * 1000, 1000);
			}
			time.start();
			request("User-sendSms", phone, "findpwd", mWorkflowid, jym);
		} else {
			ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_net_work_connect_fail_text"));
		}
	}

	private void confirmReset() {
		String phone = mPhoneEdt.getText().toString();
		String verify = mVerifyEdt.getText().toString();
		String pwd = mPwdEdt.getText().toString();
		if (StringUtils.isBlank(phone)) {
			ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_phone_is_null"));
			return;
		}
		if (StringUtils.isBlank(verify)) {
			ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_verify_is_null"));
			return;
		}
		if (StringUtils.isBlank(pwd)) {
			ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_pwd_is_null"));
			return;
		}
		if (!StringUtils.isPwdRight(pwd)) {
			ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_pwd_is_wrong"));
			return;
		}
		if (mResetDialog == null) {
			mResetDialog = new FhResetPwdDialog(this, MResource.getIdByName(this, "style", "fh_dialog_style"));
		}
		mResetDialog.show();
		mResetDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == MResource.getIdByName(ResetPwdActivity.this, "id", "fh_dialog_ok")) {
					doReset();
				}
				mResetDialog.dismiss();
			}
		});
	}

	private void doReset() {
		if (Utils.isNetWorkAvaiable(getApplicationContext())) {
			showProgress("提交中...");
			request("User-resetPwd", mPhoneEdt.getText().toString(), mVerifyEdt.getText().toString(),
					mPwdEdt.getText().toString(), mWorkflowid);
		} else {
			ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_net_work_connect_fail_text"));
		}
	}

	private void request(String method, String... params) {
		mNetAsyn = new NetWorkAsyn(this);
		mNetAsyn.setMethod(method);
		mNetAsyn.setmResult(this);
		if (Utils.isChangeMethod()) {
			mNetAsyn.execute(params);
		} else {
			mNetAsyn.executeOnExecutor(ExecutorServiceUtil.getInstance(), params);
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
		LogManager.e("method:" + method + ",code:" + code);
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		if (JYM_METHOD.equals(method)) {
			dealRetJymCode(method, code, json);
		} else if ("User-sendSms".equals(method)) {
			dealSendSms(mPhoneEdt.getText().toString(), code, json);
			if (code != 0 && time != null) {
				time.cancel();
				time.onFinish();
			}
		} else if ("User-resetPwd".equals(method)) {
			dealReset(code, json);
		}
	}

	private void dealReset(int code, String json) {
		try {
			if (code == 0) {
				String username = new JSONObject(json).getJSONObject("data").optString("user_name");
				ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_reset_pwd_success"));
				Intent intent = new Intent("com.bianfeng.feihuosdk.login");
				intent.putExtra("username", username);
				intent.putExtra("pwd", mPwdEdt.getText().toString());
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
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

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			mGetVerifyTxt.setText(MResource.getIdByName(ResetPwdActivity.this, "string", "fh_register_get_verify"));
			mGetVerifyTxt.setTextColor(0xff666666);
			mGetVerifyTxt.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			mGetVerifyTxt.setEnabled(false);
			mGetVerifyTxt.setTextColor(0xff999999);
			mGetVerifyTxt.setText(String.format(getString(MResource.getIdByName(ResetPwdActivity.this, "string", "fh_reget_verify")), millisUntilFinished / 1000));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
