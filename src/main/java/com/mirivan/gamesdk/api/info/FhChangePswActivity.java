/*
 * Lets a signed-in user change their login password using an old-password field and a new-password
 * field, each with a clear icon and a show/hide checkbox. A click on the submit button reads both
 * fields and checks them in checkInputRight. Only when they pass does it send the user id, new
 * password and old password through a NetWorkAsyn request, whose reply comes back to onRequest. On
 * success the reply's data value is stored in preferences under user_auto_login and the screen
 * closes. onFocusChange and afterTextChanged together keep each clear icon shown only while its
 * field has focus and holds text.
 */
package com.mirivan.gamesdk.api.info;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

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

/**
 * @Description 修改密码界面
 */
@TargetApi(11)
public class FhChangePswActivity extends FhBaseActivity implements
		View.OnClickListener, TextWatcher, View.OnFocusChangeListener, OnRequestResult {

	private EditText mOldPwdEdt, mNewPwdEdt;
	private Button mChangeBtn;
	/**
	 * User id from the launching intent's userid extra, sent as the first request argument; it is
	 * null if the extra is absent.
	 */
	private String mUserid;
	/**
	 * As wired in initView and onClick, mNewPwdClearImg is the clear icon of the old-password
	 * field and mOldPwdClearImg is the clear icon of the new-password field.
	 */
	private ImageView mNewPwdClearImg, mOldPwdClearImg;
	private CheckBox mPwdVisibleCb, mOldPwdVisibleCb;
	private NetWorkAsyn mNetAsyn;
	PreferenceUtils mPreference;

	@Override
	public void onClick(View v) {
		// View ids are looked up by name at run time through MResource, so they are not constants
		// and can't serve as switch cases; an if-chain is used instead.
		if (v.getId() == MResource.getIdByName(this, "id", "fh_top_back")) {
			finish();
		} else if (v.getId() == MResource.getIdByName(this, "id",
				"fh_changepwd_btn")) {

			doChanegPwd();

		} else if (v.getId() == MResource.getIdByName(this, "id",
				"fh_edt_clear_img")) {
			// Clearing the old-password field hides its clear icon at once, whichever view holds
			// focus.
			mOldPwdEdt.setText("");
			mNewPwdClearImg.setVisibility(View.GONE);
		} else if (v.getId() == MResource.getIdByName(this, "id",
				"fh_pwd_edt_clear_img")) {
			mNewPwdEdt.setText("");
			mOldPwdClearImg.setVisibility(View.GONE);
		}
	}

	/**
	 * When validation fails, checkInputRight has already shown a toast and no request is made; the
	 * request arguments go in the order user id, new password, old password.
	 */
	private void doChanegPwd() {
		String newpwd = mNewPwdEdt.getText().toString();
		String oldpwd = mOldPwdEdt.getText().toString();
		if (checkInputRight(oldpwd, newpwd)) {
			mNetAsyn = new NetWorkAsyn(this);
			mNetAsyn.setMethod("User-changePwd");
			mNetAsyn.setmResult(this);
			// Utils.isChangeMethod picks between the task's plain execute and running it on the
			// shared executor from ExecutorServiceUtil; both paths pass the same three arguments.
			if (Utils.isChangeMethod()) {
				mNetAsyn.execute(mUserid, newpwd, oldpwd);
			}else{
				mNetAsyn.executeOnExecutor(ExecutorServiceUtil.getInstance(),mUserid, newpwd, oldpwd);
			}
		}
	}

	/**
	 * Checks run in order and stop at the first failure, each showing one toast: old password
	 * blank, new password blank, then new password rejected by StringUtils.isPwdRight. The old
	 * password gets no format check and the two values are not compared, so equal old and new
	 * passwords pass.
	 */
	private boolean checkInputRight(String oldpwd, String newpwd) {

		if (StringUtils.isBlank(oldpwd)) {
			ToastUtil
					.show(getApplicationContext(), MResource.getIdByName(this,
									"string", "fh_userinfo_oldpwd_is_null"));
			return false;
		} else if (StringUtils.isBlank(newpwd)) {
			ToastUtil
					.show(getApplicationContext(), MResource.getIdByName(this,
									"string", "fh_userinfo_newpwd_is_null"));
			return false;
		} else if (!StringUtils.isPwdRight(newpwd)) {
			ToastUtil.show(getApplicationContext(),
					MResource.getIdByName(this, "string", "fh_pwd_is_wrong"));
			return false;
		} else {
			return true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout",
				"fh_userinfo_changepsw_layout"));
		// setFinishOnTouchOutside exists only from API 11, so only there does this keep a touch
		// outside the window from closing the activity.
		if (Build.VERSION.SDK_INT >= 11) {
			setFinishOnTouchOutside(false);
		}
		mPreference = PreferenceUtils.getInstance(this);
		mUserid = getIntent().getStringExtra("userid");
		setWidth();
		initTopView();
		initView();

	}

	private void initView() {
		mOldPwdEdt = (EditText) findViewById(MResource.getIdByName(this, "id",
				"fh_changepsw_oldpsw_edittext"));
		mOldPwdEdt.setOnFocusChangeListener(this);
		mOldPwdEdt.addTextChangedListener(this);
		mNewPwdEdt = (EditText) findViewById(MResource.getIdByName(this, "id",
				"fh_changepsw_newpsw_edittext"));
		mNewPwdEdt.setOnFocusChangeListener(this);
		mNewPwdEdt.addTextChangedListener(this);
		mNewPwdClearImg = (ImageView) findViewById(MResource.getIdByName(this,
				"id", "fh_edt_clear_img"));
		mNewPwdClearImg.setOnClickListener(this);
		mOldPwdClearImg = (ImageView) findViewById(MResource.getIdByName(this,
				"id", "fh_pwd_edt_clear_img"));
		mOldPwdClearImg.setOnClickListener(this);
		mPwdVisibleCb = (CheckBox) findViewById(MResource.getIdByName(this,
				"id", "fh_pwd_visible_cd"));
		mPwdVisibleCb
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						// Checked shows the new password as plain text, and unchecked masks it
						// again as a password text field.
						if (mPwdVisibleCb.isChecked()) {
							mNewPwdEdt
									.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						} else {
							mNewPwdEdt
									.setInputType(InputType.TYPE_CLASS_TEXT
											| InputType.TYPE_TEXT_VARIATION_PASSWORD);
						}

					}
				});

		// Same show/hide toggle as above, applied to the old-password field.
		mOldPwdVisibleCb = (CheckBox) findViewById(MResource.getIdByName(this,
				"id", "fh_oldpwd_visible_cd"));
		mOldPwdVisibleCb
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (mOldPwdVisibleCb.isChecked()) {
							mOldPwdEdt
									.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						} else {
							mOldPwdEdt
									.setInputType(InputType.TYPE_CLASS_TEXT
											| InputType.TYPE_TEXT_VARIATION_PASSWORD);
						}
					}
				});

		mChangeBtn = (Button) findViewById(MResource.getIdByName(this, "id",
				"fh_changepwd_btn"));
		mChangeBtn.setOnClickListener(this);

		String title = getString(MResource.getStringId(
				getApplicationContext(),
				"fh_userinfo_account_safe_modify_loginpwd_str"));
		setTopTitle(title);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Only User-changePwd replies are handled, and code 0 means success. On success the activity
	 * finishes first, then the data string is saved as user_auto_login and a toast is shown
	 * through the application context, so it still appears after finish. Any other code shows the
	 * reply's data field as the message. A reply that isn't valid JSON, or a success reply without
	 * data (getString throws), reaches the catch and shows the generic failure toast.
	 */
	@Override
	public void onRequest(String method, int requestCode, String jsonString) {
		LogManager.e("method:" + method + ",code:" + requestCode + ",json:"
				+ jsonString);
		try {
			if (method.equals("User-changePwd")) {
				if (requestCode == 0) {
					finish();
					JSONObject jobj = new JSONObject(jsonString);
					String auto = jobj.getString("data");
					mPreference.setPrefrence("user_auto_login", auto);
					ToastUtil
							.show(getApplicationContext(), MResource
									.getIdByName(this, "string",
											"fh_changepwd_success"));
				} else {
					JSONObject jobj = new JSONObject(jsonString);
					String msg = jobj.optString("data");
					ToastUtil.show(getApplicationContext(), msg);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtil
					.show(getApplicationContext(), MResource.getIdByName(this,
							"string", "fh_changepwd_failed"));
		}
	}

	/**
	 * The focused field's clear icon is shown only when that field has text, and the other field's
	 * icon is hidden. Example: focus moves to the new-password field holding "abc", so
	 * mOldPwdClearImg becomes visible and mNewPwdClearImg is hidden. Losing focus hides that
	 * field's icon, and focus on any other view hides both.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v.getId() == MResource.getIdByName(this, "id",
				"fh_changepsw_oldpsw_edittext")) {
			if (hasFocus) {
				if (mOldPwdEdt.getText().length() > 0) {
					mNewPwdClearImg.setVisibility(View.VISIBLE);
				}
			} else {
				mNewPwdClearImg.setVisibility(View.GONE);
			}
			mOldPwdClearImg.setVisibility(View.GONE);
		} else if (v.getId() == MResource.getIdByName(this, "id",
				"fh_changepsw_newpsw_edittext")) {
			if (hasFocus) {
				if (mNewPwdEdt.getText().length() > 0) {
					mOldPwdClearImg.setVisibility(View.VISIBLE);
				}
			} else {
				mOldPwdClearImg.setVisibility(View.GONE);
			}
			mNewPwdClearImg.setVisibility(View.GONE);
		} else {
			mNewPwdClearImg.setVisibility(View.GONE);
			mOldPwdClearImg.setVisibility(View.GONE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// One watcher serves both fields, so the focused view tells which field changed; with no
		// focus, or focus elsewhere, the icons are left unchanged.
		View focusView = getCurrentFocus();
		if (focusView == null) {
			return;
		}
		if (focusView.getId() == MResource.getIdByName(this, "id",
				"fh_changepsw_oldpsw_edittext")) {
			if (mOldPwdEdt.getText().length() == 0) {
				mNewPwdClearImg.setVisibility(View.GONE);
			} else {
				mNewPwdClearImg.setVisibility(View.VISIBLE);
			}
		} else if (focusView.getId() == MResource.getIdByName(this, "id",
				"fh_changepsw_newpsw_edittext")) {
			if (mNewPwdEdt.getText().length() == 0) {
				mOldPwdClearImg.setVisibility(View.GONE);
			} else {
				mOldPwdClearImg.setVisibility(View.VISIBLE);
			}
		}

	}

}
