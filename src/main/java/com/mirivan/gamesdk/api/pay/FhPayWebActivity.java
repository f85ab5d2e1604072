/*
 * Shows a payment web page for the http or https URL passed in the launching intent, and reports
 * how it ended through a broadcast. The inherited dealPayResult hook parses a JSON reply into
 * mPayCode and mResult. closeCurActivity then broadcasts those two values with the isFHB flag. The
 * back button, the back key, a rejected URL and a parsed result each send that broadcast.
 */
package com.mirivan.gamesdk.api.pay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.mirivan.gamesdk.api.info.FhWebBaseActivity;
import com.mirivan.gamesdk.api.util.MResource;

import org.json.JSONObject;

/**
 * 支付界面
 *
 */
public class FhPayWebActivity extends FhWebBaseActivity implements View.OnClickListener{

	/**
	 * Stays -4 until dealPayResult runs, so a close before any result is told apart from success
	 * (1) and failure (0).
	 */
	private int mPayCode = -4;
	private String mResult;
	public static final int RESULT_CODE = 20002;
	/**
	 * Read from the "isFHB" extra and sent back unchanged in the close broadcast.
	 */
	private boolean isFHB;
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if(viewId == MResource.getIdByName(this, "id", "fh_top_back")){
			// Broadcasts before finishing, so the listener gets the code held at that moment, -4
			// if no result came.
			closeCurActivity();
			finish();
		}else if(viewId == MResource.getIdByName(this, "id", "fh_top_more")){
			Intent intent = new Intent(this,PayHistoryActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public int getLayoutId() {
		return MResource.getIdByName(this, "layout", "fh_pay_web_view");
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIsLoadUserInfo = false;
		mUrl = getIntent().getStringExtra("url");
		isFHB = getIntent().getBooleanExtra("isFHB", false);
		// A null URL or another scheme ends the page at once, and the listener still receives code
		// -4.
		if(!isWebUrl(mUrl)){
			closeCurActivity();
			finish();
			return;
		}
		loadUrl();
		setTitle(this.getString(MResource.getStringId(this, "fh_pay_pormpt_str")));
	}
	
	private static boolean isWebUrl(String url){
		if(url == null){
			return false;
		}
		String scheme = Uri.parse(url).getScheme();
		return "https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			closeCurActivity();
		}
		// The back key only adds the broadcast, and super still decides what the key does.
		return super.onKeyDown(keyCode, event);
	}
	
	public void closeCurActivity(){//发送广播关闭
		Intent intent = new Intent("com.fh.shengfutong.paypwd.successfull");
		intent.putExtra("code", mPayCode);
		intent.putExtra("result", mResult);
		intent.putExtra("isFHB", isFHB);
		sendBroadcast(intent);
	}
	
	@Override
	public void dealPayResult(String result) {
		super.dealPayResult(result);
		
		try {
			JSONObject object = new JSONObject(result);
			// Code 0 maps to mPayCode 1, any other code to 0: {"code":0,"result":"ok"} gives 1 and
			// "ok".
			int code = object.getInt("code");
			mResult = object.getString("result");
			if(code == 0){
				mPayCode = 1;
			}else{
				mPayCode = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Non-JSON input, or a missing "code" or "result", is reported as a failure with a
			// fixed retry message.
			mPayCode = 0;
			mResult = "支付请求失败，请重试";
		}
		
		closeCurActivity();
		finish();
		
	}
}
