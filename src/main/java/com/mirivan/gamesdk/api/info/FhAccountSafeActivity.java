/*
 * Account security screen, where rows for phone binding, login safety, pay and login password
 * changes and identity verification each lead to a dialog or another activity. Every row click
 * goes through onClick, which first checks the user type of mMiriVanPlayer; for type -1 an upgrade
 * dialog is shown instead, and for some rows cancelling that dialog still goes on with the action.
 * onResume and initUserInfo set row state from the player record. Changing the pay password runs a
 * chain of dialogs that ends in FhPayPwdActivity.
 */
package com.mirivan.gamesdk.api.info;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mirivan.gamesdk.api.FhActivateActivity;
import com.mirivan.gamesdk.api.IdentityActivity;
import com.mirivan.gamesdk.api.util.LogManager;
import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.util.StringUtils;
import com.mirivan.gamesdk.api.view.FhCommonDialog;
import com.mirivan.gamesdk.api.view.FhRestPayPwdDialog;

/**
 * 账号安全页面
 */
public class FhAccountSafeActivity extends FhBaseActivity {
	
	/**密保*/
	private View mMobileBlindView;
	
	/**登录安全---绑定手机*/
	private View mLoginSafeView;
	
	/**修改支付密码*/
	private View mModifyPaypwdView;

	/**修改登录密码*/
	private View mModifyLoginpwdView;
	
	/**分隔线*/
	private View mLine;
	
	/**实名认证*/
	private View mIdentityView;
	private TextView mIdentityIconView;
	
	/**实名认证提示红点*/
	private View mIdentityPointView;
	
	/**提示对话框*/
	private FhCommonDialog mDialog;

	private FhCommonDialog mBlindDialog;

	private FhRestPayPwdDialog mFhRestPayPwdDialog;
	/**
	 * Dispatches on the clicked view's id, which MResource resolves by name on each comparison, so
	 * the layout ids must keep these names.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		if (id == MResource.getIdByName(this, "id", "fh_top_back")) {
			finish();
			
		} else if (id == MResource.getIdByName(this, "id", "fh_useringo_accountsafe_loginsafe_layout")) {// 登录安全
			// For user type -1 the upgrade dialog replaces the action, and its cancel listener
			// does nothing, so this row stays blocked.
			if (mMiriVanPlayer != null && mMiriVanPlayer.getUser_type() == -1) {
				showUpdateDialog(getString(MResource.getStringId(this, "fh_update_account_changinfo_error_str")), getString(MResource.getStringId(this, "fh_try_play_promt")), new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						
					}
				});
				return;
			}
			// Reached when mMiriVanPlayer is null as well, which would throw here; the same holds
			// for the later rows that read the player after the type check.
			if (StringUtils.isBlank(mMiriVanPlayer.getMobile())) {// 未绑定手机
				// With no mobile bound the user is offered binding first; with one bound they go
				// straight to the device check screen.
				showBlindMobile();
			}else{
				toCheckPhoneDevice();
			}
		} else if (id == MResource.getIdByName(this, "id", "fh_useringo_accountsafe_modify_paypwd_layout")) {// 修改支付密码
			// Unlike the login row, cancelling the upgrade dialog here still opens the
			// pay-password prompt, so the action is put off rather than refused.
			if (mMiriVanPlayer != null && mMiriVanPlayer.getUser_type() == -1) {
				showUpdateDialog(getString(MResource.getStringId(this, "fh_update_account_changinfo_error_str")), getString(MResource.getStringId(this, "fh_try_play_promt")), new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						showEditPWdDialog();
					}
				});
				return;
			}
			showEditPWdDialog();
		} else if (id == MResource.getIdByName(this, "id", "fh_useringo_accountsafe_modify_loginpwd_layout")) {// 修改登录密码
			if (mMiriVanPlayer != null && mMiriVanPlayer.getUser_type() == -1) {
				showUpdateDialog(getString(MResource.getStringId(this, "fh_update_account_changpwd_error_str")), getString(MResource.getStringId(this, "fh_update_account_changpwd_error_prompt_str")), new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						
					}
				});
				return;
			}
			Intent changePsw = new Intent(this, FhChangePswActivity.class);
			changePsw.putExtra("userid", mMiriVanPlayer.getId());
			startActivity(changePsw);
		}else if(id == MResource.getIdByName(this, "id", "fh_useringo_accountsafe_mobile_blind_layout")){
			if (mMiriVanPlayer != null && mMiriVanPlayer.getUser_type() == -1) {
				showUpdateDialog(getString(MResource.getStringId(this, "fh_update_account_changinfo_error_str")), getString(MResource.getStringId(this, "fh_try_play_promt")), new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						
					}
				});
				return;
			}
			// Opens FhMobileActivity when a mobile is bound; otherwise getActivate9 chooses the
			// target, phone binding for non-zero and activation for zero. Only those two targets
			// get the "island" extra.
			String mobile = mMiriVanPlayer.getMobile();
			Intent intent = new Intent(this, FhMobileActivity.class);
			if(StringUtils.isBlank(mobile)){// 未绑定手机
				if (mMiriVanPlayer.getActivate9() != 0) {// 已注册的账号
					intent = new Intent(this, FhBindPhoneActivity.class);
				}else {// 自动注册的账号
					intent = new Intent(this, FhActivateActivity.class);
				}
				intent.putExtra("island", mLandSpace);
			}
			startActivity(intent);
		}else if(id == MResource.getIdByName(this, "id", "fh_useringo_accountsafe_identity_layout")){
			// As with the pay-password row, cancelling the upgrade dialog still opens
			// IdentityActivity with the same extras as the direct path below.
			if (mMiriVanPlayer != null && mMiriVanPlayer.getUser_type() == -1) {
				showUpdateDialog(getString(MResource.getStringId(this, "fh_update_account_changinfo_error_str")), getString(MResource.getStringId(this, "fh_try_play_promt")), new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						Intent intent = new Intent(FhAccountSafeActivity.this, IdentityActivity.class);
						intent.putExtra("userid", mMiriVanPlayer.getId());
						intent.putExtra("oration", 1);
						intent.putExtra("island", mLandSpace);
						startActivity(intent);
					}
				});
				return;
			}
			Intent intent = new Intent(this, IdentityActivity.class);
			intent.putExtra("userid", mMiriVanPlayer.getId());
			intent.putExtra("oration", 1);
			intent.putExtra("island", mLandSpace);
			startActivity(intent);
		}
	}

	/**
	 * Opens the device check screen with no extras.
	 */
	private void toCheckPhoneDevice(){
		Intent intent = new Intent(FhAccountSafeActivity.this,FhNewCheckActivity.class);
		startActivity(intent);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout", "fh_userinfo_account_safe_layout"));
		setWidth();
		initTopView();
		initView();
	}
	
