/*
 * Shows the player's mobile number in an edit field, filled by initUserInfo once the base class
 * has loaded the player. It also offers a confirm dialog whose OK button opens FhBindPhoneActivity
 * with "flag" set to 2. onClick handles only the top back button.
 */
package com.mirivan.gamesdk.api.info;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.view.FhCommonDialog;

public class FhMobileActivity extends FhBaseActivity {

	/** 我的手机号 */
	private EditText mMobileEditText;
	private FhCommonDialog mDialog;

	@Override
	public void onClick(View view) {
		if (view.getId() == MResource.getIdByName(this,
				"id", "fh_top_back")) {
			finish();
			return;
		}
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout",
				"fh_userinfo_mobile_layout"));
		initTopView();
		initView();
		setWidth();
	}

	private void initView() {
		mMobileEditText = (EditText) findViewById(MResource.getIdByName(this,
				"id", "fh_useringo_mobile_textview"));
		setTopTitle(getString(MResource.getStringId(getApplicationContext(),
				"fh_userinfo_myphone_str")));
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void initUserInfo() {
		super.initUserInfo();
		// The field stays empty when the base class found no player.
		if (mMiriVanPlayer != null) {
			String mobile = mMiriVanPlayer.getMobile();
			mMobileEditText.setText(mobile);
		}
	}

	/**
	 * The dialog is created once and reused, while the click listener is set again on every call.
	 * Either button dismisses the dialog, and OK first starts the bind-phone screen.
	 */
	public void showChangeMobileDialog() {
		if(mDialog == null){
			mDialog = new FhCommonDialog(this, MResource.getIdByName(
					this, "style", "fh_dialog_style"), getString(MResource
					.getStringId(this, "fh_change_mobile_content_str")));
		}
		
		mDialog.show();
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v.getId() == MResource.getIdByName(FhMobileActivity.this,
						"id", "fh_dialog_ok")){
					Intent intent = new Intent(FhMobileActivity.this,
							FhBindPhoneActivity.class);
					intent.putExtra("flag", 2);
					startActivity(intent);
				}else if(v.getId() == MResource.getIdByName(FhMobileActivity.this,
						"id", "fh_dialog_cancel")){
					
				}
				mDialog.dismiss();
			}
		});
	}
}
