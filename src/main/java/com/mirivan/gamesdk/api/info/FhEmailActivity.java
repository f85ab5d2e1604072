/*
 * Shows a user's mail as two FhEmailDetailView lists, read and unread, with a radio group that
 * switches between them. Each switch hides one list, shows the other and calls setInfo with the
 * user id from the intent and a flag: "1" for the read list, "0" for the unread one. The unread
 * list is shown first.
 */
package com.mirivan.gamesdk.api.info;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.view.FhEmailDetailView;

/**
 * @Description 邮件列表切换界面
 */
public class FhEmailActivity extends FhBaseActivity{

	private TextView mTitleTextView;
	private ImageView mBackButton;
	private RadioGroup mEmailRadioGroup;
	private FhEmailDetailView mUnReadListView, mReadListView;

	private String mUserid;

	/**
	 * The only values showView acts on; any other value changes nothing.
	 */
	protected final int SHOW_READ = 0;
	protected final int SHOW_UNREAD = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires FEATURE_NO_TITLE to be requested before setContentView, otherwise it
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(MResource.getIdByName(this, "layout",
				"fh_userinfo_email_layout"));
		setWidth();
		// initData must run before showView so that setInfo receives the user id.
		initData();
		initView();
		showView(SHOW_UNREAD);
	}

	public void initData() {
		mUserid = getIntent().getStringExtra("userid");
	}

	/**
	 * 初始化各种View
	 */
	private void initView() {
		mBackButton = (ImageView) findViewById(MResource.getIdByName(this,
				"id", "fh_back"));
		mBackButton.setOnClickListener(this);
		mEmailRadioGroup = (RadioGroup) findViewById(MResource.getIdByName(
				this, "id", "fh_pay_radiogroup"));
		mUnReadListView = (FhEmailDetailView) findViewById(MResource.getIdByName(this, "id", "fh_email_unread_list"));
		mReadListView = (FhEmailDetailView) findViewById(MResource.getIdByName(this, "id", "fh_email_read_list"));

		mEmailRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup radioGroup, int i) {
						if (i == MResource.getIdByName(FhEmailActivity.this,
								"id", "fh_email_read_btn")) {
							showView(SHOW_READ);
						} else if (i == MResource.getIdByName(
								FhEmailActivity.this, "id",
								"fh_email_unread_btn")) {
							showView(SHOW_UNREAD);
						}
					}
				});
	}
	
	//显示的界面切换
	public void showView(int position){
		switch (position) {
		case SHOW_READ:
			if(mUnReadListView != null){
				mUnReadListView.setVisibility(View.GONE);
			}
			if(mReadListView != null){
				mReadListView.setVisibility(View.VISIBLE);
			}
			mReadListView.setInfo(mUserid, "1");
			break;
		case SHOW_UNREAD:
			if(mReadListView != null){
				mReadListView.setVisibility(View.GONE);
			}
			if(mUnReadListView != null){
				mUnReadListView.setVisibility(View.VISIBLE);
			}
			mUnReadListView.setInfo(mUserid, "0");
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == MResource.getIdByName(FhEmailActivity.this, "id",
				"fh_back")) {
			finish();
		}
	}

}
