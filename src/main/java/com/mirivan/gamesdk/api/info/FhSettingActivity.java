/*
 * A settings screen that opens the account-safety, feedback, notice and about-us screens and
 * handles logout, built on FhBaseActivity, from which it takes the top bar, the player field, the
 * pad flags and the click and request callbacks. Logout always goes through a confirmation dialog.
 * For a player whose user type is -1, a separate prompt comes first, and cancelling that prompt
 * opens the same confirmation. Confirming logs out, closes this screen, broadcasts the SDK close
 * action and removes the floating view.
 */
package com.mirivan.gamesdk.api.info;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.mirivan.gamesdk.api.MiriVanGameApi;
import com.mirivan.gamesdk.api.util.LogManager;
import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.view.FhCommonDialog;

public class FhSettingActivity extends FhBaseActivity {
	/**
	 * Created on the first logout request and reused afterwards.
	 */
	private FhCommonDialog mDialog;
	private Button mLoginOutButton;
	private View mAccountSafeView, mFeedbackView, mNoticeView, mAboutUsView;
	
	@Override
	public void onClick(View v) {
		if (v.getId() == MResource.getIdByName(this, "id", "fh_top_back")) {
			this.finish();
		}else if(v.getId() == MResource.getIdByName(this, "id", "fh_useringo_setting_accountsafe_layout")){
			startActivity(new Intent(this,FhAccountSafeActivity.class));
		}else if(v.getId() == MResource.getIdByName(this, "id", "fh_useringo_setting_feedback_layout")){
			// The feedback screen receives the player id in the "userid" extra.
			Intent intent = new Intent(this,FhFeedbackActivity.class);
			// mMiriVanPlayer comes from the base class and is used without the null check that the
			// logout branch performs.
			intent.putExtra("userid",mMiriVanPlayer.getId());
			startActivity(intent);
		}else if(v.getId() == MResource.getIdByName(this, "id", "fh_useringo_setting_notice_layout")){
			startActivity(new Intent(this, FhNoticeActivity.class));
		}else if(v.getId() == MResource.getIdByName(this, "id", "fh_useringo_setting_aboutus_layout")){
			startActivity(new Intent(this, FhAboutUsActivity.class));
		}else if(v.getId() == MResource.getIdByName(this, "id", "fh_loginout_btn")){
			// For user type -1 the confirmation appears only after the prompt is cancelled; a null
			// player goes straight to the confirmation.
			if(mMiriVanPlayer != null && mMiriVanPlayer.getUser_type() == -1){
				showUpdateDialog(getString(MResource.getStringId(FhSettingActivity.this, "fh_update_account_loginout_error_str")),getString(MResource.getStringId(FhSettingActivity.this, "fh_update_account_loginout_error_prompt_str")), new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						showLoginOutDialog();
					}
				});
			}else{
				showLoginOutDialog();
			}
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout", "fh_userinfo_setting_layout"));
		// Sizing and the top bar come from FhBaseActivity and are set up before this screen's own
		// views.
		setWidth();
		initTopView();
		initView();
	}
	
	private void initView(){
		mAccountSafeView = findViewById(MResource.getIdByName(this, "id", "fh_useringo_setting_accountsafe_layout"));
		
		mFeedbackView = findViewById(MResource.getIdByName(this, "id", "fh_useringo_setting_feedback_layout"));
		mNoticeView = findViewById(MResource.getIdByName(this, "id", "fh_useringo_setting_notice_layout"));
		mAboutUsView = findViewById(MResource.getIdByName(this, "id", "fh_useringo_setting_aboutus_layout"));
		mLoginOutButton = (Button) findViewById(MResource.getIdByName(this, "id", "fh_loginout_btn"));
		
		mLoginOutButton.setOnClickListener(this);
		
		mAccountSafeView.setOnClickListener(this);
		mFeedbackView.setOnClickListener(this);
		mNoticeView.setOnClickListener(this);
		mAboutUsView.setOnClickListener(this);
		this.setTopTitle(getString(MResource.getStringId(getApplicationContext(), "fh_userinfo_setting_str")));
	}
	
	public void showLoginOutDialog(){
        if(mDialog==null){
        	mDialog = new FhCommonDialog(this, MResource.getIdByName(this, "style", "fh_dialog_style"), getString(MResource.getStringId(this, "fh_loginout_dialog_content_str")));
        }
        mDialog.show();
        // On a pad, the dialog window is adjusted after show, using the base class's landscape
        // flag.
        if(mIsPad){
        	setDialogWindowAttr(mDialog, mLandSpace);
        }
		mDialog.setCanceledOnTouchOutside(true);
		// The listener is set each time the dialog is shown, replacing the one set before.
		mDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == MResource.getIdByName(FhSettingActivity.this, "id","fh_dialog_ok")) {
					MiriVanGameApi.doLoginOut();
					FhSettingActivity.this.finish();
					
					// Screens registered for this action, such as FhPayPwdActivity, close when
					// they receive it.
					FhSettingActivity.this.sendBroadcast(new Intent("com.fh.game.sdk.close")
							.setPackage(FhSettingActivity.this.getPackageName()));
					MiriVanGameApi.getInstance().deletFloatView();
				} else if (v.getId() == MResource.getIdByName(
						FhSettingActivity.this, "id", "fh_dialog_cancel")) {
				}
				// Confirm and cancel both end here, so the dialog closes either way.
				mDialog.dismiss();
			}
		});
		
	}
	
	 @Override
	public void onRequest(String method, int code, String result) {
		 // Only logs whatever request result is delivered.
		 LogManager.e("method:"+method+",code:"+code+",json:"+result);
	 }
}
