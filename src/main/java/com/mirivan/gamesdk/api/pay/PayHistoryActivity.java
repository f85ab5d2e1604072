/*
 * Shows the recharge history list, picking the portrait or landscape layout from the orientation
 * at creation and requesting that orientation. The choice is kept in mState and handed to the list
 * view before it starts loading. setContentView replaces every view, so initView runs again after
 * each layout swap to rebind the views. A receiver registered in onCreate for the SDK close action
 * finishes the screen, and onDestroy unregisters it.
 */
package com.mirivan.gamesdk.api.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.view.FhPayHistoryDetailView;

/**
 * 充值历史记录界面
 *
 */
public class PayHistoryActivity extends Activity implements View.OnClickListener {

	private ImageButton mBackButton;
	private TextView mTitleTextView;
	private TextView mMoreTextView;
	private FhPayHistoryDetailView mListView;
	
	/**
	 * True when the portrait layout is in use, false for landscape, and passed to the list view.
	 */
	private boolean mState;
	/**
	 * Finishes on any broadcast that matches its filter, which is only the SDK close action.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int ori = getResources().getConfiguration().orientation;     //获取屏幕方向
        if(ori == Configuration.ORIENTATION_PORTRAIT) { 
        	setContentView(MResource.getIdByName(this, "layout", "fh_pay_history_layout_p"));
        	// Requests the orientation just detected, so the screen stays in the layout chosen
        	// here.
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        	mState = true;
        }else if(ori == Configuration.ORIENTATION_LANDSCAPE){
        	setContentView(MResource.getIdByName(this, "layout", "fh_pay_history_layout"));
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
        	mState = false;
        }
        IntentFilter f = new IntentFilter("com.fh.game.sdk.close");  
        // Paired with the unregister in onDestroy, so the receiver lives exactly as long as the
        // activity.
        registerReceiver(mBroadcastReceiver, f);
		
		initView();
	}
	
	private void initView(){
		mBackButton = (ImageButton) findViewById(MResource.getIdByName(this, "id", "fh_top_back"));
		mBackButton.setOnClickListener(this);
		mTitleTextView = (TextView) findViewById(MResource.getIdByName(this, "id", "fh_top_title"));
		mTitleTextView.setText(this.getString(MResource.getIdByName(this, "string", "fh_history_title_str")));
		mMoreTextView = (TextView) findViewById(MResource.getIdByName(this, "id", "fh_top_more"));
		// INVISIBLE keeps the button's space in the shared title bar while hiding it on this
		// screen.
		mMoreTextView.setVisibility(View.INVISIBLE);
		
		mListView = (FhPayHistoryDetailView) findViewById(MResource.getIdByName(this, "id", "fh_pay_list"));
		// The state is set before statLoad, so the list knows the current layout when it begins
		// loading.
		mListView.setState(mState);
		mListView.statLoad();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if(viewId == MResource.getIdByName(this, "id", "fh_top_back")){
			finish();
		}
	}
	
	@Override  
    public void onConfigurationChanged(Configuration newConfig) {   
        super.onConfigurationChanged(newConfig);  
        int ori = this.getResources().getConfiguration().orientation; //获取屏幕方向  

        if(ori == Configuration.ORIENTATION_LANDSCAPE){   
            setContentView(MResource.getIdByName(this, "layout", "fh_pay_history_layout"));  
            mState = false;
        }else if(ori == Configuration.ORIENTATION_PORTRAIT){   
        	setContentView(MResource.getIdByName(this, "layout", "fh_pay_history_layout_p"));  
        	mState = true;
        }
        // The old views were discarded, so the listeners, title and list are set up afresh and the
        // list loads again from the start.
        initView();
    }  
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(mBroadcastReceiver);
	}
}
