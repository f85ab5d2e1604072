/*
 * A base activity for the SDK's screens, which sizes its window, closes itself on a broadcast and
 * checks that a player is loaded. onCreate drops the title bar, stores the display metrics into
 * DisplayUtil and registers the close receiver. It also records the orientation and reads the pad
 * flags from the application object. Subclasses then call initTopView after setting their content
 * and setWidth to size the window, and onResume reloads the player. showUpdateDialog opens a
 * dialog whose buttons start one of two account-upgrade activities.
 */
package com.mirivan.gamesdk.api.info;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mirivan.gamesdk.api.MiriVanGameApi;
import com.mirivan.gamesdk.api.MiriVanGameApplication;
import com.mirivan.gamesdk.api.FhJymActivity;
import com.mirivan.gamesdk.api.http.OnRequestResult;
import com.mirivan.gamesdk.api.model.MiriVanPlayer;
import com.mirivan.gamesdk.api.util.DisplayUtil;
import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.util.ToastUtil;
import com.mirivan.gamesdk.api.view.FhTryPlayCommonDialog;

public class FhBaseActivity extends FhJymActivity implements OnClickListener, OnRequestResult {

	/**
	 * Replaced on every showUpdateDialog call; the dialog's click listener reads this field, so it
	 * always acts on the newest dialog.
	 */
	private FhTryPlayCommonDialog mTryDialog;
	private ImageButton mBackButton;
	private TextView mTitleTextView;
	private TextView mMoreTextView;
	/**
	 * While true, initUserInfo runs on every resume, including the first; a subclass can clear it
	 * before onResume to skip the player check.
	 */
	protected boolean mIsLoadUserInfo =true;
	protected boolean mIsUserinfoActivity;//是否使用全屏activity
	private MyBroadcastReceiver myBroadcastReceiver;
	protected MiriVanPlayer mMiriVanPlayer;//用户信息
	/** true 横 false :竖 **/
	protected boolean mLandSpace;
	protected boolean mIsPad;
	protected boolean mIsFHpad;
	private MiriVanGameApplication mMiriVanGameApplication;
	/**
	 * Set by initDisplay in onCreate; setWidth uses it for its 320, 400 and 560 dpi cut-offs.
	 */
	protected int mDensityDpi;
	private boolean mZoom;//系统字体放大

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before content is added, so subclasses have to call
		// setContentView only after super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		initDisplay();
		initBrocast();
		// If the orientation is neither portrait nor landscape, mLandSpace keeps its default of
		// false and the window is sized as portrait.
		int mConfiguration = this.getResources().getConfiguration().orientation;
		if (mConfiguration == Configuration.ORIENTATION_PORTRAIT) {// 竖屏

			mLandSpace = false;
		} else if (mConfiguration == Configuration.ORIENTATION_LANDSCAPE) {// 横屏

			mLandSpace = true;
		}
		// Throws ClassCastException if the manifest application is not a MiriVanGameApplication.
		mMiriVanGameApplication = (MiriVanGameApplication) getApplication();
		mIsPad = mMiriVanGameApplication.getIsPad();
		mIsFHpad=mMiriVanGameApplication.getmIsFHpad();

	}

	/****
	 * 设置spage的尺寸
	 */
	public void setWidth() {
		// Relies on mIsFHpad, mIsPad, mLandSpace and mDensityDpi, so call it only after onCreate.
		// In portrait, every branch takes its height from the fh_userinfo_activity_height
		// dimension. For example, a phone dialog in landscape at 480 dpi on a 1080-pixel-high
		// display gets a height of (int)(1080*0.9)-40 = 932.
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		if (mIsFHpad) {

			if (mIsUserinfoActivity) {// 全屏activity
				if (mLandSpace) {
					p.height = (int) (d.getHeight() * 0.6);
				} else {
					p.height = (int) this.getResources().getDimension(
							MResource.getIdByName(this, "dimen", "fh_userinfo_activity_height"));
				}
				p.width = (int) (d.getWidth() * 0.6);
			} else {// dialog
				if (mLandSpace) {
					// The dialog variant is 29 pixels smaller than the full-screen activity in
					// both dimensions.
					p.height = (int) (d.getHeight() * 0.6) - 29;
				} else {
					p.height = (int) this.getResources().getDimension(
							MResource.getIdByName(this, "dimen", "fh_userinfo_activity_height"));
				}
				p.width = (int) (d.getWidth() * 0.6) - 29;
			}

		} else if (mIsPad) {// 平板
			// At 320 dpi or less a pad gets 85% of the width, and a denser one 60%; for example, a
			// 2048-pixel-wide screen at 320 dpi gives 1740.
			if (mDensityDpi <= 320) {
				p.width = (int) (d.getWidth() * 0.85);
			} else {
				p.width = (int) (d.getWidth() * 0.6);
			}

			if (mLandSpace) {// 横的
				p.height = (int) (d.getHeight() * 0.6);
			} else {
				p.height = (int) this.getResources().getDimension(
						MResource.getIdByName(this, "dimen", "fh_userinfo_activity_height"));

			}
		} else {// 手机

			if (mLandSpace) {
				// The brand is compared without regard to case by upper-casing both sides. That
				// brand gets 80% of the height at 400 dpi or more and 90% below that.
				if ((Build.BRAND) != null && Build.BRAND.toUpperCase().equals("Meizu".toUpperCase())) {
					if (mDensityDpi >= 400) {
						p.height = (int) (d.getHeight() * 0.8);
					} else {
						p.height = (int) (d.getHeight() * 0.9);
					}
				} else {
					// Other phones get 80% of the height only at 560 dpi or above.
					if (mDensityDpi >= 560) {
						p.height = (int) (d.getHeight() * 0.8);
					} else {

						if (mIsUserinfoActivity) {
							p.height = (int) (d.getHeight() * 0.9);
						} else {
							p.height = (int) (d.getHeight() * 0.9) - 40;
						}
					}
				}
			} else {// 竖
				p.height = (int) this.getResources().getDimension(
						MResource.getIdByName(this, "dimen", "fh_userinfo_activity_height"));
			}
			// The width is 85% of the display width, less 40 pixels for dialogs; a 1920-pixel
			// width gives 1632 for the activity and 1592 for a dialog.
			if (mIsUserinfoActivity) {
				p.width = (int) (d.getWidth() * 0.85);
			} else {
				p.width = (int) (d.getWidth() * 0.85) - 40;
			}
		}
		getWindow().setAttributes(p);
	}

	private void initDisplay() {

		// DisplayUtil holds these values statically, and setDialogWindowAttr later reads its
		// Winwidth.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int densityDPI = dm.densityDpi;
		mDensityDpi = densityDPI;
		DisplayUtil.setDensity(dm.density);
		DisplayUtil.setScaledDensity(dm.scaledDensity);
		DisplayUtil.setWinSize(dm.widthPixels, dm.heightPixels);
	}

	/**
	 * 
	 * @Description:初始化标题头布局
	 * @return void
	 */
	public void initTopView() {
		// The content view must already contain these ids, or findViewById returns null and the
		// calls below throw. The title starts as a fixed string resource, which setTopTitle can
		// replace.
		mTitleTextView = (TextView) findViewById(MResource.getIdByName(this, "id", "fh_top_title"));
		mTitleTextView.setText(getString(MResource.getIdByName(this, "string", "fh_userinfo_email_str")));
		mBackButton = (ImageButton) findViewById(MResource.getIdByName(this, "id", "fh_top_back"));
		mMoreTextView = (TextView) findViewById(MResource.getIdByName(this, "id", "fh_top_more"));
		mBackButton.setOnClickListener(this);
	}

	/**
	 * 显示标题导航栏右边的按钮
	 * 
	 * @param rightText
	 * @param onclick
	 */
	public void showMoreLayout(String rightText, OnClickListener onclick) {
		// Before initTopView runs, this method and setTopTitle do nothing. A null onclick keeps
		// whatever listener was set before.
		if (mMoreTextView != null) {
			mMoreTextView.setText(rightText);
			mMoreTextView.setVisibility(View.VISIBLE);
			if (onclick != null) {
				mMoreTextView.setOnClickListener(onclick);
			}
		}
	}
	public void setTopTitle(String title) {
		if (mTitleTextView != null) {
			mTitleTextView.setText(title);
		}
	}

	/**
	 * 
	 * @Description: 初始化广播
	 * @return void
	 */
	public void initBrocast() {
		myBroadcastReceiver = new MyBroadcastReceiver();
		// The receiver lives from onCreate to onDestroy, so one broadcast with this action
		// finishes every open activity of this type.
		IntentFilter intentFilter = new IntentFilter("com.fh.game.sdk.close");
		this.registerReceiver(myBroadcastReceiver, intentFilter);
	}

	/**
	 * @Description: 广播接收类
	 * @ClassName: MyBroadcastReceiver
	 */
	public class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, Intent intent) {
			if ("com.fh.game.sdk.close".equals(intent.getAction())) {
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == MResource.getIdByName(this, "id", "fh_top_back")) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on each resume, so an activity that regains focus after the player is gone
		// closes itself.
		if (mIsLoadUserInfo) {
			initUserInfo();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (myBroadcastReceiver != null) {
			this.unregisterReceiver(myBroadcastReceiver);
		}
	}

	public void initUserInfo() {
		// If getUserInfo throws, the exception is printed and the field keeps its earlier value,
		// so a player loaded earlier is kept.
		try {
			mMiriVanPlayer = MiriVanGameApi.getUserInfo();
		} catch (Exception e) {

			e.printStackTrace();
		}
		// With no player, the floating view is removed and the activity finishes. The toast uses
		// the application context because this activity is finishing.
		if (mMiriVanPlayer == null) {
			MiriVanGameApi.deletFloatView();
			finish();
			ToastUtil.show(getApplicationContext(),
					getString(MResource.getIdByName(this, "string", "fh_userinfo_promt_str")));
			return;
		}
	}
	/**
	 *   显示更新dialog
	 * @param title
	 * @param content
	 * @param listener
	 */
	public void showUpdateDialog(String title,String content,DialogInterface.OnCancelListener listener){
		// Passes isHidePropmt=false and isOpenUserinfoActivity=true; the overload below passes
		// only isHidePropmt=false.
		showUpdateDialog(title, content, false, true, listener);
	}
	/**
	 *   显示更新dialog
	 * @param title
	 * @param content
	 * @param listener
	 */
	public void showUpdateDialog(String title,String content,boolean isOpenUserinfoActivity,DialogInterface.OnCancelListener listener){
		showUpdateDialog(title, content, false, isOpenUserinfoActivity, listener);
	}
	
	
	public void showUpdateDialog(String title,String content,boolean isHidePropmt,boolean isOpenUserinfoActivity,DialogInterface.OnCancelListener listener){
		// On pads the window is resized through setDialogWindowAttr after show(); on other devices
		// the dialog keeps its style's size.
		mTryDialog = new FhTryPlayCommonDialog(this, MResource.getIdByName(this, "style", "fh_dialog_style"), content,title);
		mTryDialog.show();
		if (mIsPad) {
			FhBaseActivity.setDialogWindowAttr(mTryDialog, mLandSpace);
		}
		mTryDialog.setCanceledOnTouchOutside(true);
		mTryDialog.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int id = v.getId();
				// OK opens FhUpdateAccountPhoneActivity and cancel opens FhUpdateAccountActivity,
				// each adding the extra "from"=1 when isOpenUserinfoActivity is set. Both use
				// dismiss(), which does not fire the cancel listener. The close button and a touch
				// outside the dialog cancel it and so do fire the listener.
				if (id == MResource.getIdByName(FhBaseActivity.this, "id", "fh_dialog_ok")) {
					Intent intent = new Intent(FhBaseActivity.this, FhUpdateAccountPhoneActivity.class);
					if (isOpenUserinfoActivity) {
						intent.putExtra("from", 1);
					}
					FhBaseActivity.this.startActivity(intent);
					mTryDialog.dismiss();
				} else if (id == MResource.getIdByName(FhBaseActivity.this, "id", "fh_dialog_cancel")) {
					Intent intent = new Intent(FhBaseActivity.this, FhUpdateAccountActivity.class);
					if (isOpenUserinfoActivity){
						intent.putExtra("from", 1);
					}
					FhBaseActivity.this.startActivity(intent);
					mTryDialog.dismiss();
				} else if (id == MResource.getIdByName(FhBaseActivity.this, "id", "fh_close")) {
					mTryDialog.cancel();
				}
			}
		});
	if (listener!=null) {
		mTryDialog.setOnCancelListener(listener);
	}
	if (isHidePropmt) {
		mTryDialog.hiddlePropmt();
	  }
	}
	/**
	 * 设置dialogNew的尺寸
	 * @param dialog
	 */
	public static void setDialogWindowAttr(Dialog dialog,boolean isLandSpace){
		// Reads DisplayUtil.Winwidth, which initDisplay sets, and keeps the height unchanged. The
		// width is 38% in landscape and 60% in portrait; for example, 1920 pixels gives 729 in
		// landscape.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();  
		lp.gravity=Gravity.CENTER;
		if (isLandSpace) {
			lp.width = (int) (DisplayUtil.Winwidth * 0.38); // 宽度
		}else{
			lp.width = (int) (DisplayUtil.Winwidth* 0.6); // 宽度
		}
		dialog.getWindow().setAttributes(lp);
	}

	@Override
	public void onRequest(String code, int resultCode, String resultmsg) {
		
	}
}
