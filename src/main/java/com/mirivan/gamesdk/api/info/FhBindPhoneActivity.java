/*
 * Screen for binding a phone number to the current player: the user enters a number, asks for an
 * SMS code through the "User-sendSms" request, then sends number and code through
 * "User-bindMobile". Both requests run on NetWorkAsyn with this activity as the result callback,
 * and onRequest routes each reply by method name to its handler after dismissing the shared
 * progress dialog. A 60-second TimeCount disables the get-code link after each request and is
 * reset early if sending fails. The jym field, session key and validation flag are inherited from
 * FhJymActivity, and a close broadcast or a successful bind finishes the screen.
 */
package com.mirivan.gamesdk.api.info;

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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivan.gamesdk.api.MiriVanGameApi;
import com.mirivan.gamesdk.api.FhJymActivity;
import com.mirivan.gamesdk.api.http.NetWorkAsyn;
import com.mirivan.gamesdk.api.http.OnRequestResult;
import com.mirivan.gamesdk.api.model.MiriVanPlayer;
import com.mirivan.gamesdk.api.util.DisplayUtil;
import com.mirivan.gamesdk.api.util.ExecutorServiceUtil;
import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.util.PreferenceUtils;
import com.mirivan.gamesdk.api.util.StringUtils;
import com.mirivan.gamesdk.api.util.ToastUtil;
import com.mirivan.gamesdk.api.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, text, focus and network-result listener, so each callback branches on a
 * view id or a request method name.
 */
public class FhBindPhoneActivity extends FhJymActivity implements View.OnClickListener,TextWatcher,View.OnFocusChangeListener, OnRequestResult {

	private ImageView mBackImg,mPhoneClearImg,mVerifyClearImg;
	private EditText mPhoneEdt,mVerifyEdt;
	/**
	 * Created on the first code request and reused afterwards; each start restarts the full 60 s
	 * countdown.
	 */
	private TimeCount time;
	private NetWorkAsyn mNetAsyn;
	private ProgressDialog mProgressDialog;
	private Button mBindBtn;
	private TextView mGetVerifyTxt,mTitleTextView;
	private int mFlag;//0 绑定，1绑定成功后广播验证码，2修改手机号
	private MiriVanPlayer mMiriVanPlayer;
	/**
	 * Registered in onCreate through initBrocast and unregistered in onDestroy.
	 */
	private MyBroadcastReceiver myBroadcastReceiver;
	/**
	 * Code last submitted for binding, kept so dealBind can forward it when mFlag is 1.
	 */
	private String mSmsCode;
	@Override
	public void onClick(View v) {

		// View ids are resolved by name at run time through MResource, so each branch compares
		// against a lookup rather than a constant.
		int vId = v.getId();

		if (vId == MResource.getIdByName(this, "id", "fh_back")) {
			finish();
		} else if (vId == MResource.getIdByName(this, "id", "fh_bind_btn")) {//绑定

			doBindMobile();

		} else if (vId == MResource.getIdByName(this, "id", "fh_phone_edt_clear_img")) {//清除手机编辑
			mPhoneEdt.setText("");
			mPhoneClearImg.setVisibility(View.GONE);
		}else if (vId == MResource.getIdByName(this, "id", "fh_verify_edt_clear_img")) {//清除验证码编辑
			mVerifyEdt.setText("");

			mVerifyClearImg.setVisibility(View.GONE);
		}else if (vId == MResource.getIdByName(this, "id", "fh_get_verify_txt")) {//获取验证码
			getVerify();

		}else if(vId == MResource.getIdByName(this, "id", "fh_jym_img")){//刷新验证码
			// Reloads the jym image for the current phone number, using the inherited mImageSrc.
			loadSmsJymImage(mPhoneEdt.getText().toString(),mImageSrc);
		}

	}

