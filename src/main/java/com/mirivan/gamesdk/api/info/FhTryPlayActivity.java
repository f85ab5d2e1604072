/*
 * Shows a dialog-style screen that creates a trial account as soon as it opens, then displays that
 * account's username and password. onCreate measures the screen, registers a receiver for a close
 * broadcast, binds the views and calls doRegister. doRegister starts an asynchronous
 * "User-addTrialUser" request, and its result comes back through onRequest into dealRegister. On
 * success, the account data is saved to preferences and shown on screen. Closing or confirming
 * then broadcasts the credentials for login. The receiver is unregistered in onDestroy.
 */
package com.mirivan.gamesdk.api.info;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirivan.gamesdk.api.http.NetWorkAsyn;
import com.mirivan.gamesdk.api.http.OnRequestResult;
import com.mirivan.gamesdk.api.model.MiriVanPlayer;
import com.mirivan.gamesdk.api.util.DisplayUtil;
import com.mirivan.gamesdk.api.util.ExecutorServiceUtil;
import com.mirivan.gamesdk.api.util.LogManager;
import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.util.PreferenceUtils;
import com.mirivan.gamesdk.api.util.ToastUtil;
import com.mirivan.gamesdk.api.util.Utils;
import com.mirivan.gamesdk.api.view.FhProgressView;

import org.json.JSONObject;

public class FhTryPlayActivity extends Activity implements View.OnClickListener, OnRequestResult{
	
	private ImageView mBackImg;
	private Button mRegisterBtn;
	private NetWorkAsyn mNetAsyn;
	private CloseBroadcastReceiver mBroadcastReceiver;
	private TextView mXieyiTxt;
	
