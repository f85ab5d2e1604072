/*
 * Hosts FhMyGameGiftView, which starts loading its own content when passed this activity. The top
 * bar's extra link only finishes this screen and returns to the previous one.
 */
package com.mirivan.gamesdk.api.info;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.view.FhMyGameGiftView;

public class FhMyGameGiftActivity extends FhBaseActivity{

	/** 已领取礼包列表 */
	private FhMyGameGiftView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(MResource.getIdByName(this, "layout",
				"fh_userinfo_mygift_layout"));
		setWidth();
		initTopView();
		initView();

	}

	private void initView() {
		mListView = (FhMyGameGiftView) findViewById(MResource.getIdByName(
				this, "id", "fh_gift_list"));
		mListView.startLoad(this);
		setTopTitle(getString(MResource.getStringId(getApplicationContext(),
				"fh_userinfo_mygift_str")));
		showMoreLayout(
				getString(MResource.getStringId(getApplicationContext(),
						"fh_userinfo_gift_str")), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

}
