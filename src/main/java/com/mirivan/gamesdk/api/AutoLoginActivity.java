/*
 * Shows an auto-login screen that waits about two seconds, then sends the saved token as a
 * "User-autoLogin" request and reports the outcome to the game's login listener. A TimeCount
 * countdown triggers doAutoLogin, and the network task calls back onRequest, which passes the
 * reply to dealAutoLogin. Branches record their result in listenCode and errorMsg and then call
 * finish(). onDestroy then reports that pair through onLoginFinish. Trial accounts get an upgrade
 * dialog, and onResume re-checks the account when an upgrade screen returns.
 */
package com.mirivan.gamesdk.api;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

import com.mirivan.gamesdk.api.callback.LoginResult;
import com.mirivan.gamesdk.api.callback.OnLoginFinishedListener;
import com.mirivan.gamesdk.api.http.NetWorkAsyn;
import com.mirivan.gamesdk.api.http.OnRequestResult;
import com.mirivan.gamesdk.api.info.FhBaseActivity;
import com.mirivan.gamesdk.api.info.FhUpdateAccountActivity;
import com.mirivan.gamesdk.api.info.FhUpdateAccountPhoneActivity;
import com.mirivan.gamesdk.api.model.MiriVanPlayer;
import com.mirivan.gamesdk.api.util.DisplayUtil;
import com.mirivan.gamesdk.api.util.ExecutorServiceUtil;
import com.mirivan.gamesdk.api.util.LogManager;
import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.util.PreferenceUtils;
import com.mirivan.gamesdk.api.util.StringUtils;
import com.mirivan.gamesdk.api.util.ToastUtil;
import com.mirivan.gamesdk.api.util.Utils;
import com.mirivan.gamesdk.api.view.FhCommonDialog;
import com.mirivan.gamesdk.api.view.FhTryPlayCommonDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoLoginActivity extends Activity implements OnRequestResult {
	
	private TimeCount time; 
	String userToken; 
	MiriVanPlayer mPlay;
	PreferenceUtils mPreference;
	Button mChangeUserBtn;
	/**
	 * Static, so each new instance's onCreate overwrites it with the application's current
	 * listener.
	 */
	static OnLoginFinishedListener onLoginFinishedListener;
	private NetWorkAsyn mNetAsyn;
	/**
	 * These defaults mean that closing the screen before any reply is reported as code -3 with the
	 * cancel message. This covers the change-user button and the back key. onLoginFinish then
	 * opens LoginActivity.
	 */
	int listenCode = -3;
	String errorMsg = "取消登录";
	
	private MyReceiver mReceiver;
	private FhCommonDialog mFhCommonDialog;
	protected boolean mLandSpace;
	protected boolean mIsPad;
	/**
	 * Set when OK on the success dialog opens the activation screen, so that dismissing the dialog
	 * does not finish this activity.
	 */
	private boolean mIsSkip;
	private MiriVanGameApplication mMiriVanGameApplication;
	public static final int FLAG_AUTOLOGIN = 2;
	private FhTryPlayCommonDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout", "fh_layout_autologin_view"));
		userToken = getIntent().getStringExtra("token");
		// Runs 2000 ms with 1000 ms ticks, and only onFinish acts, so the request starts about two
		// seconds after creation. onDestroy cancels the timer, so tapping change user within that
		// window stops the request from ever being sent.
		if(time == null)time = new TimeCount(2000, 1000);
		time.start();
		// 初始化横竖屏
		int configOrientation = getResources().getConfiguration().orientation;
		// Any other orientation value leaves mLandSpace at its default of false.
		if (configOrientation == Configuration.ORIENTATION_PORTRAIT) {
			mLandSpace = false;
		} else if (configOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			mLandSpace = true;
		}
		initDisplay();
		// 注册短信登录广播接受者
		registerBroadCast();
		mPreference = PreferenceUtils.getInstance(AutoLoginActivity.this);
		onLoginFinishedListener = MiriVanGameApplication.mApp.getOnLoginFinishedListener();
		mChangeUserBtn = (Button)findViewById(MResource.getIdByName(this, "id", "fh_changeuser_btn"));
		mChangeUserBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 切换账号: onDestroy reports the cancel (-3) and opens the login screen
				finish();
			}
		});
	}
	private void initDisplay() {
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		DisplayUtil.setDensity(metrics.density);
		DisplayUtil.setScaledDensity(metrics.scaledDensity);
		DisplayUtil.setWinSize(metrics.widthPixels, metrics.heightPixels);
	}
	private void doAutoLogin() {
		// A blank token returns without finishing, leaving the screen open with no request and the
		// cancel code still set.
		if(StringUtils.isBlank(userToken))return;
		// 使用token进行自动登录
		if (Utils.isNetWorkAvaiable(getApplicationContext())) {
			mNetAsyn = new NetWorkAsyn(AutoLoginActivity.this);
			mNetAsyn.setMethod("User-autoLogin");
			mNetAsyn.setmResult(AutoLoginActivity.this);
			// Utils.isChangeMethod chooses between the task's plain execute and the shared
			// executor from ExecutorServiceUtil. Either way the arguments are the token, then the
			// app id.
			if (Utils.isChangeMethod()) {
				mNetAsyn.execute(userToken,MiriVanGameApplication.getFH_APP_ID());
			} else {
				mNetAsyn.executeOnExecutor(ExecutorServiceUtil.getInstance(),
						userToken, MiriVanGameApplication.getFH_APP_ID());
			}
		}else{
			// Code -1 makes onLoginFinish toast this message and open LoginActivity.
			listenCode = -1;
			errorMsg = "网络连接失败";
			finish();
		}
	}
	/**
	 * 显示试玩账号升级提示界面
	 */
	public void showUpdateDialog(final long befordays) {
		String content ;
		// A positive trial_exp fills the prompt with the time left from Utils.getMinTodayString.
		// Zero or less shows the no-days text instead.
		if(befordays>0){
			content = String.format(getString(MResource.getStringId(this, "fh_update_account_lastdays_prompt_str")), Utils.getMinTodayString(mPlay.getTrial_exp()));
		}else{
			content = getString(MResource.getStringId(this, "fh_update_account_lastdays_no_prompt_str"));
		}
		
		mDialog = new FhTryPlayCommonDialog(AutoLoginActivity.this, MResource.getIdByName(this, "style", "fh_dialog_style"), content);
		mDialog.show();
		// The pad flag is read from the application once and then cached in mIsPad.
		if(mMiriVanGameApplication == null){
			mMiriVanGameApplication = (MiriVanGameApplication) getApplication();
			mIsPad = mMiriVanGameApplication.getIsPad();
		}
		if(mIsPad){
			FhBaseActivity.setDialogWindowAttr(mDialog, mLandSpace);
		}
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int cid = v.getId();
				// Both upgrade buttons tag the intent with FLAG_AUTOLOGIN as "from". dismiss()
				// does not run the cancel listener, so this activity stays open and onResume
				// handles the return.
				if (cid == MResource.getIdByName(AutoLoginActivity.this, "id", "fh_dialog_ok")) {// 短信验证
					Intent i = new Intent(AutoLoginActivity.this, FhUpdateAccountPhoneActivity.class);
					i.putExtra( "from" , FLAG_AUTOLOGIN);
					startActivity(i);

				} else if (cid == MResource.getIdByName(AutoLoginActivity.this, "id", "fh_dialog_cancel")) {// 密码验证
					Intent i = new Intent(AutoLoginActivity.this, FhUpdateAccountActivity.class);
					i.putExtra( "from" , FLAG_AUTOLOGIN);
					startActivity(i);

				} else if (cid == MResource.getIdByName(AutoLoginActivity.this, "id", "fh_close")) {// 关闭
					// cancel() runs the cancel listener below, as does touching outside the
					// dialog.
					mDialog.cancel();
				}
				mDialog.dismiss();
			}
		});
		
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// With days left, listenCode stays 0, so closing still reports success. Otherwise
				// it becomes -3, which sends the user to LoginActivity.
				if (befordays <= 0) {
					listenCode = -3;
					errorMsg = "账号已经过期";
				}
				finish();
			}
		});
	}
	public void showLoginSuccessFullDialog() {
		// Built once and reused on later calls.
		if(mFhCommonDialog == null){
			mFhCommonDialog = new FhCommonDialog(AutoLoginActivity.this, MResource
					.getIdByName(this, "style", "fh_dialog_style"), getString(MResource.getStringId(
					this, "fh_qqlogin_successfull_content")));
		}
		mFhCommonDialog.show();
	
		if(mMiriVanGameApplication == null){
			mMiriVanGameApplication = (MiriVanGameApplication) getApplication();
			mIsPad = mMiriVanGameApplication.getIsPad();
		}
		if(mIsPad){
			FhBaseActivity.setDialogWindowAttr(mFhCommonDialog, mLandSpace);
		}
		mFhCommonDialog.setCanceledOnTouchOutside(true);
		mFhCommonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Only the OK path sets mIsSkip before dismissing. The cancel button and an
				// outside touch therefore finish the activity.
				if(!mIsSkip){
					finish();
				}
			}
		});
		mFhCommonDialog.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int cid = v.getId();
				if (cid == MResource.getIdByName(AutoLoginActivity.this, "id", "fh_dialog_ok")) {// 跳转激活界面
					mIsSkip = true;
					Intent i = new Intent();
					i.setClass(AutoLoginActivity.this, FhActivateActivity.class);
					startActivity(i);
				} else if (cid == MResource.getIdByName(AutoLoginActivity.this, "id", "fh_dialog_cancel")) {
					
				} 
				mFhCommonDialog.dismiss();
			}
		});
	}
	public void onRequest(String method, int code, String response) {
		try {
			// Other method names are ignored. A JSONException records -2 but does not finish the
			// activity here.
			if(method.equals("User-autoLogin")){
				dealAutoLogin(code,response);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			listenCode = -2;
			errorMsg = "异常错误";
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// mPlay stays null until a successful reply, so the first resume does nothing. After an
		// upgrade screen returns, user info is reloaded. A user still of type -1 with trial_exp of
		// zero or less is logged out with the cancel code. Either way, the activity finishes.
		if(mPlay!=null){
			 mPlay = MiriVanGameApi.getUserInfo();
			 if(mPlay!=null && mPlay.getUser_type() == -1 && mPlay.getTrial_exp()<=0){
				listenCode = -3;
				errorMsg = "账号已经过期";
				MiriVanGameApi.setLogout();
			 }
			 finish();
		}
	}
	private void registerBroadCast() {
		mReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.fh.game.sdk.sms.login.successfull");
		registerReceiver(mReceiver, filter);
	}
	public void dealAutoLogin(int code, String response) throws JSONException {
		LogManager.e(response);
		// The server code becomes the result that onDestroy reports.
		listenCode = code;
		if (code == 0) {
			JSONObject loginObject = new JSONObject(response);
			String data = loginObject.optString("data");
			
			// The raw data is stored under "user" and the auto-login token under "user_auto_login"
			// before the account type is checked.
			mPreference.setPrefrence("user", data);
			errorMsg = "登录成功";
			mPlay = MiriVanPlayer.parsePlayer(data);
			mPreference.setPrefrence("user_auto_login", mPlay.getAuto_login_token());
			String nickname = "";
			if (!StringUtils.isBlank(mPlay.getNickname())) {
				nickname = mPlay.getNickname();
			} else {
				nickname = mPlay.getUser_name();
			}
			MiriVanGameApi.setLogin();
			// Type -1 is the trial case. For example, trial_exp 3 gives a welcome toast and the
			// days-left prompt, while 0 gives no toast and the no-days prompt.
			if (mPlay.getUser_type() == -1) {
				if(mPlay.getTrial_exp()>0){
					ToastUtil.show(getApplicationContext(), "欢迎你，"+nickname);
				}
				showUpdateDialog(mPlay.getTrial_exp());
			} else {
				ToastUtil.show(getApplicationContext(), "欢迎你，"+nickname);
				finish();
			}
			
		} else if (code == -1) {
			errorMsg = "网络连接失败";
			ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_net_work_connect_fail_text"));
			finish();
		} else {
			// For other codes, the response's data field becomes the message, except that -2 uses
			// the network-error string resource.
			String data = new JSONObject(response).optString("data");
			if(code == -1 || code == -2){
				errorMsg = getString(MResource.getIdByName(this, "string", "fh_net_error_hint"));
			}else{
				errorMsg = data;
			}
			ToastUtil.show(getApplicationContext(), errorMsg);
			finish();
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The result is reported first. Cancelling the timer stops doAutoLogin from running after
		// destruction. The pending request is also cancelled and the receiver unregistered.
		onLoginFinish(listenCode,errorMsg);
		if(time != null){
			time.cancel();
		}
		if(mNetAsyn != null){
			mNetAsyn.cancel(true);
		}
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}
	
	public void onLoginFinish(final int code,final String errorMsg) {
			if(code == 0){
				// getToken returns the check-login token, not the auto-login token. getToken and
				// getUserId return null when no player was parsed.
				onLoginFinishedListener.OnLoginFinishedListener(new LoginResult() {
					@Override
					public int getCode() {
						return code;
					}
					@Override
					public String getToken() {
						if (mPlay!=null)
							return mPlay.getCheck_login_token();
						return null;
					}
					@Override
					public String getUserId() {
						if (mPlay!=null)
							return mPlay.getId();
						return null;
					}
					@Override
					public String getErrorMsg() {
						return errorMsg;
					}
				});
			}else{
				// Only -1 is toasted here. Every non-zero code opens LoginActivity.
				if(code == -1 ){
					ToastUtil.show(getApplicationContext(), errorMsg);
				}
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			}
	}
	
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is rechecked before finishing. finish then reports whatever listenCode
			// currently holds.
			if("com.fh.game.sdk.sms.login.successfull".equals(intent.getAction())){
				finish();
			}
		}
	}
	
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onFinish() {
			doAutoLogin();
		}
		
		/**
		 * Ticks are ignored; only the final expiry matters.
		 */
		public void onTick(long millisUntilFinished) {
		}
	}
}
