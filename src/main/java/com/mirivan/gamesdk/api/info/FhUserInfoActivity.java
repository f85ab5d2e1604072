/*
 * Shows the signed-in player's account panel. The layout is picked by orientation, the device
 * flags and guest status (user_type -1); the views are then bound and filled with the name, pay
 * total, coin count and avatar of the cached player, and clicks lead to other SDK screens or
 * dialogs. Each resume re-reads the cached player, asks the server for extra info (message count,
 * gift count, notice) and, from the second resume on, a fresh user record. Both replies come back
 * through onRequest, keyed by method name. While the panel is started it raises
 * CommParams.USERINFO_STATE and stops the floating window service; onDestroy lowers the flag and
 * brings the float view back if the player is still logged in.
 */
package com.mirivan.gamesdk.api.info;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivan.gamesdk.api.MiriVanGameApi;
import com.mirivan.gamesdk.api.MiriVanGameApplication;
import com.mirivan.gamesdk.api.http.NetWorkAsyn;
import com.mirivan.gamesdk.api.model.MiriVanPlayer;
import com.mirivan.gamesdk.api.service.FloatWindowService;
import com.mirivan.gamesdk.api.stats.MobileStats;
import com.mirivan.gamesdk.api.util.AsyncImageLoader;
import com.mirivan.gamesdk.api.util.CommParams;
import com.mirivan.gamesdk.api.util.ExecutorServiceUtil;
import com.mirivan.gamesdk.api.util.JSONUtil;
import com.mirivan.gamesdk.api.util.LogManager;
import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.util.PreferenceUtils;
import com.mirivan.gamesdk.api.util.ToastUtil;
import com.mirivan.gamesdk.api.util.Utils;
import com.mirivan.gamesdk.api.view.FhCommonDialog;
import com.mirivan.gamesdk.api.view.FhDimensionDialog;
import com.mirivan.gamesdk.api.vo.FhNoticeVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 * 
 */
public class FhUserInfoActivity extends FhBaseActivity {
	public static final int FLAG_USERINFO = 1;
	private ImageButton mCloseButton;
	private Button mInstallButton;
	private ImageView mHeadImageView;
	private TextView mNameTextView;
	private TextView mMoneyTextView;
	private TextView mNoticeTextView;
	private TextView mCountTextView;
	private TextView mGiftTextView;
	private TextView mPhoneTextView;
	private TextView mFhMoneyTextView;
	private Button mSettingButton;
	private View mFhMoneyView;
	private View mEmailView;
	private NetWorkAsyn mNetAsyn;
	private View mNullView;
	private View mNullLineView;
	private TextView mTryPlayFlag;

