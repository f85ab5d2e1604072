package com.mirivan.gamesdk.api.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mirivan.gamesdk.api.http.NetWorkAsyn;
import com.mirivan.gamesdk.api.model.MiriVanPlayer;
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
 * 试玩账号升级(设置账号和密码)。from: 1 用户中心, 2 自动登录, 3 登录
 */
public class FhUpdateAccountActivity extends FhBaseActivity {

	private EditText mUserEdt, mPwdEdt;
	private NetWorkAsyn mNetAsyn;
	protected int mFrom;
	protected boolean mUpdated;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout", getLayoutName()));
		setFinishOnTouchOutside(false);
		setWidth();
		initTopView();
		setTopTitle(getString(MResource.getStringId(this, "fh_update_account_title_str")));
		mFrom = getIntent().getIntExtra("from", 0);
		findViewById(MResource.getIdByName(this, "id", "fh_update_account_btn")).setOnClickListener(this);
		initView();
	}

	protected String getLayoutName() {
		return "fh_update_account_layout";
	}

	protected void initView() {
		mUserEdt = (EditText) findViewById(MResource.getIdByName(this, "id", "fh_update_account_user_edt"));
		mPwdEdt = (EditText) findViewById(MResource.getIdByName(this, "id", "fh_update_account_pwd_edt"));
		findViewById(MResource.getIdByName(this, "id", "fh_update_account_phone_txt")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == MResource.getIdByName(this, "id", "fh_update_account_btn")) {
			doUpdate();
		} else if (v.getId() == MResource.getIdByName(this, "id", "fh_update_account_phone_txt")) {
			Intent intent = new Intent(this, FhUpdateAccountPhoneActivity.class);
			intent.putExtra("from", mFrom);
			startActivity(intent);
			mUpdated = true; // 交给手机升级界面处理
			finish();
		} else {
			super.onClick(v);
		}
	}

	private void doUpdate() {
		String user = mUserEdt.getText().toString();
		String pwd = mPwdEdt.getText().toString();
		if (!StringUtils.isUserNameRight(user)) {
			ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_update_account_user_error_str"));
			return;
		}
		if (!StringUtils.isPwdRight(pwd)) {
			ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_pwd_is_wrong"));
			return;
		}
		if (!Utils.isNetWorkAvaiable(getApplicationContext())) {
			ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_net_work_connect_fail_text"));
			return;
		}
		mNetAsyn = new NetWorkAsyn(this);
		mNetAsyn.setMethod("User-updateTrialUser");
		mNetAsyn.setmResult(this);
		if (Utils.isChangeMethod()) {
			mNetAsyn.execute(mMiriVanPlayer.getId(), user, pwd);
		} else {
			mNetAsyn.executeOnExecutor(ExecutorServiceUtil.getInstance(), mMiriVanPlayer.getId(), user, pwd);
		}
	}

	@Override
	public void onRequest(String method, int code, String json) {
		LogManager.e("method:" + method + ",code:" + code + ",json:" + json);
		dealUpdate(code, json);
	}

	/** 升级成功: 保存新的用户信息, 从登录流程进来的继续登录 */
	protected void dealUpdate(int code, String json) {
		try {
			if (code == 0) {
				String data = new JSONObject(json).optString("data");
				MiriVanPlayer player = MiriVanPlayer.parsePlayer(data);
				PreferenceUtils.getInstance(this).setPrefrence("user", data);
				if (player != null) {
					PreferenceUtils.getInstance(this).setPrefrence("user_auto_login", player.getAuto_login_token());
				}
				mUpdated = true;
				ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_update_account_success_str"));
				if (mFrom == 2 || mFrom == 3) {
					sendBroadcast(new Intent("com.fh.game.sdk.sms.login.successfull"));
				}
				finish();
			} else if (code == -1 || code == -2) {
				ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_net_work_connect_fail_text"));
			} else {
				ToastUtil.show(getApplicationContext(), new JSONObject(json).optString("data"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!mUpdated) {
			sendBroadcast(new Intent("com.fh.game.sdk.account.not.update"));
		}
	}
}
