package com.mirivan.gamesdk.api;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.mirivan.gamesdk.api.http.NetWorkAsyn;
import com.mirivan.gamesdk.api.util.ExecutorServiceUtil;
import com.mirivan.gamesdk.api.util.LogManager;
import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.util.StringUtils;
import com.mirivan.gamesdk.api.util.ToastUtil;
import com.mirivan.gamesdk.api.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers an account with a user name and password (plus the image code when the server asks
 * for one), then hands both to the login screen with the com.bianfeng.feihuosdk.login broadcast,
 * which signs in with them.
 */
public class UserRegisterActivity extends FhJymActivity {

	private static final String JYM_METHOD = "User-getRegVerifyCode";

	private ImageView mBackImg;
	private EditText mUserNameEdt, mPwdEdt;
	private Button mRegisterBtn;
	private NetWorkAsyn mNetAsyn;
	private ProgressDialog mProgressDialog;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == MResource.getIdByName(this, "id", "fh_back")) {
			finish();
		} else if (id == MResource.getIdByName(this, "id", "fh_register_btn")) {
			doRegister();
		} else if (id == MResource.getIdByName(this, "id", "fh_jym_img")) {
			getRegJymCode(JYM_METHOD, true);
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout", "fh_layout_register_view"));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			this.setFinishOnTouchOutside(false);
		}
		mBackImg = (ImageView) findViewById(MResource.getIdByName(this, "id", "fh_back"));
		mBackImg.setOnClickListener(this);
		mUserNameEdt = (EditText) findViewById(MResource.getIdByName(this, "id", "fh_register_user_edt"));
		mPwdEdt = (EditText) findViewById(MResource.getIdByName(this, "id", "fh_register_pwd_edt"));
		mRegisterBtn = (Button) findViewById(MResource.getIdByName(this, "id", "fh_register_btn"));
		mRegisterBtn.setOnClickListener(this);
		iniJymView();
		getRegJymCode(JYM_METHOD, false);
	}

	private void doRegister() {
		String username = mUserNameEdt.getText().toString();
		String pwd = mPwdEdt.getText().toString();
		String jym = mJymEditText.getText().toString();
		if (StringUtils.isBlank(username)) {
			ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_username_is_null"));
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
		if (mIsNeedValidateCode && StringUtils.isBlank(jym)) {
			ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_jym_is_null"));
			return;
		}
		if (Utils.isNetWorkAvaiable(getApplicationContext())) {
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			}
			mProgressDialog.setMessage("注册中...");
			mProgressDialog.show();
			mNetAsyn = new NetWorkAsyn(this);
			mNetAsyn.setMethod("User-register");
			mNetAsyn.setmResult(this);
			if (Utils.isChangeMethod()) {
				mNetAsyn.execute(username, pwd, mSessionKey, jym, MiriVanGameApplication.getFH_APP_ID());
			} else {
				mNetAsyn.executeOnExecutor(ExecutorServiceUtil.getInstance(), username, pwd, mSessionKey, jym,
						MiriVanGameApplication.getFH_APP_ID());
			}
		} else {
			ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_net_work_connect_fail_text"));
		}
	}

	@Override
	public void onRequest(String method, int code, String json) {
		LogManager.e("method:" + method + ",code:" + code);
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		if (JYM_METHOD.equals(method)) {
			dealRegJymCode(method, code, json);
		} else if ("User-register".equals(method)) {
			dealRegister(code, json);
		}
	}

	private void dealRegister(int code, String json) {
		try {
			if (code == 0) {
				ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_register_success"));
				Intent intent = new Intent("com.bianfeng.feihuosdk.login");
				intent.putExtra("username", mUserNameEdt.getText().toString());
				intent.putExtra("pwd", mPwdEdt.getText().toString());
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
				finish();
			} else if (code == -1) {
				ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_net_work_connect_fail_text"));
			} else {
				ToastUtil.show(getApplicationContext(), new JSONObject(json).optString("data"));
				// an image code is good for one try
				if (mIsNeedValidateCode) {
					getRegJymCode(JYM_METHOD, false);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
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
