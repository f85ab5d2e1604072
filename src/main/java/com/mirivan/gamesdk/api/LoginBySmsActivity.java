/*
 * Lets a player sign in with a phone number and a code sent by SMS, and also leads to the other
 * sign-in and account screens. Clicks, focus changes and text changes all come back to this
 * activity, which branches on view ids looked up by resource name through MResource. Asking for a
 * code checks the phone, starts a 60-second countdown and posts "User-sendLoginCode"; a successful
 * reply saves a session key in mSmsRequestId. Logging in posts "User-checkLoginCode" with the
 * phone, the code and that key, so a code must be requested first. Both replies arrive in
 * onRequest, which hides the shared progress dialog and branches on the method name.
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
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivan.gamesdk.api.http.NetWorkAsyn;
import com.mirivan.gamesdk.api.model.MiriVanPlayer;
import com.mirivan.gamesdk.api.util.DisplayUtil;
import com.mirivan.gamesdk.api.util.ExecutorServiceUtil;
import com.mirivan.gamesdk.api.util.LogManager;
import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.util.PreferenceUtils;
import com.mirivan.gamesdk.api.util.StringUtils;
import com.mirivan.gamesdk.api.util.ToastUtil;
import com.mirivan.gamesdk.api.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginBySmsActivity extends FhJymActivity implements TextWatcher, OnFocusChangeListener{

	private ImageView mBackImg, mPhoneClearImg, mVerifyClearImg;
	private EditText mPhoneEdt,mVerifyEdt;
	private Button mRegisterBtn,mQQButton,mSmsButton,mWxButton;
	private NetWorkAsyn mNetAsyn;
	private ProgressDialog mProgressDialog;
	private TextView mGetVerifyTxt,mForgetPwdTv,mRegisterTv;
	/**
	 * Countdown that locks the get-code text. It is created on the first request and then reused.
	 */
	private TimeCount time;
	/**
	 * Agreement dialog size, 80% of the screen. initDisplay sets it during onCreate.
	 */
	int width;
	int height;
	/**
	 * Agreement dialog, built on first show and kept for later shows.
	 */
	FhAgreementDialog dialog;
	@Override
	public void onClick(View v) {
		// Ids are resolved at runtime by resource name, so each branch compares against a fresh
		// lookup. A view whose id matches no branch gets no action.
		int id = v.getId();
		if(id == MResource.getIdByName(this, "id", "fh_back")){
			this.finish();
		}else if(id == MResource.getIdByName(this, "id", "fh_register_btn")){
			doRegister();
		}else if(id == MResource.getIdByName(this, "id", "fh_phone_edt_clear_img")){
			mPhoneEdt.setText("");
			mPhoneClearImg.setVisibility(View.GONE);
		}else if(id == MResource.getIdByName(this, "id", "fh_verify_edt_clear_img")){
			mVerifyEdt.setText("");
			mVerifyClearImg.setVisibility(View.GONE);
		}else if(id == MResource.getIdByName(this, "id", "fh_get_verify_txt")){
			getVerify();
		}else if(id == MResource.getIdByName(this, "id", "fh_xieyi_hint")){
			showAgreementDialog();
		}else if(id == MResource.getIdByName(this, "id", "fh_jym_img")){
			// no action for this view
		}else if(id == MResource.getIdByName(this, "id", "fh_forget_pwd_txt")){
			// Each navigation branch finishes this screen after starting the next one, so pressing
			// back does not return here.
			Intent mintent = new Intent();
			mintent.setClass(this, ResetPwdActivity.class);
			startActivity(mintent);
			this.finish();
		}else if(id == MResource.getIdByName(this, "id", "fh_register_txt")){
			Intent mintent = new Intent();
			mintent.setClass(this, UserRegisterActivity.class);
			startActivity(mintent);
			this.finish();
		}else if(id == MResource.getIdByName(this, "id", "fh_login_qq_button")){
			// Passes "qq" as the "flag" extra to FhThirdLoginActivity; the branch below passes
			// "weixin" instead.
			Intent mIntent = new Intent();
			mIntent.putExtra("flag", "qq");
			mIntent.setClass(this, FhThirdLoginActivity.class);
			startActivity(mIntent);
			this.finish();
		}else if(id == MResource.getIdByName(this, "id", "fh_login_wx_button")){
			Intent mIntent = new Intent();
			mIntent.putExtra("flag", "weixin");
			mIntent.setClass(this, FhThirdLoginActivity.class);
			startActivity(mIntent);
			this.finish();
		}
	}

	/**
	 * Opens the account-registration screen and closes this one, the same steps as the
	 * fh_register_txt branch of onClick.
	 */
	private void doRegisterUser() {
		Intent mintent = new Intent();
		mintent.setClass(this, UserRegisterActivity.class);
		startActivity(mintent);
		this.finish();
	}
	/**
	 * Writes the real display metrics into DisplayUtil's shared settings and derives the dialog
	 * size from them. For a 1080 x 1920 screen, width becomes 864 and height 1536; the int cast
	 * drops any fraction.
	 */
	private void initDisplay() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		DisplayUtil.setDensity(dm.density);
		DisplayUtil.setScaledDensity(dm.scaledDensity);
		DisplayUtil.setWinSize(dm.widthPixels, dm.heightPixels);
		width = (int)(DisplayUtil.Winwidth*0.8f);
		height = (int)(DisplayUtil.Winheight*0.8f);
	}
	/**
	 * Builds the dialog once, using the width and height from initDisplay, then shows it on every
	 * call.
	 */
	private void showAgreementDialog() {
		
		if(dialog == null){
			dialog = new FhAgreementDialog(this,width,height, MResource.getIdByName(this, "style", "fh_agreement_dialog"));
		}
		dialog.show();
	}

	/**
	 * Checks, in order, that the phone is not blank and is well-formed, then that a network is
	 * available. Each failure shows a toast and sends nothing. The countdown starts before the
	 * request so the text locks at once; onRequest stops it again if the send fails.
	 */
	private void getVerify(){
		String phone = mPhoneEdt.getText().toString();
		//检查手机号
		if(StringUtils.isBlank(phone)){
			ToastUtil.show(this.getApplicationContext(), MResource.getIdByName(this, "string", "fh_phone_is_null"));
			return ;
		}

		if(!StringUtils.isPhonelRight(phone)){
			ToastUtil.show(this.getApplicationContext(), MResource.getIdByName(this, "string", "fh_phone_error_hint"));
			return ;
		}

		if(Utils.isNetWorkAvaiable(getApplicationContext())){
			if(mProgressDialog == null){
				mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			}
			mProgressDialog.setMessage("获取验证码中...");
			mProgressDialog.show();
			if(time == null){
				// 60*1000 ms in total with 1000 ms ticks, so onTick fires about once a second.
				// Calling start again on the reused timer restarts the full 60 seconds.
				time = new TimeCount(60*1000, 1000);
			}
			time.start();

			mNetAsyn = new NetWorkAsyn(this);
			mNetAsyn.setMethod("User-sendLoginCode");
			mNetAsyn.setmResult(this);
			// Utils.isChangeMethod chooses between plain execute and running on the shared pool
			// from ExecutorServiceUtil. The same parameters are passed either way.
			if(Utils.isChangeMethod()){
				mNetAsyn.execute(phone);
			}else {
				mNetAsyn.executeOnExecutor(ExecutorServiceUtil.getInstance(), phone);
			}
		}else {
			ToastUtil.show(this.getApplicationContext(), MResource.getIdByName(this, "string", "fh_net_work_connect_fail_text"));
		}
	}

	/**
	 * Sends the SMS login. Phone and code must not be blank and the phone must be well-formed
	 * before "User-checkLoginCode" is posted.
	 */
	private void doRegister(){
		String phone = mPhoneEdt.getText().toString();
		String verify = mVerifyEdt.getText().toString();
		//检查手机号
		if(StringUtils.isBlank(phone)){
			ToastUtil.show(this.getApplicationContext(), MResource.getIdByName(this, "string", "fh_phone_is_null"));
			return ;
		}
		if(StringUtils.isBlank(verify)){
			ToastUtil.show(this.getApplicationContext(), MResource.getIdByName(this, "string", "fh_verify_is_null"));
			return ;
		}
		if(!StringUtils.isPhonelRight(phone)){
			ToastUtil.show(this.getApplicationContext(), MResource.getIdByName(this, "string", "fh_phone_error_hint"));
			return ;
		}

		if(Utils.isNetWorkAvaiable(getApplicationContext())){
			if(mProgressDialog == null){
				mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			}
			mProgressDialog.setMessage("登录中...");
			mProgressDialog.show();

			mNetAsyn = new NetWorkAsyn(this);
			mNetAsyn.setMethod("User-checkLoginCode");
			mNetAsyn.setmResult(this);
			
			if(Utils.isChangeMethod()){
				// Arguments go in this order: phone, code, then the session key that dealSendSms
				// saved from the last successful send.
				mNetAsyn.execute(phone,verify,mSmsRequestId);
			}else {
				mNetAsyn.executeOnExecutor(ExecutorServiceUtil.getInstance(), phone,verify,mSmsRequestId);
			}
		}else {
			ToastUtil.show(this.getApplicationContext(), MResource.getIdByName(this, "string", "fh_net_work_connect_fail_text"));
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because every findViewById there searches it.
		setContentView(MResource.getIdByName(this, "layout", "fh_layout_sms_login_view"));
		initDisplay();
		// setFinishOnTouchOutside exists from Honeycomb on. Turning it off keeps a dialog-styled
		// window from closing on a tap outside it.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			this.setFinishOnTouchOutside(false);
		}
		initView();
	}

	private void initView(){
		mBackImg = (ImageView)findViewById(MResource.getIdByName(this, "id", "fh_back"));
		mBackImg.setOnClickListener(this);

		mPhoneEdt = (EditText)findViewById(MResource.getIdByName(this, "id", "fh_regiter_phone_edt"));
		mPhoneEdt.addTextChangedListener(this);
		mPhoneEdt.setOnFocusChangeListener(this);
		// The keyboard's Next action on the phone field requests a code. Returning false still
		// lets the default Next handling run.
		mPhoneEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_NEXT ){
					getVerify();
				}
				return false;
			}
		});
		mVerifyEdt = (EditText)findViewById(MResource.getIdByName(this, "id", "fh_register_verify_edt"));
		mVerifyEdt.addTextChangedListener(this);
		mVerifyEdt.setOnFocusChangeListener(this);

		mPhoneClearImg = (ImageView)findViewById(MResource.getIdByName(this, "id", "fh_phone_edt_clear_img"));
		mPhoneClearImg.setOnClickListener(this);

		mVerifyClearImg = (ImageView)findViewById(MResource.getIdByName(this, "id", "fh_verify_edt_clear_img"));
		mVerifyClearImg.setOnClickListener(this);

		mRegisterBtn = (Button)findViewById(MResource.getIdByName(this, "id", "fh_register_btn"));
		mRegisterBtn.setOnClickListener(this);
		mGetVerifyTxt = (TextView)findViewById(MResource.getIdByName(this, "id", "fh_get_verify_txt"));
		mGetVerifyTxt.setOnClickListener(this);
		mForgetPwdTv = (TextView)findViewById(MResource.getIdByName(this, "id", "fh_forget_pwd_txt"));
		mForgetPwdTv.setOnClickListener(this);

		mRegisterTv = (TextView)findViewById(MResource.getIdByName(this, "id", "fh_register_txt"));
		mRegisterTv.setOnClickListener(this);
		findViewById(MResource.getIdByName(this, "id", "fh_xieyi_hint")).setOnClickListener(this);
		// Initial focus goes to the register text, so neither input field starts focused and
		// neither clear icon shows.
		mRegisterTv.setFocusable(true);
		mRegisterTv.setFocusableInTouchMode(true);
		mRegisterTv.requestFocus();
		
		mQQButton = (Button)findViewById(MResource.getIdByName(this, "id", "fh_login_qq_button"));
		mSmsButton = (Button)findViewById(MResource.getIdByName(this, "id", "fh_login_sms_button"));
		mWxButton = (Button)findViewById(MResource.getIdByName(this, "id", "fh_login_wx_button"));
		mWxButton.setOnClickListener(this);
		mQQButton.setOnClickListener(this);
		mSmsButton.setOnClickListener(this);
		// The SMS-login button is hidden on this screen. Its listener is set, but a view that is
		// gone cannot be clicked.
		mSmsButton.setVisibility(View.GONE);
		
		
		// The second third-party button stays visible only when one of the two application flags
		// is set. Otherwise it is removed from the layout.
		if(!MiriVanGameApplication.getmIsFHpad() && !MiriVanGameApplication.isHaiMaWan()){
			findViewById(MResource.getIdByName(this, "id", "fh_login_wx_button")).setVisibility(View.GONE);
		}

	}

	/**
	 * Runs before each edit, so it sees the old length. Typing the first character still finds
	 * length 0 and keeps the clear icon hidden; the icon appears with the second edit. Only the
	 * focused field is updated, and with no focused view it returns early.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		if(getCurrentFocus() == null){
			return ;
		}
		int id = getCurrentFocus().getId();
		if(id == MResource.getIdByName(this, "id", "fh_regiter_phone_edt")){
			if(mPhoneEdt.getText().length() == 0){
				mPhoneClearImg.setVisibility(View.GONE);
			}else {
				mPhoneClearImg.setVisibility(View.VISIBLE);
			}
		}else if(id == MResource.getIdByName(this, "id", "fh_register_verify_edt")){
			if(mVerifyEdt.getText().length() == 0){
				mVerifyClearImg.setVisibility(View.GONE);
			}else {
				mVerifyClearImg.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * The clear icon shows only while its field has focus and already holds text when focus
	 * arrives. Losing focus always hides it.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		int id = v.getId();
		if(id == MResource.getIdByName(this, "id", "fh_regiter_phone_edt")){
			if(hasFocus){
				if(mPhoneEdt.getText().length() > 0){
					mPhoneClearImg.setVisibility(View.VISIBLE);
				}
			}else {
				mPhoneClearImg.setVisibility(View.GONE);
			}
		}else if(id == MResource.getIdByName(this, "id", "fh_register_verify_edt")){
			if(hasFocus){
				if(mVerifyEdt.getText().length() > 0){
					mVerifyClearImg.setVisibility(View.VISIBLE);
				}
			}else {
				mVerifyClearImg.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Both requests share one progress dialog, so it is dismissed first for either reply. Code 0
	 * is handled as success and -1 as a network failure; any other code shows the reply's "data"
	 * text.
	 */
	@Override
	public void onRequest(String method, int code, String jsonObject) {
		LogManager.e("返回的：" + jsonObject);
		if(mProgressDialog!= null ){
			mProgressDialog.dismiss();
		}

		if(method.equals("User-sendLoginCode")){
			dealSendSms(code, jsonObject);
			// cancel alone does not run onFinish, so it is called directly to re-enable the
			// get-code text as soon as a send fails.
			if(code != 0 && time != null){//失败的时候终止定时
				time.cancel();
				time.onFinish();
			}
		}else if(method.equals("User-checkLoginCode")){
			dealRegister(code, jsonObject);
		}
	}

	/**
	 * On success, the raw "data" string is saved under "user" before parsing, and the login flag
	 * is set even if parsing returns null. Only a parsed player gets its auto-login token saved
	 * and a welcome toast. The toast shows the nickname, or the user name when the nickname is
	 * blank.
	 */
	private void dealRegister(int code, String jsonObject) {
		try {
			if(code == 0){
				JSONObject json = new JSONObject(jsonObject);
				String data = json.optString("data");
				PreferenceUtils.getInstance(getApplicationContext()).setPrefrence("user", data);
				MiriVanPlayer player = MiriVanPlayer.parsePlayer(data);
				MiriVanGameApi.setLogin();
				if(player != null){
					PreferenceUtils.getInstance(getApplicationContext()).setPrefrence("user_auto_login", player.getAuto_login_token());
					String des = "";
					if(!StringUtils.isBlank(player.getNickname())){
						des = player.getNickname();
					}else {
						des = player.getUser_name();
					}
					ToastUtil.show(this.getApplicationContext(), "欢迎你，"+des);
				}
				
				// Runs on every successful reply, whether or not a player was parsed.
				doLogin();

			}else if(code == -1){
				ToastUtil.show(this.getApplicationContext(), MResource.getIdByName(this, "string", "fh_net_work_connect_fail_text"));
			}else {
				JSONObject json = new JSONObject(jsonObject);
				String data = json.optString("data");
				ToastUtil.show(this.getApplicationContext(), data);

			}
		} catch (JSONException e) {
			// A malformed reply is only logged. The dialog is already dismissed and the screen
			// stays open.
			e.printStackTrace();
		}
	}

	/**
	 * Announces success with a fixed broadcast action for any registered receiver, then closes the
	 * screen.
	 */
	private void doLogin() {
		sendBroadcast(new Intent("com.fh.game.sdk.sms.login.successfull"));
		this.finish();
	}
	private void dealSendSms(int code, String jsonObject) {
		try {
			if(code == 0){
				JSONObject json = new JSONObject(jsonObject);
				// getJSONObject and getString throw if "data" or the key is missing. The catch
				// then only logs, which leaves mSmsRequestId unchanged and skips the success
				// toast.
				JSONObject data = json.getJSONObject("data");
				mSmsRequestId = data.getString("checkCodeSessionKey");
				ToastUtil.show(this.getApplicationContext(), MResource.getIdByName(this, "string", "fh_send_verify_success"));

			}else if(code == -1){
				ToastUtil.show(this.getApplicationContext(), MResource.getIdByName(this, "string", "fh_net_work_connect_fail_text"));
			}else {
				JSONObject json = new JSONObject(jsonObject);
				String data = json.optString("data");
				ToastUtil.show(this.getApplicationContext(), data);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mProgressDialog != null && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Drives the get-code text. Each tick greys and disables it and shows the seconds left;
	 * onFinish restores the label, the colour and clicking.
	 */
	class TimeCount extends CountDownTimer{  
		public TimeCount(long millisInFuture, long countDownInterval) {  
			super(millisInFuture, countDownInterval);
		}
		@Override  
		public void onFinish() {//计时完毕时触发 
			mGetVerifyTxt.setText(MResource.getIdByName(LoginBySmsActivity.this, "string", "fh_register_get_verify"));
			mGetVerifyTxt.setTextColor(0xff666666);
			mGetVerifyTxt.setEnabled(true);
		}  
		@Override
		public void onTick(long millisUntilFinished){//计时过程显示  
			mGetVerifyTxt.setTextColor(0xff999999);
			mGetVerifyTxt.setEnabled(false);
			// The format string receives whole seconds left; a millisUntilFinished of 59500 gives
			// 59 after integer division.
			String aa = String.format(getString(MResource.getIdByName(LoginBySmsActivity.this, "string", "fh_reget_verify")),millisUntilFinished / 1000);
			mGetVerifyTxt.setText(aa);  
		}  
	}  
}