	int width,height;
	/**
	 * Stores the screen metrics in DisplayUtil and keeps 80% of the window size, e.g. a 1080x1920
	 * window gives width 864 and height 1536.
	 */
	private void  initDisplay(){
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		DisplayUtil.setDensity(metrics.density);
		DisplayUtil.setScaledDensity(metrics.scaledDensity);
		DisplayUtil.setWinSize(metrics.widthPixels, metrics.heightPixels);
		width = (int) (DisplayUtil.Winwidth *0.8f);
		height = (int) (DisplayUtil.Winheight *0.8f);
	}
	//获取验证码
	private void getVerify() {
		String account = mPhoneEdt.getText().toString();//获取手机号码
		String mJym = mJymEditText.getText().toString();//验证码
		if (StringUtils.isBlank(account)) {// 手机号码为空
			ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_phone_is_null"));
			return;
		}
		
		if (!StringUtils.isPhonelRight(account)) {
			ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_bind_phone_error"));
			return;
		}

		// The inherited mIsNeedValidateCode decides whether the jym field must be filled before an
		// SMS is requested.
		if(mIsNeedValidateCode){//判断是否输入了
			if (StringUtils.isBlank(mJym)) {
				ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_jym_is_null"));
				return;
			}
		}
		
		if (Utils.isNetWorkAvaiable(getApplicationContext())) {

			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			}
			mProgressDialog.setMessage("获取验证码中...");
			mProgressDialog.show();
			// The countdown starts before the reply arrives; onRequest cancels and resets it if
			// sending fails, so the link becomes usable again.
			if (time == null) {
				time = new TimeCount(60 * 1000, 1000);//60秒，1秒执行一次
			}
			time.start();
			mNetAsyn = new NetWorkAsyn(this);//发验证码接口
			mNetAsyn.setMethod("User-sendSms");
			mNetAsyn.setmResult(this);
			// Utils.isChangeMethod picks plain execute or the shared executor from
			// ExecutorServiceUtil; arguments are the phone number, the literal "bind", the
			// inherited session key and the jym code, in that order.
			if (Utils.isChangeMethod()) {
				mNetAsyn.execute(account, "bind",mSessionKey,mJym);
			} else {
				mNetAsyn.executeOnExecutor(ExecutorServiceUtil.getInstance(),account, "bind",mSessionKey,mJym);
			}
		} else {
			ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_net_work_connect_fail_text"));
		}
	}
	
	//绑定手机号
	private void doBindMobile(){
		String account = mPhoneEdt.getText().toString();
		String verifyCode = mVerifyEdt.getText().toString();

		if (StringUtils.isBlank(account)) {// 手机号码为空
			ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_phone_is_null"));
			return;
		}
		
		if(StringUtils.isBlank(verifyCode)){
			ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_verify_is_null"));
			return ;
		}
		if(!StringUtils.isPhonelRight(account)){
			ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_phone_error_hint"));
			return ;
		}
		
		// Saved before the network check so dealBind can broadcast the same code the bind was made
		// with.
		mSmsCode = verifyCode;
		
		if(Utils.isNetWorkAvaiable(getApplicationContext())){
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			}
			mProgressDialog.setMessage("绑定中...");
			mProgressDialog.show();
			
			mNetAsyn = new NetWorkAsyn(this);
			mNetAsyn.setMethod("User-bindMobile");
			mNetAsyn.setmResult(this);
			
			if (Utils.isChangeMethod()) {
				// mMiriVanPlayer is assumed non-null here; onCreate finishes the screen when no
				// user is logged in.
				mNetAsyn.execute(mMiriVanPlayer.getId(), account, verifyCode);
			} else {
				mNetAsyn.executeOnExecutor(ExecutorServiceUtil.getInstance(), mMiriVanPlayer.getId(), account, verifyCode);
			}
		}else{
			ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_net_work_connect_fail_text"));
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout", "fh_bind_phone_view"));
		//获取手机屏幕分辨率的密度等
		initDisplay();
		
		// setFinishOnTouchOutside exists from API 11 on, which is why the call is version-guarded
		// and NewApi is suppressed.
		if(Build.VERSION.SDK_INT >= 11) {
			setFinishOnTouchOutside(false);
		}
		
		// An intent without the extra falls back to 0.
		mFlag = getIntent().getIntExtra("flag", 0);
		mMiriVanPlayer = MiriVanGameApi.getUserInfo();
		
		boolean isIsland = getIntent().getBooleanExtra("island", false);//是否横向
		if(isIsland){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横向
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//垂直
		}
		// finish() does not leave onCreate, so the receiver and views below are still set up, and
		// onDestroy can always unregister the receiver.
		if(mMiriVanPlayer == null){
			finish();
		}
		initBrocast();
		initView();
	}	
				//注册广播接收者，收到关闭广播时结束当前activity
	public void initBrocast(){
		myBroadcastReceiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter("com.fh.game.sdk.close");
		registerReceiver(myBroadcastReceiver, filter);
	}
	 public class MyBroadcastReceiver extends BroadcastReceiver {   
	        @Override  
	        public void onReceive(Context context, Intent intent) {  
	            if("com.fh.game.sdk.close".equals(intent.getAction())) {   
	                finish();  
	                
	            }   
	        } 
	 }
	
	
	private void initView() {
		mBackImg = (ImageView) findViewById(MResource.getIdByName(this, "id", "fh_back"));//返回按钮
		mBackImg.setOnClickListener(this);
		
		mPhoneEdt = (EditText) findViewById(MResource.getIdByName(this, "id", "fh_regiter_phone_edt"));//手机号码
		mPhoneEdt.addTextChangedListener(this);
		mPhoneEdt.setOnFocusChangeListener(this);
		mPhoneEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			//发验证码
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning false lets the editor still run its default next action after the code
				// request has been started.
				if(actionId == EditorInfo.IME_ACTION_NEXT){
					getVerify();
				}
				
				return false;
			}
		}); 
		
		mTitleTextView = (TextView) findViewById(MResource.getIdByName(this, "id", "fh_bind_promt"));
		
		mVerifyEdt = (EditText) findViewById(MResource.getIdByName(this, "id", "fh_register_verify_edt"));//验证码
		mVerifyEdt.addTextChangedListener(this);
		mVerifyEdt.setOnFocusChangeListener(this);
		
		mPhoneClearImg = (ImageView) findViewById(MResource.getIdByName(this, "id", "fh_phone_edt_clear_img"));//清理手机输入
		mPhoneClearImg.setOnClickListener(this);
		
		mVerifyClearImg = (ImageView) findViewById(MResource.getIdByName(this, "id", "fh_verify_edt_clear_img"));//清理验证码输入
		mVerifyClearImg.setOnClickListener(this);
		
		
		mBindBtn = (Button) findViewById(MResource.getIdByName(this, "id", "fh_bind_btn"));//绑定按钮
		mBindBtn.setOnClickListener(this);

		mGetVerifyTxt = (TextView) findViewById(MResource.getIdByName(this, "id", "fh_get_verify_txt"));//获取验证码
		mGetVerifyTxt.setOnClickListener(this);
		// In mode 2 the prompt text is switched to the change-number wording; the other modes keep
		// the layout's text.
		if(mFlag == 2){
			mTitleTextView.setText(getString(MResource.getStringId(this, "fh_change_mobile_input_str")));
		}
		// Inherited set-up of the jym views from FhJymActivity.
		iniJymView();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Runs before the edit is applied, so the length checks see the old content; only the
		// focused field's clear icon is updated.
		if(getCurrentFocus() == null){
			return ;
		}
		int id = getCurrentFocus().getId();
		
		if(id == MResource.getIdByName(this, "id", "fh_regiter_phone_edt")){//手机号码
			if(mPhoneEdt.getText().length() == 0){
				mPhoneClearImg.setVisibility(View.GONE);
			}else{
				mPhoneClearImg.setVisibility(View.VISIBLE);
			}
		}else if(id == MResource.getIdByName(this, "id", "fh_register_verify_edt")){//验证码
			if(mVerifyEdt.getText().length() == 0){
				mVerifyClearImg.setVisibility(View.GONE);
			}else{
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
	 * Clear icons show only on the focused field and only when it holds text; losing focus always
	 * hides them.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		int vId = v.getId();

		if (vId == MResource.getIdByName(this, "id", "fh_regiter_phone_edt")) {
			if(hasFocus){
				if(mPhoneEdt.getText().length() > 0){
					mPhoneClearImg.setVisibility(View.VISIBLE);
				}
			}else{
				mPhoneClearImg.setVisibility(View.GONE);
			}

		} else if (vId == MResource.getIdByName(this, "id", "fh_register_verify_edt")) {
			if(hasFocus){
				if(mVerifyEdt.getText().length() > 0){
					mVerifyClearImg.setVisibility(View.VISIBLE);
				}
			}else{
				mVerifyClearImg.setVisibility(View.GONE);
			}
		}
	}
	
	 //重新设置获取验证码的状态
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores label, colour and clickability; onRequest also calls this directly after
			// cancelling the timer on a failed send.
			mGetVerifyTxt.setText(MResource.getIdByName(FhBindPhoneActivity.this, "string", "fh_register_get_verify"));
			mGetVerifyTxt.setTextColor(0xff666666);
			mGetVerifyTxt.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Called about once a second; millisUntilFinished / 1000 fills the format string, e.g.
			// 42,300 ms shows 42.
			mGetVerifyTxt.setEnabled(false);
			String tip = String.format(getString(MResource.getIdByName(FhBindPhoneActivity.this, "string", "fh_reget_verify")), millisUntilFinished / 1000);
			mGetVerifyTxt.setTextColor(0xff999999);
			mGetVerifyTxt.setText(tip);
		}
	}
	
	/**
	 * Same reset as TimeCount.onFinish, without touching the timer.
	 */
	public void setGetVerifyText(){
		mGetVerifyTxt.setText(MResource.getIdByName(FhBindPhoneActivity.this, "string", "fh_register_get_verify"));
		mGetVerifyTxt.setTextColor(0xff666666);
		mGetVerifyTxt.setEnabled(true);
	}
	
	@Override
	public void onRequest(String method, int code, String json) {
		
		if(mProgressDialog != null){
			mProgressDialog.dismiss();
		}
		
		// A non-zero send result cancels the countdown and resets the link at once, so the user
		// can request another code.
		if(method.equals("User-sendSms")){
			dealSendSms(mPhoneEdt.getText().toString(),code, json);//发验证码结果
			if(code != 0){//发验证码失败
				if(time != null){
					time.cancel();
					time.onFinish();
				}
			}
			

		}else if (method.equals("User-bindMobile")){
			dealBind(code, json);
			
		}else if(method.equals("User-getVerifyCode")){
			dealFreshJymCode(mPhoneEdt.getText().toString(), code, json);
		}
		
	}

	/**
	 * Code 0 stores the reply's data string as the "user" preference, shows a toast, broadcasts
	 * the code when mFlag is 1 and closes the screen; -1 shows the network failure toast; any
	 * other code shows the server's data field as the message. A reply that is not valid JSON only
	 * prints the stack trace and leaves the screen open.
	 */
	private void dealBind(int code, String json) {
		try {
			if(code == 0){
				JSONObject body = new JSONObject(json);
				// 获取key为data的键的值
				String data = body.optString("data");
				PreferenceUtils.getInstance(this).setPrefrence("user", data);// 保存user
				ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_bind_success"));
				if (mFlag == 1) {
					Intent intent = new Intent("com.pay.blind.mobile");
					intent.putExtra("smscode", mSmsCode);
					// setPackage limits delivery of the code broadcast to receivers inside this
					// app.
					intent.setPackage(getPackageName());
					sendBroadcast(intent);
				}
				
				finish();
				
			}else if(code == -1){
				ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_net_work_connect_fail_text"));
				
			}else{
				JSONObject body = new JSONObject(json);
				// 获取key为data的键的值
				String data = body.optString("data");
				ToastUtil.show(getApplicationContext(), data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in initBrocast.
		unregisterReceiver(myBroadcastReceiver);
		if(mProgressDialog != null && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
	}
}
