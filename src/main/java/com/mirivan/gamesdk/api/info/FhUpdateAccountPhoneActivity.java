package com.mirivan.gamesdk.api.info;

import android.view.View;
import android.widget.EditText;

import com.mirivan.gamesdk.api.http.NetWorkAsyn;
import com.mirivan.gamesdk.api.util.ExecutorServiceUtil;
import com.mirivan.gamesdk.api.util.LogManager;
import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.util.StringUtils;
import com.mirivan.gamesdk.api.util.ToastUtil;
import com.mirivan.gamesdk.api.util.Utils;

/**
 * 试玩账号升级(绑定手机号 + 短信验证码)。from: 1 用户中心, 2 自动登录, 3 登录
 */
public class FhUpdateAccountPhoneActivity extends FhUpdateAccountActivity {

	private EditText mPhoneEdt, mVerifyEdt;
	private NetWorkAsyn mNetAsyn;

	@Override
	protected String getLayoutName() {
		return "fh_update_account_phone_layout";
	}

	@Override
	protected void initView() {
		iniJymView();
		mPhoneEdt = (EditText) findViewById(MResource.getIdByName(this, "id", "fh_update_account_phone_edt"));
		mVerifyEdt = (EditText) findViewById(MResource.getIdByName(this, "id", "fh_update_account_verify_edt"));
		findViewById(MResource.getIdByName(this, "id", "fh_get_verify_txt")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		String phone = mPhoneEdt.getText().toString();
		if (id == MResource.getIdByName(this, "id", "fh_get_verify_txt")) {
			if (!StringUtils.isPhonelRight(phone)) {
				ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_phone_error_hint"));
				return;
			}
			send("User-sendSms", phone, "update", mSessionKey, mJymEditText.getText().toString());
		} else if (id == MResource.getIdByName(this, "id", "fh_update_account_btn")) {
			String code = mVerifyEdt.getText().toString();
			if (!StringUtils.isPhonelRight(phone)) {
				ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_phone_error_hint"));
			} else if (StringUtils.isBlank(code)) {
				ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_verify_is_null"));
			} else {
				send("User-updateTrialUserByMobile", mMiriVanPlayer.getId(), phone, code);
			}
		} else if (id == MResource.getIdByName(this, "id", "fh_jym_img")) {
			loadSmsJymImage(phone, mImageSrc);
		} else if (id == MResource.getIdByName(this, "id", "fh_top_back")) {
			finish();
		}
	}

	private void send(String method, String... vars) {
		if (!Utils.isNetWorkAvaiable(getApplicationContext())) {
			ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_net_work_connect_fail_text"));
			return;
		}
		mNetAsyn = new NetWorkAsyn(this);
		mNetAsyn.setMethod(method);
		mNetAsyn.setmResult(this);
		if (Utils.isChangeMethod()) {
			mNetAsyn.execute(vars);
		} else {
			mNetAsyn.executeOnExecutor(ExecutorServiceUtil.getInstance(), vars);
		}
	}

	@Override
	public void onRequest(String method, int code, String json) {
		LogManager.e("method:" + method + ",code:" + code + ",json:" + json);
		if ("User-sendSms".equals(method)) {
			dealSendSms(mPhoneEdt.getText().toString(), code, json);
		} else if ("User-getVerifyCode".equals(method)) {
			dealFreshJymCode(mPhoneEdt.getText().toString(), code, json);
		} else if ("User-updateTrialUserByMobile".equals(method)) {
			dealUpdate(code, json);
		}
	}
}