	private RelativeLayout mUserinfoLayout;
	private TextView mUserTextView;
	private TextView mPwdTextView;
	private LinearLayout mRegisterPhoneLayout;
	private FhProgressView mFhProgressView;
	MiriVanPlayer mPlay;
	private View mUpdateView;
	private View mPhoneView;
	/**
	 * Set by initDisplay to 80% of the window's width and height in pixels.
	 */
	int width,height;
	
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The close icon and the login button both go through doLogin, so dismissing the screen
		// still hands over an account once one has been created.
		if(id == MResource.getIdByName(this, "id", "fh_close")){
			doLogin();
		}else if(id == MResource.getIdByName(this, "id", "fh_login_btn")){
			doLogin();
		}else if(id == MResource.getIdByName(this, "id", "fh_update_txt")){
			startActivity(new Intent(this,FhUpdateAccountActivity.class));
		}else if(id == MResource.getIdByName(this, "id", "fh_phone_txt")){
			startActivity(new Intent(this,FhUpdateAccountPhoneActivity.class));
		}
	}
	
	
	private void initDisplay(){
		DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        DisplayUtil.setDensity(dm.density);
        DisplayUtil.setScaledDensity(dm.scaledDensity);
        DisplayUtil.setWinSize(dm.widthPixels,dm.heightPixels);
        
        // The int cast truncates the result; for example, a 1280-pixel-wide window gives 1024.
        width = (int)(DisplayUtil.Winwidth*0.8f);
        height = (int)(DisplayUtil.Winheight*0.8f);
	}
	
	private void doRegister(){
		if(Utils.isNetWorkAvaiable(getApplicationContext())){
			
			// The back icon is hidden while the request is in flight, and the finally block in
			// dealRegister shows it again whatever the outcome.
			mBackImg.setVisibility(View.GONE);
			
			mNetAsyn = new NetWorkAsyn(this);
			mNetAsyn.setMethod("User-addTrialUser");
			mNetAsyn.setmResult(this);
			
			// Utils.isChangeMethod decides between a plain execute and running the task on the
			// pool from ExecutorServiceUtil.
			if(Utils.isChangeMethod()){
				mNetAsyn.execute();	
			}else{
				mNetAsyn.executeOnExecutor(ExecutorServiceUtil.getInstance());
			}
		}else{
			// No request is sent in this case; the progress view's reload listener calls
			// doRegister again so the user can retry.
			mFhProgressView.showErrorMessage(getString(MResource.getIdByName(this,"string","fh_net_work_connect_fail_text")));
		}
	}
	
	@SuppressLint("NewApi") 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout", "fh_layout_tryplay_view"));
		initDisplay();
		// setFinishOnTouchOutside exists only from API level 11. Setting it to false keeps a tap
		// outside the window from closing the screen before an account is handed over.
		if(android.os.Build.VERSION.SDK_INT>=11){
			setFinishOnTouchOutside(false);
		}
		
		mBroadcastReceiver = new CloseBroadcastReceiver();
	    IntentFilter filter = new IntentFilter("com.fh.game.sdk.close");
	    // The receiver is registered before any request starts, and onDestroy unregisters it.
	    registerReceiver(mBroadcastReceiver, filter);
		initView();
		
		doRegister();
	}
	
	private void initView(){
		mBackImg = (ImageView)findViewById(MResource.getIdByName(this, "id", "fh_close"));
		mBackImg.setOnClickListener(this);
		mRegisterBtn = (Button)findViewById(MResource.getIdByName(this, "id", "fh_login_btn"));
		mRegisterBtn.setOnClickListener(this);
		mUserTextView = (TextView)findViewById(MResource.getIdByName(this, "id", "fh_login_user_textview"));
		mPwdTextView = (TextView)findViewById(MResource.getIdByName(this, "id", "fh_login_pwd_textview"));
		mFhProgressView = (FhProgressView)findViewById(MResource.getIdByName(this, "id", "fh_progress_view"));
		
		mUserinfoLayout = (RelativeLayout)findViewById(MResource.getIdByName(this, "id", "fh_userinfo_view"));
		mUpdateView = findViewById(MResource.getIdByName(this, "id", "fh_update_txt"));
		mPhoneView = findViewById(MResource.getIdByName(this, "id", "fh_phone_txt"));
		mUpdateView.setOnClickListener(this);
		mPhoneView.setOnClickListener(this);
		
		// The progress view shows a loading message before doRegister runs, and its reload click
		// is wired to retry the registration.
		mFhProgressView.show();
		mFhProgressView.showLoadingMessage(getResources().getString(MResource.getIdByName(this,"string","fh_try_play_create_accounting")));
		mFhProgressView.setClickListen(new FhProgressView.ReLoadingClickListener() {
			
			@Override
			public void onClick() {
				doRegister();
			}
		});
	}


	@Override
	public void onRequest(String method, int code, String json) {
		// Only the trial-user method is handled; results for any other method are ignored.
		if(method.equals("User-addTrialUser")){
			dealRegister(code, json);
		}
	}
	
	private void dealRegister(int code, String json){
		// Code 0 is treated as success and -1 as a network failure; any other code is a server
		// error whose "data" field is shown as the message.
		LogManager.e("code:" + code);
		try{
			if(code == 0){
				JSONObject jsonObject = new JSONObject(json);
				String data = jsonObject.optString("data");	
				// The raw data string is saved before it is parsed. If parsePlayer returns null,
				// the string stays saved but the credentials are never shown and no auto-login
				// token is stored.
				PreferenceUtils.getInstance(getApplicationContext()).setPrefrence("user", data);
				mPlay = MiriVanPlayer.parsePlayer(data);
				if(mPlay != null){
					ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_try_play_register_success"));
					mFhProgressView.hiddle();
					mUserinfoLayout.setVisibility(View.VISIBLE);
					mUserTextView.setText(mPlay.getUser_name());
					mPwdTextView.setText(mPlay.getPassword());
					PreferenceUtils.getInstance(getApplicationContext()).setPrefrence("user_auto_login", mPlay.getAuto_login_token());
				}
			}else if(code == -1){
				mFhProgressView.showErrorMessage(getString(MResource.getIdByName(this,"string","fh_net_work_connect_fail_text")));
			}else{
				JSONObject jsonObject = new JSONObject(json);
				String data = jsonObject.optString("data");
				mFhProgressView.showErrorMessage(data);
			}
		}catch(Exception e){
			e.printStackTrace();
			mFhProgressView.showErrorMessage(getString(MResource.getIdByName(this,"string","fh_try_play_register_error")));
		}finally{
			mBackImg.setVisibility(View.VISIBLE);
		}
	}
	
	// Broadcasts the new trial account's credentials so the SDK can log it in
	private void doLogin(){
		// With no account created, closing simply finishes the activity without broadcasting.
		if(mPlay == null){
			finish();
		}else{
			Intent intent = new Intent("com.bianfeng.feihuosdk.login");
			// setPackage limits delivery of the broadcast to receivers in this app's own package.
			intent.setPackage(getPackageName());
			intent.putExtra("username", mPlay.getUser_name());
			intent.putExtra("pwd", mPlay.getPassword());
			sendBroadcast(intent);
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mBroadcastReceiver != null){
			unregisterReceiver(mBroadcastReceiver);
		}
	}
	
	public class CloseBroadcastReceiver extends BroadcastReceiver {

	    @Override
	    public void onReceive(Context context, Intent intent) {
	      
	        String action = intent.getAction();
	        // Another part of the SDK can close this screen by sending this action.
	        if ("com.fh.game.sdk.close".equals(action)) {
	            //finish一个Activity
	        	finish();
	        }
	    }
	}
}