	/**
	 * Set to the cached player's id on every initData call.
	 */
	private String mUserid;
	private AsyncImageLoader mAsyncImageLoader;
	private MiriVanPlayer mMiriVanPlayer;
	/**
	 * Stays true until the first onResume ends, so the first resume skips the user-info request
	 * and shows only the cached player.
	 */
	private boolean isFirst = true;
	/**
	 * Built once on first use and reused on later phone-icon clicks.
	 */
	private FhCommonDialog mDialog;
	private View mGiftView;
	private View mSettingView;
	private View mUpdateView;
	private View mInstallView;
	private View mUpdateLineView;
	private View mInstallLineView;
	private View mPhoneView;
	/**
	 * Built on demand and set back to null by its close listener, so the next click builds a fresh
	 * dialog.
	 */
	private FhDimensionDialog mDimensionDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mIsUserinfoActivity = true;
		// Read before setContentView because the layout choice depends on user_type; a null player
		// falls through to the non-guest layouts.
		mMiriVanPlayer = MiriVanGameApi.getUserInfo();
		// In landscape an FH pad always uses land_new1, whatever the user type; other devices use
		// it only for guests.
		if (mLandSpace) {//横屏切换；
			if (mIsFHpad) {
				setContentView(MResource.getIdByName(this, "layout", "fh_userinfo_layout_land_new1"));
			}  else {
				if (mMiriVanPlayer!=null&&mMiriVanPlayer.getUser_type()==-1) {
					setContentView(MResource.getIdByName(this, "layout", "fh_userinfo_layout_land_new1"));
				}else{
					setContentView(MResource.getIdByName(this, "layout", "fh_userinfo_layout_land"));
				}
			}
		}else {//竖屏切换；
			if (mIsFHpad) {
				if (mMiriVanPlayer!=null&&mMiriVanPlayer.getUser_type()==-1) {
					setContentView(MResource.getIdByName(this, "layout", "fh_userinfo_layout_new1"));
				}else{
					setContentView(MResource.getIdByName(this, "layout", "fh_userinfo_layout_new2"));
				}
			}  else {
				if (mMiriVanPlayer!=null&&mMiriVanPlayer.getUser_type()==-1) {
					setContentView(MResource.getIdByName(this, "layout", "fh_userinfo_layout_new1"));
				}else{
					setContentView(MResource.getIdByName(this, "layout", "fh_userinfo_layout"));
				}
			}
		}
		// initView must come after setContentView, since every findViewById call resolves against
		// the chosen layout.
		setWidth();
		initView();
	}
	
	/**
	 * Fills a DisplayMetrics from the default display and returns its densityDpi, which initView
	 * uses to tighten row padding on low-density landscape phones.
	 */
	public int getDensityDpi(){
		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric.densityDpi;
	}

	/**
	 * If no player is cached, the float view is removed, the screen finishes and a toast is shown;
	 * the early return skips paddingData, which also returns at once on a null player.
	 */
	public void initData() {
		mMiriVanPlayer = MiriVanGameApi.getUserInfo();
		if (mMiriVanPlayer == null) {
			MiriVanGameApi.deletFloatView();
			finish();
			ToastUtil.show(getApplicationContext(), getString(MResource.getIdByName(this, "string", "fh_userinfo_promt_str")));
			return;
		}
		mUserid = mMiriVanPlayer.getId();
		// The loader is fetched once and kept; paddingData calls it without a null check, so
		// initData has to run first.
		if (mAsyncImageLoader == null) {
			mAsyncImageLoader = AsyncImageLoader.getInstance();
		}
		paddingData();
	}

	/**
	 * 跟新用户信息
	 */
	private void getUserInfo() {
		// Each call builds a new task and overwrites mNetAsyn, so the field refers only to the
		// latest request; the reply is handled in onRequest under "User-userInfo".
		mNetAsyn = new NetWorkAsyn(this);
		mNetAsyn.setMethod("User-userInfo");
		mNetAsyn.setmResult(this);
		if (MiriVanGameApi.getUserInfo() != null) {
			// Utils.isChangeMethod decides between plain execute and executeOnExecutor on the
			// shared pool; in both cases the player id is the only parameter.
			if (Utils.isChangeMethod()) {
				mNetAsyn.execute(new String[] { MiriVanGameApi.getUserInfo().getId() });
			} else {
				mNetAsyn.executeOnExecutor(ExecutorServiceUtil.getInstance(), new String[] { MiriVanGameApi.getUserInfo().getId() });
			}
		}
	}

	/**
	 * 填充数据
	 */
	public void paddingData() {
		// Writes straight into the bound views, so it must not run before initView.
		if (mMiriVanPlayer == null) {
			finish();
			return;
		}
		mMiriVanPlayer.getUser_name();
		String nickname = mMiriVanPlayer.getNickname();
		// The nickname wins when it is non-null and non-empty; otherwise the login user name is
		// shown.
		if (nickname != null && nickname.length() > 0) {
			mNameTextView.setText(nickname);
		} else {
			mNameTextView.setText(mMiriVanPlayer.getUser_name());
		}
		mMoneyTextView.setText(mMiriVanPlayer.getPay_total());
		// The int cast drops any fractional part, so a count of 12.7 would show as "12个".
		mFhMoneyTextView.setText(((int) mMiriVanPlayer.getFeihuobi_count()) + "个");//飞火币

		// The try-play flag exists only in some layouts, hence the null check; for guests it is
		// shown and a click on it shows a toast.
		if (mTryPlayFlag != null) {
			if (mMiriVanPlayer.getUser_type() == -1) {
				mTryPlayFlag.setVisibility(View.VISIBLE);
				mTryPlayFlag.setOnClickListener(this);
			} else {
				mTryPlayFlag.setVisibility(View.GONE);
			}
		}

		String url = mMiriVanPlayer.getAvatar();
		if (url != null && url.length() > 0) {
			// loadDrawable may hand back a drawable at once, which is set below, or later through
			// the callback, which ignores a null result so the existing image stays.
			Drawable result = mAsyncImageLoader.loadDrawable(url, mHeadImageView, new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl) {
					if (imageDrawable != null) {
						imageView.setImageDrawable(imageDrawable);
					}
				}
			});
			if (result != null) {
				mHeadImageView.setImageDrawable(result);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On each resume the player is re-read, then the counts are requested, then the user
		// record is refreshed, and the fields are filled again from the cached player while the
		// replies are pending.
		initData();
		loadNoticeAndMsgAndGiftNumData();
		if (!isFirst) {
			getUserInfo();
		}
		isFirst = false;
		paddingData();
	}

	/**
	 * 通知和消息
	 */
	protected void loadNoticeAndMsgAndGiftNumData() {
		// The request is skipped when no network is reported; it sends no parameters and uses the
		// application context.
		if (Utils.isNetWorkAvaiable(getApplicationContext())) {
			mNetAsyn = new NetWorkAsyn(getApplicationContext());
			mNetAsyn.setMethod("User-getExtraInfo");
			mNetAsyn.setmResult(this);
			if (Utils.isChangeMethod()) {
				mNetAsyn.execute((String[]) null);
			} else {
				mNetAsyn.executeOnExecutor(ExecutorServiceUtil.getInstance(), (String[]) null);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Shared flag that other SDK code can read to see that this panel is open.
		CommParams.USERINFO_STATE = true;
		stopService(new Intent(this, FloatWindowService.class));
	}

	public void initView() {
		mFhMoneyView = findViewById(MResource.getIdByName(this, "id", "fh_userinfo_fhmoney_layout"));
		mEmailView = findViewById(MResource.getIdByName(this, "id", "fh_userinfo_email_layout"));
		mCloseButton = (ImageButton) findViewById(MResource.getIdByName(this, "id", "fh_userinfo_close"));
		mTryPlayFlag = (TextView) findViewById(MResource.getIdByName(this, "id", "fh_try_play_flag"));
        //礼包
		mGiftView = findViewById(MResource.getIdByName(this, "id", "fh_userinfo_gift_layout"));
		//设置
		mSettingView = findViewById(MResource.getIdByName(this, "id", "fh_userinfo_setting_layout"));
		//修改账号
		mUpdateView = findViewById(MResource.getIdByName(this, "id", "fh_userinfo_update_layout"));
		mInstallView = findViewById(MResource.getIdByName(this, "id", "fh_userinfo_install_layout"));
		// These four rows and the gift row get listeners without null checks, so every layout must
		// contain them; the update and install rows are optional.
		mSettingView.setOnClickListener(this);
		mFhMoneyView.setOnClickListener(this);
		mEmailView.setOnClickListener(this);
		mCloseButton.setOnClickListener(this);
		if (mUpdateView!=null) {
			mUpdateView.setOnClickListener(this);
		}
		if (mInstallView!=null) {
			mInstallView.setOnClickListener(this);
		}
		mGiftView.setOnClickListener(this);
		mNullView = findViewById(MResource.getIdByName(this, "id", "fh_userinfo_null_layout"));
		mNullLineView = findViewById(MResource.getIdByName(this, "id", "fh_userinfo_null_line"));
		mInstallLineView = findViewById(MResource.getIdByName(this, "id", "fh_userinfo_install_line"));
		mUpdateLineView = findViewById(MResource.getIdByName(this, "id", "fh_userinfo_update_line"));
		mPhoneView = findViewById(MResource.getIdByName(this, "id", "fh_phone_view"));
		
		mInstallButton = (Button) findViewById(MResource.getIdByName(this, "id", "fh_userinfo_install_button_layout"));
		mSettingButton = (Button) findViewById(MResource.getIdByName(this, "id", "fh_userinfo_setting_button_layout"));

		mHeadImageView = (ImageView) findViewById(MResource.getIdByName(this, "id", "fh_userinfo_imageview"));
		mNameTextView = (TextView) findViewById(MResource.getIdByName(this, "id", "fh_userinfo_name_text"));
		mMoneyTextView = (TextView) findViewById(MResource.getIdByName(this, "id", "fh_userinfo_money_text"));
		mNoticeTextView = (TextView) findViewById(MResource.getIdByName(this, "id", "fh_userinfo_notice_text"));
		// The notice line stays disabled, and so not clickable, until onRequest receives a notice
		// title.
		mNoticeTextView.setEnabled(false);

		mCountTextView = (TextView) findViewById(MResource.getIdByName(this, "id", "fh_userinfo_email_count_textview"));
		mGiftTextView = (TextView) findViewById(MResource.getIdByName(this, "id", "fh_userinfo_gift_count_textview"));
		mFhMoneyTextView = (TextView) findViewById(MResource.getIdByName(this, "id", "fh_userinfo_fhmoney_count_textview"));
		mPhoneTextView = (TextView) findViewById(MResource.getIdByName(this, "id","fh_userinfo_kfphone_text"));
		mPhoneTextView.setOnClickListener(this);
		mHeadImageView.setOnClickListener(this);
		mNoticeTextView.setOnClickListener(this);
		if (!mIsPad) {
			// Only on non-pad devices in landscape at 240 dpi or less: 240 qualifies and 320 does
			// not. The padding values are raw pixels.
			if(mLandSpace&&getDensityDpi()<=240){
				mSettingView.setPadding(0, 6, 0, 6);
				mFhMoneyView.setPadding(0, 6, 0, 6);
				mEmailView.setPadding(0, 6, 0, 6);
				mGiftView.setPadding(0, 6, 0, 6);
				mPhoneView.setPadding(0, 20, 0, 15);				
			}			
		}
		if (!mIsFHpad) {
			// Where the install row exists, its divider line is hidden with it and is assumed to
			// exist too.
			if (mInstallView!=null) {
				mInstallView.setVisibility(View.GONE);
				mInstallLineView.setVisibility(View.GONE);
			}
			if (mNullView!=null) {
				mNullView.setVisibility(View.VISIBLE);
				mNullLineView.setVisibility(View.VISIBLE);
			}
		} else {
			// On an FH pad, guests and a missing player return here, so the update row from the
			// layout stays visible and guests can still reach the account upgrade screen.
			if (mMiriVanPlayer==null||mMiriVanPlayer.getUser_type()==-1) {
				return;
			}			
			if (mUpdateView!=null) {
				mUpdateView.setVisibility(View.GONE);
			}
			if (mUpdateLineView!=null) {
				mUpdateLineView.setVisibility(View.GONE);
			}
			if (mNullView!=null) {
				mNullView.setVisibility(View.VISIBLE);
				mNullLineView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each branch resolves the resource id by name at click time and compares it; the first
		// match handles the click.
		int id = v.getId();
		if (id == MResource.getIdByName(this, "id", "fh_userinfo_fhmoney_layout")) {
			Intent intent = new Intent(this, FhMyFHBActivity.class);
			intent.putExtra("money", 100);
			startActivity(intent);
		} else if (id == MResource.getIdByName(this, "id", "fh_userinfo_email_layout")) {
			Intent intent = new Intent(this,FhEmailActivity.class);
			intent.putExtra("userid", mMiriVanPlayer.getId());
			startActivity(intent);
		}  else if (id == MResource.getIdByName(this, "id", "fh_userinfo_gift_layout")) {//gift
			// Guests get a prompt dialog instead of the gift screen.
			if (mMiriVanPlayer!=null&&mMiriVanPlayer.getUser_type()==-1) {
				showUpdateDialog(getString(MResource.getStringId(this, "fh_update_account_gift_error_str")), getString(MResource.getStringId(this, "fh_update_account_gift_error_prompt_str")), null);
			}else{
				startActivity(new Intent(this, FhGameGiftActivity.class));
			}
		} else if (id == MResource.getIdByName(this, "id", "fh_userinfo_imageview")) {
			startActivity(new Intent(this, FhInfoCenterActivity.class));
		} else if (id == MResource.getIdByName(this, "id", "fh_userinfo_close")) {
			finish();
		} else if(id == MResource.getIdByName(this, "id", "fh_userinfo_kfphone_text")){//phone
			showCallPhoneDialog();
		}  else if (id == MResource.getIdByName(this, "id", "fh_userinfo_setting_layout")) {
			startActivity(new Intent(this, FhSettingActivity.class));
		} else if (id == MResource.getIdByName(this, "id", "fh_userinfo_notice_text")) {
			Intent intent = new Intent(this, FhNoticeActivity.class);
			intent.putExtra("from",1);
			startActivity(intent);
		} else if (id == MResource.getIdByName(this, "id", "fh_userinfo_update_layout")) {
			Intent intent = new Intent(this, FhUpdateAccountActivity.class);
			intent.putExtra("from",1);
			startActivity(intent);
		}else if (id == MResource.getIdByName(this, "id", "fh_userinfo_install_layout")) {
			showDimensionDialog();
		} else if(id == MResource.getIdByName(this, "id", "fh_try_play_flag")){
			ToastUtil.show(getApplicationContext(), getString(MResource.getIdByName(this, "string", "fh_try_play_flag_promt")));
		}
	}

	public void showCallPhoneDialog(){
		// The dialog is reused, but the click listener is attached again on every show.
		if(mDialog==null){	
			mDialog = new FhCommonDialog(this,MResource.getIdByName(this,"style", "fh_dialog_style"),getString(MResource.getStringId(this, "fh_callphone_dialog_content_str")));
		}
		mDialog.show();
		if (mIsPad) {
			// Window attributes are applied after show, only on pads.
			setDialogWindowAttr(mDialog, mLandSpace);	
		}
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {					
				if(v.getId() == MResource.getIdByName(FhUserInfoActivity.this, "id", "fh_dialog_ok")){
					String phone = getString(MResource.getStringId(FhUserInfoActivity.this, "fh_userinfo_kfphone_num"));
					// ACTION_CALL dials the number from the string resource at once and needs the
					// CALL_PHONE permission; both dialog buttons then dismiss the dialog.
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:"+phone));
					startActivity(intent);
				}else if(v.getId() == MResource.getIdByName(FhUserInfoActivity.this, "id",
						"fh_dialog_cancel")){
				}
				mDialog.dismiss();
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CommParams.USERINFO_STATE = false;
		// The float view comes back only while the player is logged in.
		if(MiriVanGameApi.getInstance().IsLogin()){
			MiriVanGameApi.showFloatView();
		}
	}

	@Override
	public void onRequest(String method, int responseCode, String result) {
		// Both replies below are acted on only when responseCode is 0; any other code leaves the
		// views as they are.
		LogManager.e(result);
		if (method.equals("User-userInfo")) {// 获取用户信息
			if (responseCode == 0) {
				try {
					JSONObject object = new JSONObject(result);
					// 更新本地账号信息
					String userinfoString = object.optString("data");
					// The raw "data" string is stored as the "user" preference and then parsed
					// into the field, so later screens read the refreshed record.
					PreferenceUtils.getInstance(this).setPrefrence("user", userinfoString);
					mMiriVanPlayer = MiriVanPlayer.parsePlayer(userinfoString);
					mMoneyTextView.setText(mMiriVanPlayer.getPay_total());
					mFhMoneyTextView.setText(((int) mMiriVanPlayer.getFeihuobi_count()) + "个");//飞火币

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else if (method.equals("User-getExtraInfo")) {
			if (responseCode == 0) {
				JSONObject jsonObject;
				
				try {
					// A missing "data", "message" or "gift" key throws; the catch returns, which
					// also skips the notice step.
					jsonObject = new JSONObject(result).getJSONObject("data");
					int messageCount = jsonObject.getInt("message");
					if (messageCount > 0) {
						// Counts above 99 are capped in the badge: 150 shows "99+", 42 shows "42",
						// and 0 hides the badge.
						if (messageCount > 99) {
							mCountTextView.setText("99+");
						} else {
							mCountTextView.setText(messageCount + "");
						}
						mCountTextView.setVisibility(View.VISIBLE);
					} else {
						mCountTextView.setVisibility(View.GONE);
					}

					int giftCount = jsonObject.getInt("gift");
					if (giftCount > 0) {
						if (giftCount > 99) {
							mGiftTextView.setText("99+");
						} else {
							mGiftTextView.setText(giftCount + "");
						}

						mGiftTextView.setVisibility(View.VISIBLE);
					} else {
						mGiftTextView.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				
				// The notice is parsed in its own try, so a missing or bad notice leaves the
				// counts already set and keeps the notice line disabled.
				try {
					JSONObject noticeObject = jsonObject.getJSONObject("notice");
					FhNoticeVO noticeVO = JSONUtil.getNoticeVO(noticeObject.toString());
					if(noticeVO!=null){
						mNoticeTextView.setText(noticeVO.getTitle());
						mNoticeTextView.setEnabled(true);						
					}
				} catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * 统计点击并显示 FhDimensionDialog
	 */
	protected void showDimensionDialog() {
		MobileStats.onDimension(getApplicationContext(), "click", "button", MiriVanGameApplication.getFH_APP_ID());
		if (mDimensionDialog == null) {
			mDimensionDialog = new FhDimensionDialog(this, MResource.getIdByName(this, "style", "fh_dialog_style"));
		}
		mDimensionDialog.show();		
		mDimensionDialog.setCanceledOnTouchOutside(true);
		// The close listener dismisses the dialog and drops the reference, so the next
		// showDimensionDialog creates a new one.
		mDimensionDialog.setOnCloseClickListen(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDimensionDialog!=null) {
					mDimensionDialog.dismiss();
				}
				mDimensionDialog = null;
			}
		});
	}
}
