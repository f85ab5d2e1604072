/*
 * Screen for editing the player's nickname: initUserInfo fills the field from the inherited
 * player, and the submit button trims, checks and sends the new value as JSON through the
 * "User-editInfo" request. The reply comes back to onRequest, which on success stores the returned
 * user data and closes, and otherwise shows the server's message. Click and result handling hook
 * into FhBaseActivity, which also supplies the player object.
 */
package com.mirivan.gamesdk.api.info;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mirivan.gamesdk.api.http.NetWorkAsyn;
import com.mirivan.gamesdk.api.util.ExecutorServiceUtil;
import com.mirivan.gamesdk.api.util.LogManager;
import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.util.PreferenceUtils;
import com.mirivan.gamesdk.api.util.StringUtils;
import com.mirivan.gamesdk.api.util.ToastUtil;
import com.mirivan.gamesdk.api.util.Utils;
import com.mirivan.gamesdk.api.view.FhCommonDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class FhChangeNickNameActivity extends FhBaseActivity  {
	private EditText mNickNameEditText;
	private Button mButton;
	private NetWorkAsyn mNetAsyn;
	private ProgressDialog mProgressDialog;
	private TextView mTitleTextView;
	private ImageButton mCloseImg;
	private FhCommonDialog mDialog; 
	
	@Override
	public void onClick(View v) {

		int vId = v.getId();

		if (vId == MResource.getIdByName(this, "id", "fh_top_back")) {
			finish();
		} else if (vId == MResource.getIdByName(this, "id", "fh_changepwd_btn")) {//修改昵称
			doChanegNickname();
			
		}
	}

	private void doChanegNickname() {
		
		// Leading and trailing spaces are removed before both the check and the request.
		String nickName = mNickNameEditText.getText().toString().trim();
		if(checkInputRight(nickName)){
			
			// Payload is a one-key object, e.g. {"nickname":"abc"}, sent as a string after the
			// player id.
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("nickname", nickName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (Utils.isNetWorkAvaiable(getApplicationContext())) {
				if (mProgressDialog == null) {
					mProgressDialog = new ProgressDialog(this);
					mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				}
				mProgressDialog.setMessage("正在修改...");
				mProgressDialog.show();

				mNetAsyn = new NetWorkAsyn(this);
				mNetAsyn.setMethod("User-editInfo");
				mNetAsyn.setmResult(this);

				if (Utils.isChangeMethod()) {
					// mMiriVanPlayer is inherited from FhBaseActivity and is used here without a
					// null check.
					mNetAsyn.execute(mMiriVanPlayer.getId(), jsonObject.toString());
				} else {
					mNetAsyn.executeOnExecutor(ExecutorServiceUtil.getInstance(),mMiriVanPlayer.getId(), jsonObject.toString());
				}
			} else {
				ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_net_work_connect_fail_text"));
			}
			  
		}
	}
	
	/**
	 * Returns true only when the nickname is non-blank and passes StringUtils.isNicknameRight;
	 * blankness is checked first, and each failing case shows its own toast.
	 */
	private boolean checkInputRight(String nickName){
		
		boolean flag = false;
		
		if(StringUtils.isBlank(nickName)){
			
			ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_change_nickname_null"));	
			
		}else if(!StringUtils.isNicknameRight(nickName)){
			ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_change_nickname_limt"));	
		}else{
			flag = true;
		}
		
		
		
		return flag;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout", "fh_userinfo_nickname_layout"));
		
		setWidth();
		
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	
	
	
	private void initView(){
		mTitleTextView = (TextView)findViewById(MResource.getIdByName(this, "id", "fh_top_title"));
		mTitleTextView.setText(getString(MResource.getIdByName(this, "string", "fh_change_nickname_title")));
		mCloseImg = (ImageButton)findViewById(MResource.getIdByName(this, "id", "fh_top_back"));
		mCloseImg.setOnClickListener(this);
		mNickNameEditText = (EditText)findViewById(MResource.getIdByName(this, "id", "fh_useringo_nickname_textview"));
		mButton = (Button)findViewById(MResource.getIdByName(this, "id", "fh_changepwd_btn"));
		mButton.setOnClickListener(this);
	}
	
	@Override
	public void initUserInfo() {
		// Lets the base class load the player first, then prefills the field with the current
		// nickname and puts the cursor at its end; a null or empty nickname leaves the field
		// unchanged.
		super.initUserInfo();
		if(mMiriVanPlayer != null){
			String nickName = mMiriVanPlayer.getNickname();
			if(nickName != null && nickName.length() > 0){
				
				mNickNameEditText.setText(nickName);
				mNickNameEditText.setSelection(nickName.length());
			}
			
		}
	}
	@Override
	public void onRequest(String method, int code, String json) {
		LogManager.e("method:"+method+",code:"+code+",json:"+json);
		// Dismissed for any reply, before the method name is checked.
		if(mProgressDialog != null){
			mProgressDialog.dismiss();
		}
		
		try {
			
			// Only the edit reply is handled; other method names are ignored.
			if(method.equals("User-editInfo")){
				
				if(code == 0){
					ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_change_nickname_success"));
					JSONObject body = new JSONObject(json);
					// 获取key为data的键的值
					String data = body.optString("data");
					// The reply's data string replaces the stored "user" preference.
					PreferenceUtils.getInstance(this).setPrefrence("user", data);// 保存user
					
					finish();
				}else{
					JSONObject body = new JSONObject(json);
					// 获取key为data的键的值
					String data = body.optString("data");
					ToastUtil.show(getApplicationContext(), data);
				}
				
				
				
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
			// A reply that is not valid JSON ends here with a generic failure toast.
			ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_change_nickname_failed"));
		}
	}

	public void showDialog(){
		
		// The dialog is built once and reused; its click listener is set again on every show.
		if(mDialog == null){
			mDialog = new FhCommonDialog(this,MResource.getIdByName(this, "style", "fh_dialog_style"),getString(MResource.getStringId(this, "fh_change_nickname_is_not_null")));
		}
		
		mDialog.show();
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.showKnowButton();
		mDialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int vId = v.getId();
				if (vId == MResource.getIdByName(FhChangeNickNameActivity.this, "id", "fh_dialog_ok")) {
					
				}else if(vId == MResource.getIdByName(FhChangeNickNameActivity.this, "id", "fh_dialog_cancel")){
					
				}
				// Both buttons, and any other view routed here, just dismiss the dialog.
				mDialog.dismiss();
			}
		});
	}
	
}