	private void initView(){
		mLoginSafeView = findViewById(MResource.getIdByName(this, "id", "fh_useringo_accountsafe_loginsafe_layout"));
		mModifyPaypwdView = findViewById(MResource.getIdByName(this, "id", "fh_useringo_accountsafe_modify_paypwd_layout"));
		mModifyLoginpwdView = findViewById(MResource.getIdByName(this, "id", "fh_useringo_accountsafe_modify_loginpwd_layout"));
		mMobileBlindView = findViewById(MResource.getIdByName(this, "id", "fh_useringo_accountsafe_mobile_blind_layout"));
		mLine = findViewById(MResource.getIdByName(this, "id", "fh_useringo_accountsafe_modify_paypwd_line"));
		mIdentityView = findViewById(MResource.getIdByName(this, "id", "fh_useringo_accountsafe_identity_layout"));
		mIdentityIconView = (TextView) findViewById(MResource.getIdByName(this, "id", "fh_useringo_accountsafe_identity_icon"));
		mIdentityPointView = findViewById(MResource.getIdByName(this, "id", "fh_useringo_accountsafe_identity_point"));

		mIdentityView.setOnClickListener(this);
		mLoginSafeView.setOnClickListener(this);
		mModifyPaypwdView.setOnClickListener(this);
		mModifyLoginpwdView.setOnClickListener(this);
		mMobileBlindView.setOnClickListener(this);

		setTopTitle(getString(MResource.getStringId(getApplicationContext(), "fh_userinfo_setting_account_safe_str")));
	}

