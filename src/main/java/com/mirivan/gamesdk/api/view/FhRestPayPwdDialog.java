/*
 * A dialog that checks the current player's mobile number by SMS code for the "paypwd" purpose,
 * titled as a pay password reset, revision or first setup. onCreate loads the player from
 * MiriVanGameApi and requests an SMS at once; the reset button submits the typed code, and a
 * confirmed code is handed to SmsSuccessfullListen. All network calls report back through
 * onRequest, which routes by method name to dealSendSms, dealCheckSms or dealFreshJymCode. When
 * the server demands an image code (error 110), the dialog shows that image, keeps its key in
 * mSessionKey and requires the typed image code in later SMS requests. A 60-second TimeCount
 * disables the resend text between requests.
 */
package com.mirivan.gamesdk.api.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirivan.gamesdk.api.MiriVanGameApi;
import com.mirivan.gamesdk.api.http.NetWorkAsyn;
import com.mirivan.gamesdk.api.http.OnRequestResult;
import com.mirivan.gamesdk.api.model.MiriVanPlayer;
import com.mirivan.gamesdk.api.util.AsyncImageLoader;
import com.mirivan.gamesdk.api.util.ExecutorServiceUtil;
import com.mirivan.gamesdk.api.util.LogManager;
import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.util.StringUtils;
import com.mirivan.gamesdk.api.util.ToastUtil;
import com.mirivan.gamesdk.api.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class FhRestPayPwdDialog extends Dialog implements View.OnClickListener,
		TextWatcher, View.OnFocusChangeListener, OnRequestResult {
	/**
	 * Values accepted by showViewByType; any other value leaves the title and prompt texts
	 * untouched.
	 */
	public static final int PAY_PWD_FORGETPWD = 0;
	public static final int PAY_PWD_REVICEPWD = 1;
	public static final int PAY_PWD_SETPWD = 2;

	private ImageView mBackImg;
	private TextView mTitleTextView;
	private TextView mContentTextView;
	private EditText mVerifyEdt;
	private ImageView mVerifyClearImg;
	private TextView mPayPwdPromtTextView;
	private Button mBindBtn;

	private TextView mGetVerifyTxt;

	private Context mContext;
	private NetWorkAsyn mNetAsyn;
	private MiriVanPlayer mMiriVanPlayer;
	/**
	 * Code last submitted by checkSms; this is the value the success listener receives.
	 */
	private String mVerify;

	private ProgressDialog mProgressDialog;
	/**
	 * Created on the first getVerify and reused; each start() restarts the 60-second countdown.
	 */
	private TimeCount time;
	
	/**
	 * Kept apart from mNetAsyn so that refreshing the image code does not replace the field
	 * holding an SMS send or check task.
	 */
	private NetWorkAsyn mJymAsyn;
	
	/**
	 * Key of the last image challenge, sent with every SMS send and image refresh; null until the
	 * server supplies one.
	 */
	protected String mSessionKey;
	
	protected String mSmsRequestId;
	
	protected EditText mJymEditText;
	protected LinearLayout mJymLayout;
	protected ImageView mJymImageView;
	
	protected String mImageSrc;
	
	/**
	 * Set when the server supplies a non-empty image URL; while it is true, getVerify refuses to
	 * send without a typed image code.
	 */
	protected boolean mIsNeedValidateCode;
	
	protected String mRequestId;
	protected String mWorkflowid;
	
	protected AsyncImageLoader mAsyncImageLoader = AsyncImageLoader.getInstance();
	
	private Drawable mDrawable;
	
	 int height;
     int width;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext is set by the constructors, which run before onCreate, so resource lookup by
		// name works here.
		setContentView(MResource.getIdByName(mContext, "layout", "fh_reset_paypwd_view"));
		mMiriVanPlayer = MiriVanGameApi.getUserInfo();
		// Everything below reads the player's mobile number, so without a player the dialog closes
		// before any view is bound.
		if (mMiriVanPlayer == null) {
			dismiss();
			return;
		}
		initView();
		// The first SMS is requested as soon as the dialog is created, with an empty image code
		// and a null session key.
		getVerify();
	}

	public FhRestPayPwdDialog(Context context) {
		super(context);
		mContext = context;
	}

	public FhRestPayPwdDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	private void initView() {
		mBackImg = (ImageView) findViewById(MResource.getIdByName(mContext,
				"id", "fh_back"));
		mBackImg.setOnClickListener(this);
		mVerifyEdt = (EditText) findViewById(MResource.getIdByName(mContext,
				"id", "fh_register_verify_edt"));
		mVerifyEdt.addTextChangedListener(this);
		mVerifyEdt.setOnFocusChangeListener(this);
		mVerifyClearImg = (ImageView) findViewById(MResource.getIdByName(
				mContext, "id", "fh_verify_edt_clear_img"));
		mVerifyClearImg.setOnClickListener(this);
		mBindBtn = (Button) findViewById(MResource.getIdByName(mContext, "id",
				"fh_reset_btn"));
		mBindBtn.setOnClickListener(this);
		mGetVerifyTxt = (TextView) findViewById(MResource.getIdByName(mContext,
				"id", "fh_get_verify_txt"));
		mGetVerifyTxt.setOnClickListener(this);
		mPayPwdPromtTextView = (TextView) findViewById(MResource.getIdByName(
				mContext, "id", "fh_set_paypwd_pwd_promt"));
		mTitleTextView = (TextView) findViewById(MResource.getIdByName(mContext, "id", "fh_ret_paypwd_title"));
		mContentTextView = (TextView) findViewById(MResource.getIdByName(mContext, "id", "fh_ret_paypwd_promt"));
		
		mJymEditText = (EditText) findViewById(MResource.getIdByName(mContext, "id", "fh_jym_edt"));
		mJymLayout = (LinearLayout) findViewById(MResource.getIdByName(mContext, "id", "fh_jym_layout"));
		mJymImageView = (ImageView) findViewById(MResource.getIdByName(mContext, "id", "fh_jym_img"));
		
		mJymImageView.setOnClickListener(this);
	}
	
	/**
	 * The title and prompt views are bound in initView, which runs from onCreate, so call this
	 * after the dialog is shown. The forget and revise cases fill the same prompt format with
	 * their own title string.
	 */
	public void showViewByType(int type){
		switch (type) {
		case PAY_PWD_FORGETPWD:
			mTitleTextView.setText(mContext.getString(MResource.getIdByName(mContext, "string", "fh_reset_paypwd_title")));
			mContentTextView.setText(String.format(mContext.getString(MResource.getIdByName(mContext, "string", "fh_reset_paypwd_promt")), mContext.getString(MResource.getIdByName(mContext, "string", "fh_reset_paypwd_title"))));
			break;
		case PAY_PWD_REVICEPWD:
			mTitleTextView.setText(mContext.getString(MResource.getIdByName(mContext, "string", "fh_revise_paypwd_title")));
			mContentTextView.setText(String.format(mContext.getString(MResource.getIdByName(mContext, "string", "fh_reset_paypwd_promt")), mContext.getString(MResource.getIdByName(mContext, "string", "fh_revise_paypwd_title"))));
			break;
		case PAY_PWD_SETPWD:
			mTitleTextView.setText(mContext.getString(MResource.getIdByName(mContext, "string", "fh_set_paypwd_first_title")));
			mContentTextView.setText(mContext.getString(MResource.getIdByName(mContext, "string", "fh_set_paypwd_firstset_promt")));
			break;
		default:
			break;
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence charSequence, int arg1, int arg2,
			int arg3) {
		// Focus can be null while the dialog is being set up. Only edits in the SMS code field
		// touch the clear icon, and the length read here is that of the text before this edit is
		// applied.
		if (getCurrentFocus() == null) {
			return;
		}
		if (getCurrentFocus().getId() == MResource.getIdByName(mContext, "id",
				"fh_register_verify_edt")) {
			if (mVerifyEdt.getText().length() == 0) {
				mVerifyClearImg.setVisibility(View.GONE);
			} else {
				mVerifyClearImg.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

	}

	@Override
	public void afterTextChanged(Editable editable) {

	}

	@Override
	public void onFocusChange(View view, boolean b) {
		if (view.getId() == MResource.getIdByName(mContext, "id", "fh_register_verify_edt")) {
				// Gaining focus shows the clear icon only when there is text to clear; losing
				// focus always hides it.
				if (b) {
					if (mVerifyEdt.getText().length() > 0) {
						mVerifyClearImg.setVisibility(View.VISIBLE);
					}
				} else {
					mVerifyClearImg.setVisibility(View.GONE);
				}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == MResource.getIdByName(mContext, "id", "fh_back")) {
			dismiss();
		} else if (id == MResource.getIdByName(mContext, "id", "fh_reset_btn")) {
			checkSms();
		}else if (id == MResource.getIdByName(mContext, "id", "fh_verify_edt_clear_img")) {
			mVerifyEdt.setText("");
			mVerifyClearImg.setVisibility(View.GONE);
		}else if (id == MResource.getIdByName(mContext, "id", "fh_get_verify_txt")) {
			getVerify();
		}else if (id == MResource.getIdByName(mContext, "id", "fh_jym_img")) {
			// Reloads the current image, or requests a new one when no image URL is held.
			loadSmsJymImage(mMiriVanPlayer.getMobile(), mImageSrc);
		} 
	}

	@Override
	public void onRequest(String method, int error_code, String jsonData) {
		LogManager.e(method + "\t " + error_code + "\t " + jsonData);
		// One shared progress dialog serves both the SMS send and the check, so it is closed on
		// every response.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		if (method.equals("User-sendSms")) {
			dealSendSms(error_code, jsonData);
			// On any send failure the countdown is stopped and onFinish is run by hand, which
			// re-enables the resend text at once rather than after 60 seconds.
			if (error_code != 0) {
				if (time != null) {
					time.cancel();
					time.onFinish();
				}
			}
		} else if (method.equals("User-checkSms")) {
			dealCheckSms(error_code, jsonData);
		} else if (method.equals("User-getVerifyCode")) {
			dealFreshJymCode(mMiriVanPlayer.getMobile(), error_code, jsonData);
		}
	}

	private void getVerify() {
		final String verifyCode=mJymEditText.getText().toString();

		// While an image challenge is active, nothing is sent until the image code is typed.
		if (mIsNeedValidateCode && (StringUtils.isBlank(verifyCode))) {
			ToastUtil.show(mContext,
					MResource.getIdByName(mContext, "string", "fh_jym_is_null"));
			return;
		}
		if (Utils.isNetWorkAvaiable(mContext)) {
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(mContext);
				mProgressDialog
						.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			}
			mProgressDialog.setMessage("获取验证码中...");
			mProgressDialog.show();
			// The countdown starts before the server answers; onRequest resets it if the send
			// fails.
			if (time == null) {
				time = new TimeCount(60 * 1000, 1 * 1000);
			}
			time.start();
			mNetAsyn = new NetWorkAsyn(mContext);
			mNetAsyn.setMethod("User-sendSms");
			mNetAsyn.setmResult(this);
			// Both branches send the mobile, the purpose "paypwd", mSessionKey and the typed image
			// code; Utils.isChangeMethod only selects plain execute or the shared
			// ExecutorServiceUtil executor.
			if (Utils.isChangeMethod()) {
				mNetAsyn.execute(mMiriVanPlayer.getMobile(), "paypwd",mSessionKey,verifyCode);
			} else {
				mNetAsyn.executeOnExecutor(ExecutorServiceUtil.getInstance(),
						mMiriVanPlayer.getMobile(), "paypwd",mSessionKey,verifyCode);
			}
		} else {
			mPayPwdPromtTextView.setVisibility(View.GONE);
			ToastUtil
					.show(mContext, MResource.getIdByName(mContext, "string",
							"fh_net_work_connect_fail_text"));
		}
	}

	private void checkSms() {
		mVerify = mVerifyEdt.getText().toString();
		// A blank code is rejected locally and no request is made.
		if (StringUtils.isBlank(mVerify)) {
			ToastUtil
					.show(mContext, MResource.getIdByName(mContext, "string",
							"fh_verify_is_null"));
			return;
		}
		if (Utils.isNetWorkAvaiable(mContext)) {
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(mContext);
				mProgressDialog
						.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			}
			mProgressDialog.setMessage("验证中...");
			mProgressDialog.show();
			mNetAsyn = new NetWorkAsyn(mContext);
			mNetAsyn.setMethod("User-checkSms");
			mNetAsyn.setmResult(this);
			if (Utils.isChangeMethod()) {
				// The argument order differs from User-sendSms: mobile, then the typed code, then
				// the purpose.
				mNetAsyn.execute(mMiriVanPlayer.getMobile(), mVerify, "paypwd");
			} else {
				mNetAsyn.executeOnExecutor(ExecutorServiceUtil.getInstance(),
						mMiriVanPlayer.getMobile(), mVerify, "paypwd");
			}
		} else {
			ToastUtil.show(mContext, MResource.getIdByName(mContext, "string",
					"fh_net_work_connect_fail_text"));
		}
	}

	private void dealSendSms(int error_code, String jsonData) {
		try {
			// Error codes: 0 means sent, -1 a network failure, 110 an image challenge required;
			// any other code carries a server message in the data field.
			if (error_code == 0) {
				ToastUtil.show(mContext, MResource.getIdByName(mContext,
						"string", "fh_send_verify_success"));
				mPayPwdPromtTextView.setVisibility(View.VISIBLE);
				mPayPwdPromtTextView.setText(String.format(mContext
						.getString(MResource.getIdByName(mContext, "string",
								"fh_reset_paypwd_smscode_str")), Utils
						.dealMobile(mMiriVanPlayer.getMobile())));
			} else if (error_code == -1) {
				ToastUtil.show(mContext, MResource.getIdByName(mContext,
						"string", "fh_net_work_connect_fail_text"));
				mPayPwdPromtTextView.setVisibility(View.GONE);
			} else if(error_code == 110) {
				// the server asks for an image verification code first
				JSONObject root = new JSONObject(jsonData);
				// The challenge sits under data.verify_code. A missing field throws JSONException,
				// which is only printed, leaving the old image and key in place.
				JSONObject data = root.getJSONObject("data");
				JSONObject code = data.getJSONObject("verify_code");
				mImageSrc = code.getString("imgSrc");
				mSessionKey = code.getString("key");
		    	// An empty image URL turns the challenge off and hides the image row.
		    	if (mImageSrc ==null || mImageSrc.length() ==0) {
					mIsNeedValidateCode=false;
					mJymLayout.setVisibility(View.GONE);
				} else {
					mIsNeedValidateCode=true;
					mJymLayout.setVisibility(View.VISIBLE);
					loadSmsJymImage(mMiriVanPlayer.getMobile(), mImageSrc);
				}
			} else {
				JSONObject jojb = new JSONObject(jsonData);
				String error = jojb.optString("data");
				ToastUtil.show(mContext, error);
				mPayPwdPromtTextView.setVisibility(View.GONE);
				// While an image challenge is active, a failed send also fetches a fresh image
				// through freshJym.
				if (mIsNeedValidateCode) {
					freshJym(mMiriVanPlayer.getMobile());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void dealFreshJymCode(String phone, int error_code,
		String jsonData) {
		try {
			if (error_code == 0) {
				JSONObject root = new JSONObject(jsonData);
				JSONObject data = root.getJSONObject("data");
				
				mImageSrc = data.getString("imgSrc");
				
				mSessionKey = data.getString("key");
				
		    	// Same handling as the 110 case in dealSendSms, except that imgSrc and key sit
		    	// directly under data.
		    	if (mImageSrc ==null || mImageSrc.length() ==0) {
					mIsNeedValidateCode=false;
					mJymLayout.setVisibility(View.GONE);
				} else {
					mIsNeedValidateCode=true;
					mJymLayout.setVisibility(View.VISIBLE);
					loadSmsJymImage(phone, mImageSrc);
				}
			} else if (error_code == -1) {
				ToastUtil.show(mContext, MResource.getIdByName(mContext,
						"string", "fh_net_work_connect_fail_text"));
			} else {
				JSONObject jojb = new JSONObject(jsonData);
				String error = jojb.optString("data");
				ToastUtil.show(mContext, error);
			}
		} catch (Exception e) {
		}
	}

	private void dealCheckSms(int error_code, String jsonData) {
		try {
			if (error_code == 0) {
				JSONObject object = new JSONObject(jsonData);
				// optBoolean yields false when data is missing or not a boolean, so such replies
				// count as a wrong code. On true this method only notifies the listener and does
				// not dismiss the dialog.
				boolean isTrue = object.optBoolean("data");
				if (isTrue) {
					if (mListen != null) {
						mListen.successfull(mVerify);
					}
				} else {
					ToastUtil.show(mContext, MResource.getIdByName(mContext,
							"string", "fh_smspwd_error"));
				}
			} else if (error_code == -1) {
				ToastUtil.show(mContext, MResource.getIdByName(mContext,
						"string", "fh_net_work_connect_fail_text"));
			} else {
				JSONObject jojb = new JSONObject(jsonData);
				String error = jojb.optString("data");
				ToastUtil.show(mContext, error);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives the confirmed SMS code; if it stays null, a correct code has no visible effect.
	 */
	private SmsSuccessfullListen mListen;

	public void setListen(SmsSuccessfullListen listen) {
		mListen = listen;
	}

	public interface SmsSuccessfullListen {
		public void successfull(String smsPwd);
	}

	/**
	 * Drives the resend text: onTick disables it and shows the whole seconds left, and onFinish
	 * restores the original label and enables it.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔

		}

		@Override
		public void onFinish() { // 计时完毕时触发
			mGetVerifyTxt.setText(MResource.getIdByName(mContext, "string",
					"fh_register_get_verify"));
			mGetVerifyTxt.setTextColor(-10066330);
			mGetVerifyTxt.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) { // 计时过程显示
			mGetVerifyTxt.setEnabled(false);
			String text = String.format(
					mContext.getString(MResource.getIdByName(mContext,
							"string", "fh_reget_verify")),
					millisUntilFinished / 1000);
			mGetVerifyTxt.setTextColor(-6710887);
			mGetVerifyTxt.setText(text);
		}
	}
	
	
	public void loadSmsJymImage(String phone, String jymCode){
		// Without an image URL there is nothing to load, so a new challenge is requested instead.
		if (!TextUtils.isEmpty(mImageSrc)) {
			if (mJymImageView ==null || mJymImageView ==null) {
				return;
			}
			mAsyncImageLoader.removeImage(jymCode);
			// If loadDrawable returns a drawable it is used at once; otherwise the fh_jym_bg
			// placeholder is shown, and the callback sets the background only when it receives a
			// non-null drawable.
			mDrawable = mAsyncImageLoader.loadDrawable(
					jymCode, mJymImageView,
					new AsyncImageLoader.ImageCallback() {

						public void imageLoaded(
								Drawable imageDrawable,
								ImageView imageView,
								String imageUrl) {
							if (imageDrawable != null) {
								imageView.setBackgroundDrawable(imageDrawable);
								return;
							}
						}

					});
			if (mDrawable != null) {
				mJymImageView.setBackgroundDrawable(mDrawable);
			}else {
				mJymImageView.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "fh_jym_bg"));
			}
		} else {
			freshJym(phone);
		}
	}
	
	public void freshJym(String phone) {
		// Clearing the URL first means that if this request fails, a later tap on the image calls
		// freshJym again instead of reloading the old image.
		mImageSrc = null;
		// A blank or malformed phone ends with a toast and no request.
		if (StringUtils.isBlank(phone)) {
			ToastUtil
					.show(mContext, MResource.getIdByName(mContext, "string",
							"fh_phone_is_null"));
			return;
		} else if (!StringUtils.isPhonelRight(phone)) {
			ToastUtil.show(mContext, MResource.getIdByName(mContext, "string",
					"fh_bind_phone_error"));
			return;
		}

		if (Utils.isNetWorkAvaiable(mContext)) {
			mJymAsyn = new NetWorkAsyn(mContext);
			mJymAsyn.setMethod("User-getVerifyCode");
			mJymAsyn.setmResult(this);
			// The result comes back through onRequest as User-getVerifyCode and is handled by
			// dealFreshJymCode.
			if (Utils.isChangeMethod()) {
				mJymAsyn.execute(phone, "bind",mSessionKey);
			} else {
				mJymAsyn.executeOnExecutor(ExecutorServiceUtil.getInstance(),
						phone, "bind",mSessionKey);
			}

		} else {
			ToastUtil.show(mContext, MResource.getIdByName(mContext, "string",
					"fh_net_work_connect_fail_text"));
		}
	}

}
