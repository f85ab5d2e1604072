/*
 * Shows the game gift list. The FhGameGiftView starts loading as soon as it is bound, the top bar
 * gets the gift title, and an entry added through showMoreLayout, labelled from
 * fh_userinfo_mygift_str, opens FhMyGameGiftActivity.
 */
package com.mirivan.gamesdk.api.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.view.FhGameGiftView;

/**
 * @Description 游戏礼包列表界面
 *
 */
public class FhGameGiftActivity extends FhBaseActivity{

	private FhGameGiftView mListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires FEATURE_NO_TITLE to be requested before setContentView, otherwise it
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(MResource.getIdByName(this, "layout",
				"fh_userinfo_gift_layout"));
		setWidth();
		initTopView();
		initView();
	}

	/**
	 * 初始化各种View，及数据
	 */
	private void initView() {

		mListView = (FhGameGiftView)findViewById(MResource.getIdByName(this, "id", "fh_gift_list"));
		// The list is handed this activity and starts loading here, before the title and extra
		// entry are set.
		mListView.startLoad(this);
		setTopTitle(getString(MResource.getStringId(getApplicationContext(),
				"fh_userinfo_gift_str")));
		String textString = getString(MResource.getStringId(getApplicationContext(),
				"fh_userinfo_mygift_str"));
		showMoreLayout(textString,new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(
						FhGameGiftActivity.this, FhMyGameGiftActivity.class));
			}
		});
	}

	
}