	/**
	 * Runs each time the screen returns, so a verification finished elsewhere shows up here. With
	 * both true card and true name present the row is disabled, the red dot is hidden and the icon
	 * view is shown; otherwise the reverse.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (mMiriVanPlayer != null && !StringUtils.isBlank(mMiriVanPlayer.getTruecard()) && !StringUtils.isBlank(mMiriVanPlayer.getTruename())) {
			mIdentityView.setEnabled(false);
			mIdentityPointView.setVisibility(View.INVISIBLE);
			mIdentityIconView.setVisibility(View.VISIBLE);
		}else{
			mIdentityView.setEnabled(true);
			mIdentityPointView.setVisibility(View.VISIBLE);
			mIdentityIconView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Hides the pay-password row and its divider when the player has no pay password; this method
	 * only hides them and never shows them again.
	 */
	@Override
	public void initUserInfo() {
		super.initUserInfo();
		if (mMiriVanPlayer != null && !mMiriVanPlayer.isPay_password()) {
			mModifyPaypwdView.setVisibility(View.GONE);
			mLine.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 绑定手机密保对话框
	 */
	public void showBlindMobile(){
		// getActivate9 picks both the dialog message and, on confirm, the target: non-zero opens
		// phone binding, zero opens activation.
		final int isOtherAccount = mMiriVanPlayer.getActivate9();
		if (isOtherAccount != 0) {// 已经注册的账号
			mBlindDialog = new FhCommonDialog(FhAccountSafeActivity.this, 
					MResource.getIdByName(FhAccountSafeActivity.this, "style", "fh_dialog_style"),
					getString(MResource.getStringId(FhAccountSafeActivity.this, "fh_userinfo_safe_promt_str")), 
					getString(MResource.getStringId(FhAccountSafeActivity.this, "fh_userinfo_setting_safe_content_str")));
		}else {// 自动注册的账号
			mBlindDialog = new FhCommonDialog(FhAccountSafeActivity.this, 
					MResource.getIdByName(FhAccountSafeActivity.this, "style", "fh_dialog_style"),
					getString(MResource.getStringId(FhAccountSafeActivity.this, "fh_userinfo_safe_promt_str")), 
					getString(MResource.getStringId(FhAccountSafeActivity.this, "fh_qqlogin_successfull_content")));
		}
		mBlindDialog.show();
		// On pads the window attributes are adjusted, after show().
		if (mIsPad) {
			setDialogWindowAttr(mBlindDialog, mLandSpace);
		}
		mBlindDialog.setCanceledOnTouchOutside(true);
		mBlindDialog.showBlindMobileByPay();
		mBlindDialog.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (view.getId() == MResource.getIdByName(FhAccountSafeActivity.this, "id", "fh_dialog_ok")) {
					
					Intent intent = null;
					if (isOtherAccount != 0) {// 已经注册的账号
						intent = new Intent(FhAccountSafeActivity.this, FhBindPhoneActivity.class);
					}else {// 自动注册的账号
						intent = new Intent(FhAccountSafeActivity.this, FhActivateActivity.class);
					}
					startActivity(intent);
				} else if (view.getId() == MResource.getIdByName(FhAccountSafeActivity.this, "id", "fh_dialog_cancel")) {
					
				}
				// Any click in the dialog dismisses it, whether or not it was the OK button.
				mBlindDialog.dismiss();
			}
		});
	}

	/**
	 * Request results are only logged.
	 */
	@Override
	public void onRequest(String type, int code, String message) {
		LogManager.e("method:" + type + ",code:" + code + ",json:" + message);
	}
	
	/**
	 * 显示提示框
	 */
	public void showEditPWdDialog() {
		// Confirming goes on to the SMS reset dialog in doEdtPwd; cancel or any other click just
		// dismisses.
		mDialog = new FhCommonDialog(FhAccountSafeActivity.this, MResource.getIdByName(FhAccountSafeActivity.this, "style", "fh_dialog_style"), getString(MResource.getStringId(FhAccountSafeActivity.this, "fh_editpaypwd_dialog_content_str")));
		mDialog.show();
		if (mIsPad) {
			setDialogWindowAttr(mDialog, mLandSpace);
		}
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (view.getId() == MResource.getIdByName(FhAccountSafeActivity.this, "id", "fh_dialog_ok")) {
					doEdtPwd();
				} else if (view.getId() == MResource.getIdByName(FhAccountSafeActivity.this, "id", "fh_dialog_cancel")) {
				}
				mDialog.dismiss();
			}
		});
	}
	
	/**
	 * 修改支付密码
	 */
	private void doEdtPwd(){
		mFhRestPayPwdDialog = new FhRestPayPwdDialog(FhAccountSafeActivity.this, MResource.getIdByName(FhAccountSafeActivity.this, "style", "fh_dialog_style"));
		mFhRestPayPwdDialog.show();
		if (mIsPad) {
			setDialogWindowAttr(mFhRestPayPwdDialog, mLandSpace);
		}
		mFhRestPayPwdDialog.showViewByType(1);
		// Touching outside does not close it; on success the SMS code goes to dealPaypWD with type
		// 3 and the field is cleared.
		mFhRestPayPwdDialog.setCanceledOnTouchOutside(false);
		mFhRestPayPwdDialog.setListen(new FhRestPayPwdDialog.SmsSuccessfullListen() {
			
			@Override
			public void successfull(String code) {
				dealPaypWD(3, code);
				mFhRestPayPwdDialog.dismiss();
				mFhRestPayPwdDialog = null;
			}
		});
	}
	
	/**
	 * Opens FhPayPwdActivity with the SMS code and the type as extras; doEdtPwd passes type 3.
	 */
	public void dealPaypWD(int type, String code){
		Intent paypwd = new Intent(FhAccountSafeActivity.this, FhPayPwdActivity.class);
		paypwd.putExtra("smscode", code);
		paypwd.putExtra("type", type);
		startActivity(paypwd);
	}
}
