package com.mirivan.gamesdk.api.info;

import android.os.Bundle;

import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.view.FhNoticeDetailView;

/**
 * 公告列表界面。from=1 (用户中心的公告栏) 时展开第一条公告
 */
public class FhNoticeActivity extends FhBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout", "fh_userinfo_notice_layout"));
		setWidth();
		initTopView();
		setTopTitle(getString(MResource.getStringId(this, "fh_notice_title_str")));
		FhNoticeDetailView noticeView = (FhNoticeDetailView) findViewById(MResource.getIdByName(this, "id", "fh_notice_list"));
		noticeView.load(getIntent().getIntExtra("from", 0));
	}
}
