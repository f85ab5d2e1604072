/*
 * Shows the player's coin count and opens BuyMirivanMoneyActivity from the buy button and
 * FhBuyHistoryActivity from the top bar's extra link. The count is first read from
 * MiriVanGameApi.getUserInfo(). On each later resume, such as returning from a purchase, a
 * "User-userInfo" request refreshes it, and onRequest saves the returned user JSON before showing
 * the new count.
 */
package com.mirivan.gamesdk.api.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivan.gamesdk.api.BuyMirivanMoneyActivity;
import com.mirivan.gamesdk.api.MiriVanGameApi;
import com.mirivan.gamesdk.api.http.NetWorkAsyn;
import com.mirivan.gamesdk.api.util.ExecutorServiceUtil;
import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.util.PreferenceUtils;
import com.mirivan.gamesdk.api.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class FhMyFHBActivity extends FhBaseActivity{

	private TextView mMoneyTxt;
	private Button buyButton;
	
	private NetWorkAsyn mNetAsyn;
	
	private ImageView mBackImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout",
				"fh_userinfo_fhb_layout"));
		setWidth();
		initTopView();
		initView();
	}
	
	private void getUserInfo(){
		mNetAsyn = new NetWorkAsyn(this);
		mNetAsyn.setMethod("User-userInfo");
		mNetAsyn.setmResult(this);
		// Utils.isChangeMethod() chooses between plain execute and the shared executor. Both pass
		// the current player's id, and the reply arrives in onRequest.
		if (Utils.isChangeMethod()) {
			mNetAsyn.execute(MiriVanGameApi.getUserInfo().getId());
		} else {
			mNetAsyn.executeOnExecutor(ExecutorServiceUtil.getInstance(),
					MiriVanGameApi.getUserInfo().getId());
		}
	}
	
	/**
	 * Skips the refresh on the first onResume, right after onCreate has shown the stored count.
	 * Every later resume fetches again.
	 */
	private boolean isFirst = true;

	@Override
	protected void onResume() {
		super.onResume();
		if(!isFirst){
			getUserInfo();
		}
		
		isFirst = false;
	}

	private void initView() {
		mBackImg = (ImageView) findViewById(MResource.getIdByName(this,
				"id", "fh_top_back"));
		mBackImg.setOnClickListener(this);

		buyButton = (Button) findViewById(MResource.getIdByName(this,
				"id", "fh_buy_btn"));
		buyButton.setOnClickListener(this);

		mMoneyTxt = (TextView) findViewById(MResource.getIdByName(this,
				"id", "fh_money_num_text"));
		// The (int) cast drops any fractional part, so 12.9 would show as 12, wrapped in the "数量："
		// and "个" literals.
		mMoneyTxt.setText("数量：" + (int) MiriVanGameApi.getUserInfo().getFeihuobi_count()
				+ "个");
		setTopTitle(getString(MResource.getStringId(getApplicationContext(),
				"fh_userinfo_fhmoney_str")));
		showMoreLayout(
				getString(MResource.getStringId(getApplicationContext(),
						"fh_buy_history_str")), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						toHistoryView();
					}
				});

	}
	
	@Override
	public void onClick(View view) {
		int layoutId = view.getId();
		if (layoutId == MResource.getIdByName(this, "id", "fh_top_back")){
			finish();
			return;
		}else if(view.getId() == MResource.getIdByName(this, 
				"id", "fh_buy_btn")){
			
			doBuy();
		}

	}
	
	private void doBuy(){
		Intent intent = new Intent();
		intent.setClass(FhMyFHBActivity.this, BuyMirivanMoneyActivity.class);
		startActivity(intent);
	}

	private void toHistoryView() {
		Intent intent = new Intent();
		intent.setClass(this, FhBuyHistoryActivity.class);
		startActivity(intent);
	}
	
	@Override
	public void onRequest(String method, int code, String json) {
		if(method.equals("User-userInfo")){
			// A non-zero code or unparsable JSON leaves the previously shown count in place.
			if(code == 0){
				try{
					String data = new JSONObject(json).optString("data");
					// The fresh user JSON is stored as the "user" preference before the count is
					// read back through MiriVanGameApi.getUserInfo(), so the text shows the new
					// value.
					PreferenceUtils.getInstance(this).setPrefrence("user", data);
					mMoneyTxt.setText("数量：" + (int) MiriVanGameApi.getUserInfo().getFeihuobi_count() + "个");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}
	}

}
