/*
 * Runs a checkout screen where the player picks one of three payment channels ("alipay", "weixin"
 * or the in-app coin channel), sees the coin price fetched from the server and submits an order.
 * onCreate picks a portrait or landscape layout, initView binds the widgets, initData reads the
 * order extras, registers a broadcast receiver and asks the server for the money-to-coin
 * conversion, and freshView restores the last chosen channel from preferences. Server replies come
 * back through onRequest, which opens either a web payment page or the pay-password screen. Later
 * outcomes arrive as broadcasts that set mPayCode. onDestroy reports mPayCode with the order data
 * to the OnPayFinishedListener and then clears it.
 */
package com.mirivan.gamesdk.api.pay;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirivan.gamesdk.api.BuyMirivanMoneyActivity;
import com.mirivan.gamesdk.api.MiriVanGameApi;
import com.mirivan.gamesdk.api.MiriVanGameApplication;
import com.mirivan.gamesdk.api.FhActivateActivity;
import com.mirivan.gamesdk.api.callback.OnPayFinishedListener;
import com.mirivan.gamesdk.api.callback.PayResult;
import com.mirivan.gamesdk.api.http.NetWorkAsyn;
import com.mirivan.gamesdk.api.http.OnRequestResult;
import com.mirivan.gamesdk.api.info.FhBaseActivity;
import com.mirivan.gamesdk.api.info.FhBindPhoneActivity;
import com.mirivan.gamesdk.api.info.FhPayPwdActivity;
import com.mirivan.gamesdk.api.model.MiriVanPlayer;
import com.mirivan.gamesdk.api.stats.MobileStats;
import com.mirivan.gamesdk.api.util.DisplayUtil;
import com.mirivan.gamesdk.api.util.ExecutorServiceUtil;
import com.mirivan.gamesdk.api.util.LogManager;
import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.util.PreferenceUtils;
import com.mirivan.gamesdk.api.util.StringUtils;
import com.mirivan.gamesdk.api.util.ToastUtil;
import com.mirivan.gamesdk.api.util.Utils;
import com.mirivan.gamesdk.api.view.FHRadioGroup;
import com.mirivan.gamesdk.api.view.FhCommonDialog;
import com.mirivan.gamesdk.api.view.FhPayAgreementDialog;
import com.mirivan.gamesdk.api.view.FhPayResultDialog;
import com.mirivan.gamesdk.api.view.FhRestPayPwdDialog;
import com.mirivan.gamesdk.api.view.FhRestPayPwdDialog.SmsSuccessfullListen;

import org.json.JSONException;
import org.json.JSONObject;

public class FHBPayActivity extends FhBaseActivity implements
		OnClickListener, OnRequestResult {

	/**
	 * Channel indices shared by showView, CUR_TYPE, the stored preference values and
	 * showRestPayPwdDialog: 0 is "alipay", 1 is "weixin", 2 is the coin channel.
	 */
	protected final int SHOW_ZFB = 0;
	protected final int SHOW_WX = 1;
	protected final int SHOW_FHB = 2;

	private Button mPayButton;
	private String mAppkey_id;
	private String mSubject;
	private String mBody;
	private float mMoney;
	private String mApp_order_no;
	private String mExt;
	/**
	 * mPay_by is sent as "pay_channel" in the order JSON, and mCurPayTyle is passed as the sixth
	 * positional order argument. showView overwrites both on every channel change.
	 */
	private String mPay_by = "weixin";
	private String mCurPayTyle = "shengpay";
	private NetWorkAsyn mNetAsyn;
	private FHRadioGroup mPayRadioGroup;
	protected int mRequestCode = 2001;
	private RadioButton mZFButton;
	private RadioButton mWxButton;
	private RadioButton mFHBButton;
	private TextView mXieYiTextView;
	private TextView mMoneyTextView;
	private TextView mGoodsNameTextView;
	private TextView mTextView;
	/**
	 * Result code handed to the listener in onDestroy. This class sets 1 on success, 0 on failure
	 * or an unparsable reply, -1 on a network or server error, -4 when the user confirms leaving
	 * and -5 on the SDK close broadcast. A payment broadcast can also supply any code of its own.
	 * It starts at 0.
	 */
	protected int mPayCode;
	private FhRestPayPwdDialog mFhRestPayPwdDialog;
	private LinearLayout mFHBLinearLayout;
	private TextView mFHBProTextView;
	private TextView mDicountTextView;
	private TextView mNeedFHBNumTextView;
	private MiriVanPlayer mMiriVanPlayer;
	private Bundle mBundle;
	private ImageButton mBackButton;
	/**
	 * When true, this picks the "fhbpaytype" preference key and the FHB finished listener, hides
	 * the coin radio button, and adds "9" plus the item count to the order arguments instead of
	 * "0".
	 */
	protected boolean mIsFhbPay = true;
	private RelativeLayout mFHBRelativeLayout;
	private ProgressDialog mProgressDialog;
	private FhCommonDialog mBackDialog;
	private TextView mBalanceTextView;
	private View mFHBLineView;
	/**
	 * Coin price from the conversion reply. It stays 0 until that reply is parsed, and a value of
	 * 0 hides the coin-price block.
	 */
	private int mFHBMoney ;
	private TextView mFHBTitleTextView;
	private FhCommonDialog mFHBDialog;
	public OnPayFinishedListener mFinishedListener;
	/**
	 * Discount label text, or null when the server price is not below the original price.
	 */
	private String mDiscount;
	private TextView mMoreTextView;
	private FhPayResultDialog mPayResultDialog;
	private int mNum;
	private FhCommonDialog mDialog;
	/**
	 * When true, onDestroy skips the result callback.
	 */
	private boolean mModifyState;
	/**
	 * Set in onCreate. It decides which layout-specific views initView binds: mFHBProTextView in
	 * landscape, mFHBTitleTextView and mBalanceTextView in portrait. The views of the other layout
	 * stay null, so every layout-specific branch checks this flag first.
	 */
	private boolean mLandSpace;
	/**
	 * Size of the agreement dialog, 80% of the window, computed in initDisplay.
	 */
	int width ;
	int height ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The current orientation is locked with setRequestedOrientation, so the chosen layout and
		// the mLandSpace flag stay consistent for the life of the screen.
		int orientation = getResources().getConfiguration().orientation; // 获取屏幕的方向
		 if (orientation == Configuration.ORIENTATION_PORTRAIT) {
		       setContentView(MResource.getIdByName(this, "layout", "fh_pay_layout_p")) ;
			   setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			   mLandSpace = false;
		  } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			   setContentView(MResource.getIdByName(this, "layout", "fh_pay_layout")) ;
			   mLandSpace = true;
			   setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		  }
		// The order matters. initView must bind the widgets before initData writes the amount and
		// name into them, and freshView needs the radio buttons bound. At this point mFHBMoney is
		// still 0, so no coin-balance text is drawn yet.
		setCurPayType();
		initView();
		initData();
		freshView();
		initDisplay();
	}

	/**
	 * Pushes the screen metrics into DisplayUtil, then keeps 80% of the window size. For example,
	 * a 1080x1920 window gives width 864 and height 1536.
	 */
	private void initDisplay(){
	        DisplayMetrics dm = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(dm);
	        DisplayUtil.setDensity(dm.density);
	        DisplayUtil.setScaledDensity(dm.scaledDensity);
	        DisplayUtil.setWinSize(dm.widthPixels, dm.heightPixels);
	        width = (int) (DisplayUtil.Winwidth * 0.8f);
	        height = (int) (DisplayUtil.Winheight * 0.8f);
	}
	private void initView() {
		mBackButton = (ImageButton) findViewById(MResource.getIdByName(this,
				"id", "fh_top_back"));
		mBackButton.setOnClickListener(this);
		
		mMoreTextView = (TextView) findViewById(MResource.getIdByName(this,
				"id", "fh_top_more"));
		mMoreTextView.setOnClickListener(this);
		mPayRadioGroup = (FHRadioGroup) findViewById(MResource.getIdByName(
				this, "id", "fh_pay_radiogroup"));
		mZFButton = (RadioButton) findViewById(MResource.getIdByName(this,
				"id", "fh_pay_zfb_btn"));
		mWxButton = (RadioButton) findViewById(MResource.getIdByName(this, "id",
				"fh_pay_wx_btn"));
		mFHBButton = (RadioButton) findViewById(MResource.getIdByName(this, "id",
				"fh_pay_fhb_btn"));

		mMoneyTextView = (TextView) findViewById(MResource.getIdByName(this, "id",
				"fh_pay_money_text"));
		mGoodsNameTextView = (TextView) findViewById(MResource.getIdByName(this,
				"id", "fh_pay_goodsname_text"));
		mTextView = (TextView) findViewById(MResource.getIdByName(this, "id",
				"fh_pay_zfb_layput"));
		mXieYiTextView = (TextView) findViewById(MResource.getIdByName(this, "id",
				"fh_pay_xieyi_layput"));
		mXieYiTextView.setOnClickListener(this);
		// Two coloured spans: grey lead-in text and an orange link to the payment agreement.
		mXieYiTextView
				.setText(Html
						.fromHtml("<font  color='#999999'>支付代表同意</font>"
								+ "<font  color='#ff8e46'>飞火手游支付协议 </font>"));
		mFHBRelativeLayout = (RelativeLayout) findViewById(MResource.getIdByName(
				this, "id", "fh_pay_fhb_relativelayout"));
		mFHBLineView = findViewById(MResource.getIdByName(this, "id",
				"fh_pay_fhb_line_layout"));
		// Darkens the link colour while the text is pressed and restores it on release. Returning
		// false leaves the event to the view, so the click listener still opens the agreement
		// dialog.
		mXieYiTextView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int i = event.getAction();
				if (i == MotionEvent.ACTION_DOWN) {
					mXieYiTextView
							.setText(Html
									.fromHtml("<font  color='#999999'>支付代表同意</font>"
											+ "<font  color='#df5c0a'>飞火手游支付协议 </font>"));
				}
				if (i == MotionEvent.ACTION_UP) {
					mXieYiTextView
							.setText(Html
									.fromHtml("<font  color='#999999'>支付代表同意</font>"
											+ "<font  color='#ff8e46'>飞火手游支付协议 </font>"));
				}
				return false;
			}
		});
		// Ids are looked up by resource name at run time, so the checked id is compared against
		// each looked-up id instead of using a switch.
		mPayRadioGroup
				.setOnCheckedChangeListener(new FHRadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(FHRadioGroup group,
							int checkedId) {
						if (checkedId == MResource.getIdByName(FHBPayActivity.this,
								"id", "fh_pay_zfb_btn")) {
							showView(SHOW_ZFB);
						} else if (checkedId == MResource.getIdByName(FHBPayActivity.this,
								"id", "fh_pay_fhb_btn")) {
							showView(SHOW_FHB);
						} else if (checkedId == MResource.getIdByName(FHBPayActivity.this,
								"id", "fh_pay_wx_btn")) {
							showView(SHOW_WX);
						}
					}
				});
		mPayButton = (Button) findViewById(MResource.getIdByName(this, "id",
				"fh_pay_button"));
		mPayButton.setOnClickListener(this);
		mFHBLinearLayout = (LinearLayout) findViewById(MResource.getIdByName(
				this, "id", "fh_pay_fhb_layout"));
		mNeedFHBNumTextView = (TextView) findViewById(MResource.getIdByName(this,
				"id", "fh_pay_fhb_num_text"));
		mDicountTextView = (TextView) findViewById(MResource.getIdByName(this,
				"id", "fh_pay_fhb_dicount_button"));
		// Only the views of the current layout are bound. The rest remain null, which is why
		// showFHBPayView branches on mLandSpace before touching them.
		if (mLandSpace) {
			mFHBProTextView = (TextView) findViewById(MResource.getIdByName(this,
					"id", "fh_pay_fhb_pro_layput")); // 横屏 下面的提示框
		}else {
			mFHBTitleTextView = (TextView) findViewById(MResource.getIdByName(
					this, "id", "fh_fhb_name_title_layout")); //竖屏的绿字
			mBalanceTextView = (TextView) findViewById(MResource.getIdByName(this,
					"id", "fh_fhb_balance_num_layout"));
		}
	}

	/**
	 * 显示对应的支付方式界面
	 * 
	 * @param index
	 *            0:支付宝支付 1:微信支付 2:飞火币支付
	 */
	private int CUR_TYPE;
	/**
	 * Records the channel in CUR_TYPE, sets the channel strings sent with the order, redraws the
	 * prompt area and saves the index as the last choice. An index outside 0 to 2 changes no
	 * strings but is still stored in CUR_TYPE and the preferences.
	 */
	public void showView(int index) {
		CUR_TYPE = index;
		switch (index) {
		case 0: // 支付宝支付
			mPay_by = "alipay";
			mCurPayTyle = "shengpay";
			showFHBPayView(false,
					String.format(
							getString(MResource.getIdByName(this, "string",
									"fh_pay_prompt_str")),
							getString(MResource.getIdByName(this, "string",
									"fh_pay_zfb_str"))));
			break;
		case 1: // 微信支付
			mCurPayTyle = "shengpay";
			mPay_by = "weixin";
			showFHBPayView(false,
					String.format(
							getString(MResource.getIdByName(this, "string",
									"fh_pay_prompt_str")),
							getString(MResource.getIdByName(this, "string",
									"fh_pay_wx_str"))));
			break;
		case 2: // 飞火币支付
			mCurPayTyle = "feihuobi";
			mPay_by = "feihuobi";
			// The player is loaded lazily because showFHBPayView reads its coin balance.
			if (mMiriVanPlayer == null) {
				mMiriVanPlayer = MiriVanGameApi.getUserInfo();
			}
			showFHBPayView(true, null);
			break;
		default:
			break;
		}
		if (mIsFhbPay) { //记录下选择的支付方式
			PreferenceUtils.getInstance(this).setPrefrence("fhbpaytype", CUR_TYPE);
		}else {
			PreferenceUtils.getInstance(this).setPrefrence("paytype", CUR_TYPE);
		}
	}

	/**
	 * With bDisplay true (coin channel), it shows the required coins, the discount label when
	 * mDiscount is non-null, and the balance shown as an int. The balance goes in the prompt in
	 * landscape or the balance line in portrait. With bDisplay false, str becomes the prompt.
	 * Landscape hides the coin block, while portrait keeps the price visible but greys the title.
	 */
	public void showFHBPayView(boolean bDisplay, String str) {
		LogManager.e("刷新界面:" + bDisplay + "\t" + str);
		if (bDisplay) {
			// A price of 0 means the conversion reply has not been parsed, so the coin block is
			// hidden instead of showing "0".
			if (mFHBMoney > 0) {
				mFHBLinearLayout.setVisibility(View.VISIBLE);
				mNeedFHBNumTextView.setText(""+mFHBMoney);
				mTextView.setVisibility(View.VISIBLE);
				if (mDiscount != null) {
					mDicountTextView.setVisibility(View.VISIBLE);
					mDicountTextView.setText(mDiscount);
				}
				else {
					mDicountTextView.setVisibility(View.GONE);
				}				
				if (mLandSpace) {
					mFHBProTextView.setVisibility(View.VISIBLE);				
					mTextView.setText(String
							.format(getString(MResource.getIdByName(this, "string",
									"fh_pay_balance_fhb_str")), ""+(int) mMiriVanPlayer
									.getFeihuobi_count()));
					
				}else {
					mTextView.setText(getString(MResource.getIdByName(this, "string", "fh_pay_fhb_promt")));
					mFHBTitleTextView.setTextColor(0xFFff6707);
					mBalanceTextView.setVisibility(View.VISIBLE);
					mBalanceTextView.setText(String
							.format(getString(MResource.getIdByName(this, "string",
									"fh_pay_balance_fhb_str")), ""+(int) mMiriVanPlayer
									.getFeihuobi_count()));
				}

			} else {
				mFHBLinearLayout.setVisibility(View.GONE);
				if (mLandSpace) {
					mTextView.setVisibility(View.INVISIBLE);
					mFHBProTextView.setVisibility(View.VISIBLE);
				}else {
					mTextView.setText(getString(MResource.getIdByName(this, "string", "fh_pay_fhb_promt")));
					mFHBTitleTextView.setTextColor(0xFFff6707);
					mBalanceTextView.setVisibility(View.GONE);
				}
			}

		} else {
			
			mTextView.setText(str);
			if (mLandSpace) {
				mFHBLinearLayout.setVisibility(View.GONE);
				mTextView.setVisibility(View.VISIBLE);
				mFHBProTextView.setVisibility(View.INVISIBLE);
			}else {
				// In portrait the coin price and balance stay visible even when another channel is
				// selected, provided the price is known.
				if (mFHBMoney > 0) {
					mFHBLinearLayout.setVisibility(View.VISIBLE);
					mNeedFHBNumTextView.setText(""+mFHBMoney);
					mBalanceTextView.setVisibility(View.VISIBLE);
					if (mDiscount != null) {
						mDicountTextView.setVisibility(View.VISIBLE);
						mDicountTextView.setText(mDiscount);
					}
					else {
						mDicountTextView.setVisibility(View.GONE);
					}
					mBalanceTextView.setText(String
							.format(getString(MResource.getIdByName(this, "string",
									"fh_pay_balance_fhb_str")), ""+(int) mMiriVanPlayer
									.getFeihuobi_count()));

				} else {
					mFHBLinearLayout.setVisibility(View.GONE);
					mDicountTextView.setVisibility(View.GONE);
				}
				mFHBTitleTextView.setTextColor(0xFF666666);
			}
			
		}
	}

	/**
	 * If mMoney is already positive the order was loaded before, so only the two labels are
	 * refreshed. This avoids re-reading extras, registering the receiver twice or repeating the
	 * price request.
	 */
	public void initData() {
		if (mMoney > 0) {
			if (mMoneyTextView != null)
				mMoneyTextView.setText(mMoney + "");
			if (mGoodsNameTextView != null)
				mGoodsNameTextView.setText(mBody + "");
			return;
		}
		mAppkey_id = MiriVanGameApplication.getFH_APP_ID();
		// Reads "subject", "body", "money" (float), "app_order_no", "ext" and "num" from the
		// launching intent. A missing money extra yields 0.0, and a missing num yields 0.
		mBundle = getIntent().getExtras();
		mSubject = mBundle.getString("subject");
		mBody = mBundle.getString("body");
		mMoney = mBundle.getFloat("money");
		mApp_order_no = mBundle.getString("app_order_no");
		mMoneyTextView.setText(mMoney + "");
		mGoodsNameTextView.setText(mBody + "");
		mExt = mBundle.getString("ext");
		mNum = mBundle.getInt("num");
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog
				.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		mProgressDialog.setMessage(getString(MResource.getIdByName(this,
				"string", "fh_pay_create_order_str")));
		MiriVanGameApplication fhApp = (MiriVanGameApplication) getApplication();
		// The listener comes from the application object. Which one is used depends on mIsFhbPay,
		// matching the preference key and the order arguments.
		if (mIsFhbPay) {
			mFinishedListener = fhApp.getFHBFinishedListener();
		}else {
			mFinishedListener = fhApp.getFinishedListener();
		}
		IntentFilter intentFilter = new IntentFilter("com.fh.game.sdk.close");
		intentFilter.addAction("com.fh.forget.paypwd");
		intentFilter.addAction("com.pay.blind.mobile");
		intentFilter.addAction("com.pay.blind.mobile.and.set.paypwd.failed");
		intentFilter.addAction("com.fh.paypwd.successfull");
		intentFilter.addAction("com.fh.shengfutong.paypwd.successfull");
		intentFilter.addAction("com.fh.reset.paypwd.successfull.pay.error");
		// On API 33 and above a runtime receiver must declare whether it is exported, and
		// RECEIVER_NOT_EXPORTED limits it to this app's broadcasts. Earlier versions instead
		// require senders to hold the package-specific permission. onDestroy unregisters it.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBroadcastReceiver, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
		
		// In the order onCreate uses, showView has not run yet, so the channel reported here is
		// the field's initial value "weixin" unless setCurPayType changed it.
		MobileStats.onCreateOrder(getApplicationContext(), mApp_order_no, mSubject, mBody, ""+mMoney, mExt, mPay_by, MiriVanGameApplication.getFH_APP_ID());
		//查询金钱的飞火币的比重
		moneyToFeihuobi();
	}
	
	
	/**
	 * Dispatches by view id. Back asks for confirmation, "more" opens the payment history, the pay
	 * button submits by channel, and the agreement text opens the agreement dialog at the size
	 * from initDisplay.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == MResource.getIdByName(this, "id", "fh_top_back")) {
			showLoadingDialog();
		}else if (v.getId() == MResource.getIdByName(this, "id", "fh_top_more")) {
			// Payment history needs a logged-in user. Otherwise the screen closes with mPayCode
			// unchanged.
			if (!MiriVanGameApi.getInstance().IsLogin()) {
				ToastUtil.show(getApplicationContext(), getString(MResource.getIdByName(this, "string", "fh_pay_error_no_login_str")));
    			finish();
    			return ;
    		}
			Intent intent = new Intent(this,PayHistoryActivity.class);
			startActivity(intent);
		}
		else if (v.getId() == MResource.getIdByName(this, "id", "fh_pay_button")) {
			switch (CUR_TYPE) {
			case 0:
				createOrderInfo();
				break;
			case 1:
				createOrderInfo();
				break;
			case 2:
				// Coin payment goes through only when the balance covers the price. It then needs
				// a pay password to create the order. Without one, the user must first bind a
				// mobile number, or verify by SMS to set a password, which continues in
				// dealPaypWD.
				if (mFHBMoney <= mMiriVanPlayer.getFeihuobi_count()) {// 够飞火币
					if (mMiriVanPlayer.isPay_password()) {// 有设置支付密码
						createOrderInfo();
					} else {
						// 是否绑定手机号码

						if (StringUtils.isBlank(mMiriVanPlayer.getMobile())) {
							showBlindMobile();
						}// 绑定手机号码
						else {
							// 显示修改支付密码的窗口
							showRestPayPwdDialog(SHOW_FHB);
						}
					}
				} else {
					showNoFHBDialog();
				}
				break;
			}
		} else if (v.getId() == MResource.getIdByName(this, "id", "fh_pay_xieyi_layput")) {
			final FhPayAgreementDialog dialog = new FhPayAgreementDialog(this, width, height, 
					MResource.getIdByName(FHBPayActivity.this, "style",
					"fh_dialog_style"));
			dialog.show();
			dialog.setCanceledOnTouchOutside(true);
		}
	}
	/**
	 * getActivate9 decides the bind route. Non-zero shows the bind-phone prompt and opens
	 * FhBindPhoneActivity, while zero shows the other prompt and opens FhActivateActivity. Both
	 * routes pass flag 1.
	 */
	public void showBlindMobile() {
		final int isOtherAccount = mMiriVanPlayer.getActivate9();
		if (isOtherAccount != 0) {
			mDialog = new FhCommonDialog(this,
					MResource.getIdByName(this, "style", "fh_dialog_style"),
					getString(MResource.getStringId(this,
							"fh_userinfo_safe_promt_str")),
					getString(MResource.getStringId(this,
							"fh_bind_phone_pay_promt")));
		} else {
			mDialog = new FhCommonDialog(this,
					MResource.getIdByName(this, "style", "fh_dialog_style"),
					getString(MResource.getStringId(this,
							"fh_userinfo_safe_promt_str")),
					getString(MResource.getStringId(this,
							"fh_qqlogin_successfull_content")));
		}
		if (mDialog == null) {
			mDialog = new FhCommonDialog(this,
					MResource.getIdByName(this, "style", "fh_dialog_style"),
					getString(MResource.getStringId(this,
							"fh_userinfo_safe_promt_str")),
					getString(MResource.getStringId(this,
							"fh_bind_phone_pay_promt")));
		}

		mDialog.show(); 
		if (mIsPad) {
			setDialogWindowAttr(mDialog, mLandSpace);
		}
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.showBlindMobileByPay();
		mDialog.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == MResource.getIdByName(FHBPayActivity.this,
						"id", "fh_dialog_ok")) {
					Intent intent = null;
					if (isOtherAccount != 0) {
						intent = new Intent(FHBPayActivity.this,
								FhBindPhoneActivity.class);
					} else {
						intent = new Intent(FHBPayActivity.this,
								FhActivateActivity.class);
					}
					intent.putExtra("flag", 1);
					startActivity(intent);
				} else if (v.getId() == MResource.getIdByName(FHBPayActivity.this,
						"id", "fh_dialog_cancel")) {
				}
				// Any button closes the dialog. Only OK starts the next screen.
				mDialog.dismiss();
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on key-down is consumed and turned into the leave confirmation. The screen closes
		// only when OK there sets mPayCode to -4.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			showLoadingDialog();
			return true;
		}
			
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * 生成订单
	 */
	protected void createOrderInfo() {
		// Without login the screen closes at once. Without network, mPayCode becomes -1 and an
		// error dialog is shown, with no request sent.
		if (!MiriVanGameApi.getInstance().IsLogin()) {
			ToastUtil.show(getApplicationContext(), getString(MResource.getIdByName(this, "string", "fh_pay_error_no_login_str")));
			finish();
			return ;
		}
		
		if (Utils.isNetWorkAvaiable(getApplicationContext())) {
			if (mProgressDialog != null)
				mProgressDialog.show();// 显示loading界面
			// The Wi-Fi name is sent as the tenth positional argument.
			String str = Utils.getWifiInfoName(this);
			mNetAsyn = new NetWorkAsyn(getApplicationContext());
			// 创建订单
			mNetAsyn.setMethod("Order-create");// 设置方法名
			mNetAsyn.setmResult(this);
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("pay_channel", mPay_by);
				jsonObject.put("request_from", "ANDROID_APP");
				jsonObject.put("app_name", Utils.getApplicationName(this));
				jsonObject.put("app_pkg_name", getPackageName());
				jsonObject.put("client_ip", Utils.getIPAddress(getApplicationContext()));
								
				// "simulator" is reported when mIsFHpad is set, when isHaiMaWan is true, or when
				// "weixin" is chosen but Utils.isWeixinAvilible is false. Otherwise "phone" is
				// reported.
				if (mIsFHpad) {
					jsonObject.put("pay_platform", "simulator");
				}else if (MiriVanGameApplication.isHaiMaWan()) {
					jsonObject.put("pay_platform", "simulator");
				}else if ("weixin".equals(mPay_by) && !Utils.isWeixinAvilible(this)) {
					jsonObject.put("pay_platform", "simulator");
				}else {
					jsonObject.put("pay_platform", "phone");
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// Positional arguments are passed in a fixed order ending in the JSON and the Wi-Fi
			// name. The coin-specific mode appends "9" and the item count, giving 12 entries,
			// while the general mode appends "0", giving 11. Utils.isChangeMethod picks plain
			// execute or the shared executor from ExecutorServiceUtil. The reply arrives in
			// onRequest as "Order-create".
			if (Utils.isChangeMethod()) {
				if (mIsFhbPay) {
					mNetAsyn.execute(new String[] { mAppkey_id, mSubject,
							mBody, mMoney + "", mApp_order_no, mCurPayTyle,
							mExt, "", jsonObject.toString(), str, "9", mNum+""});
				}else {
					mNetAsyn.execute(new String[] { mAppkey_id, mSubject,
							mBody, mMoney + "", mApp_order_no, mCurPayTyle,
							mExt, "", jsonObject.toString(), str ,"0"});
				}
			}else{
				if (mIsFhbPay) {
					mNetAsyn.executeOnExecutor(ExecutorServiceUtil.getInstance(), new String[] { mAppkey_id,
							mSubject, mBody, mMoney + "", mApp_order_no,
							mCurPayTyle, mExt, "", jsonObject.toString(), str, "9", mNum+"" });
				}else {
					mNetAsyn.executeOnExecutor(ExecutorServiceUtil.getInstance(), new String[] { mAppkey_id,
							mSubject, mBody, mMoney + "", mApp_order_no,
							mCurPayTyle, mExt, "", jsonObject.toString(), str ,"0"});
				}
			}
			
		}else {
			mPayCode = -1;
			dealPayErroe(getString(MResource.getIdByName(this, "string", "fh_pay_failed_content_neterror_str")));
		}
	}
	
	/**
	 * 价格转化成飞火币
	 */
	protected void moneyToFeihuobi() {
		if (!MiriVanGameApi.getInstance().IsLogin()) {
			ToastUtil.show(getApplicationContext(), getString(MResource.getIdByName(this, "string", "fh_pay_error_no_login_str")));
			finish();
			return ;
		}
		
		if (Utils.isNetWorkAvaiable(getApplicationContext())) {
			mNetAsyn = new NetWorkAsyn(getApplicationContext());
			mNetAsyn.setMethod("AppDiscount-moneyToFeihuobi");// 设置方法名
			mNetAsyn.setmResult(this);
			if (Utils.isChangeMethod()) {
				mNetAsyn.execute(new String[] { mAppkey_id, mMoney + "" });
			}else{
				mNetAsyn.executeOnExecutor(ExecutorServiceUtil.getInstance(), new String[] { mAppkey_id,mMoney + ""});
			}
			
		}
	}
	/**
	 * Leave-confirmation dialog, created once and reused. OK sets mPayCode to -4 and finishes, so
	 * onDestroy reports -4. Cancel only closes the dialog.
	 */
	public void showLoadingDialog() {
		if (mBackDialog == null) {
			mBackDialog = new FhCommonDialog(this, MResource.getIdByName(this,
					"style", "fh_dialog_style"), getString(MResource
					.getStringId(this, "fh_pay_dialog_content_str")));
		}
		mBackDialog.show();
		if (mIsPad) {
			setDialogWindowAttr(mBackDialog, mLandSpace);
		}
		mBackDialog.setCanceledOnTouchOutside(true);
		mBackDialog.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == MResource.getIdByName(FHBPayActivity.this, "id",
						"fh_dialog_ok")) {
					mPayCode = -4;
					FHBPayActivity.this.finish();
				} else if (v.getId() == MResource.getIdByName(FHBPayActivity.this,
						"id", "fh_dialog_cancel")) {
				}
				mBackDialog.dismiss();
			}
		});
	}
	@Override
	public void onRequest(String method, int errCode, String json) {
		LogManager.e("method:" + method + ",code:" + errCode + ",json:" + json);
		// On success, the coin channel reads order_no and sign from the "data" object and opens
		// the pay-password screen. Other channels treat "data" as a URL string for
		// FhPayWebActivity and pass isFHB, so that screen's result broadcast can be matched in the
		// receiver. On a non-zero code, "data" is the message, with a fallback string when it is
		// empty.
		if (method.equals("Order-create")) {// 生成订单
			try {
				if (errCode == 0) {
					if (mProgressDialog != null)
						mProgressDialog.dismiss();
					JSONObject jsonObject = new JSONObject(json);
					if (CUR_TYPE == SHOW_FHB) { // 飞火币支付进入支付密码界面
						JSONObject jsonObject2 = jsonObject.getJSONObject("data");
						dealPaypWD(0, null, jsonObject2.optString("order_no"), jsonObject2.optString("sign"));
					}else { //其他的支付方式
						Intent intent = new Intent(this, FhPayWebActivity.class);
						intent.putExtra("url", jsonObject.optString("data"));
						intent.putExtra("isFHB", mIsFhbPay);
						startActivity(intent);
					}
					
				} else {
					JSONObject errorJson = new JSONObject(json);
					String errorMsg = errorJson.getString("data");
					dealPayErroe(errorMsg == null || errorMsg.length() == 0 ? getString(MResource.getIdByName(this, "string", "fh_pay_failed_content_server_error_str")) : errorMsg);
					mPayCode = -1;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A reply that cannot be parsed is reported as code 0 with a generic failure
				// message.
				mPayCode = 0;
				dealPayErroe(getString(MResource.getIdByName(this, "string", "fh_pay_failed_content_error_str")));
			}

		} else if (method.equals("AppDiscount-moneyToFeihuobi")) { // 价格转化成飞火币
			try {
				// errCode is not checked here. Any missing key or error reply throws and is
				// swallowed, leaving the previous price and discount in place.
				JSONObject jsonObject = new JSONObject(json).getJSONObject("data");
				if (jsonObject != null) {
					mFHBMoney = jsonObject.getInt("feihuobi");
					//ori_feihuobi 是折扣前的价格,比较大小,如果比较大,那就代表有折扣.
					if (jsonObject.getInt("ori_feihuobi") > mFHBMoney) { //有折扣
						mDiscount =  Utils.numTOChinaNum(jsonObject.getString("discount"));
					}else {
						mDiscount = null;
					}
					freshView();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Dismisses the loading spinner and shows the message in a single reused result dialog. An
	 * outside touch cannot close it, and any button closes it. The activity stays open so the user
	 * can try again.
	 */
	public void dealPayErroe(String error) { //订单错误
		if (mProgressDialog != null)
			mProgressDialog.dismiss();
		if (mPayResultDialog == null) {
			mPayResultDialog = new FhPayResultDialog(FHBPayActivity.this,
					MResource.getIdByName(FHBPayActivity.this, "style",
							"fh_dialog_style"));
		}
		mPayResultDialog.show();
		if (mIsPad) {
			setDialogWindowAttr(mPayResultDialog, mLandSpace);
		}
		mPayResultDialog.setContent(error);
		mPayResultDialog.setCanceledOnTouchOutside(false);
		mPayResultDialog.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (v.getId() == MResource
						.getIdByName(FHBPayActivity.this, "id",
								"fh_dialog_cancel")) {

				}
				mPayResultDialog.dismiss();
			}
		});
	}

	/**
	 * 打开支付密码界面
	 */
	public void dealPaypWD(int pType, String smsCode, String orderNo, String sign) {
		if (mIsFhbPay) { //记录下选择的支付方式
			PreferenceUtils.getInstance(this).setPrefrence("fhbpaytype", SHOW_FHB);
		}else {
			PreferenceUtils.getInstance(this).setPrefrence("paytype", SHOW_FHB);
		}
		Intent intent = new Intent(FHBPayActivity.this, FhPayPwdActivity.class);
		intent.putExtra("smscode", smsCode);
		intent.putExtra("type", pType);
		intent.putExtra("orderNo", orderNo);
		intent.putExtra("sign", sign);
		intent.putExtras(mBundle);
		startActivity(intent);
	}
	
	/**
	 * 修改支付密码
	 */
	public void showRestPayPwdDialog(final int type) {
		mFhRestPayPwdDialog = new FhRestPayPwdDialog(this, MResource
				.getIdByName(this, "style", "fh_dialog_style"));
		mFhRestPayPwdDialog.show();
		mFhRestPayPwdDialog.showViewByType(type);
		mFhRestPayPwdDialog.setCanceledOnTouchOutside(false);
		mFhRestPayPwdDialog.setListen(new SmsSuccessfullListen() {

			@Override
			public void successfull(String smsCode) {
				if (type == SHOW_FHB) { // 用手机验证码
					dealPaypWD(1, smsCode, null, null);
				}
				else {
					dealPaypWD(2, smsCode, null, null);
				}
				mFhRestPayPwdDialog.dismiss();
				// The field is cleared once the code is used, and the next call builds a new
				// dialog.
				mFhRestPayPwdDialog = null;
			}

		});

	}

	/**
	 * 刷新界面
	 */
	public void freshView() {
		int payType = 0;
		if (mIsFhbPay) {
			payType = PreferenceUtils.getInstance(this).getInt("fhbpaytype", SHOW_WX);
		}else {
			payType = PreferenceUtils.getInstance(this).getInt("paytype", SHOW_WX);
		}
		if (payType == SHOW_ZFB) {
			mZFButton.setChecked(true);
		} else if (payType == SHOW_WX) {
			mWxButton.setChecked(true);
		} else if (payType == SHOW_FHB) {
			mFHBButton.setChecked(true);
		}
		// In coin-specific mode the coin button is hidden and the weight sum becomes 2, so the two
		// remaining buttons split the row evenly. The coin rows exist only in some layouts, hence
		// the null checks.
		if (mIsFhbPay) { //要是界面专用界面就只显示两个按钮，并且调整比例
			mPayRadioGroup.setWeightSum(2.0f);
			this .findViewById(MResource.getIdByName(this, "id", "fh_pay_fhb_btn")).setVisibility(View.GONE);
			if (mFHBRelativeLayout != null)
				mFHBRelativeLayout.setVisibility(View.GONE);
			if (mFHBLineView != null)
				mFHBLineView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The player is reloaded on every resume so the balance, pay-password flag and mobile
		// number reflect changes made in screens opened from here, such as buying coins or binding
		// a phone.
		mMiriVanPlayer = MiriVanGameApi.getUserInfo();
		freshView();
	}

	/**
	 * Shown when the balance is below the price. OK opens BuyMirivanMoneyActivity, and the balance
	 * is re-read on return by onResume.
	 */
	public void showNoFHBDialog() {
		if (mFHBDialog == null) {
			mFHBDialog = new FhCommonDialog(this, MResource.getIdByName(this,
					"style", "fh_dialog_style"), getString(MResource
					.getStringId(this, "fh_buy_fhb_content")));
		}
		mFHBDialog.show();
		mFHBDialog.showFHBButton();
		mFHBDialog.setCanceledOnTouchOutside(true);
		mFHBDialog.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == MResource.getIdByName(FHBPayActivity.this, "id",
						"fh_dialog_ok")) {
					Intent intent = new Intent(FHBPayActivity.this,
							BuyMirivanMoneyActivity.class);
					startActivity(intent);
				} else if (v.getId() == MResource.getIdByName(FHBPayActivity.this,
						"id", "fh_dialog_cancel")) {
				}
				mFHBDialog.dismiss();
			}
		});

	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Handles the follow-up steps. Close gives -5 and finishes, and password success gives
			// 1 and finishes. Forgot-password and binding-failed open the reset dialog with types
			// 0 and 2. A verified SMS code goes straight to the password screen with pType 1.
			// Reset-succeeded-but-payment-failed sets 0 and shows a combined message.
			String action = intent.getAction();
			if ("com.fh.game.sdk.close".equals(action)) {
				mPayCode = -5;
				finish();
			} else if ("com.fh.forget.paypwd".equals(action)) {// 忘记支付密码
				showRestPayPwdDialog(0);
			} else if ("com.pay.blind.mobile".equals(action)) { // 短信验证通过
				String smsCode = intent.getStringExtra("smscode");
				dealPaypWD(1, smsCode, null, null);

			} else if ("com.pay.blind.mobile.and.set.paypwd.failed".equals(action)) {
				showRestPayPwdDialog(2);
			} else if ("com.fh.paypwd.successfull".equals(action)) { //支付成功
				mPayCode = 1;
				finish();
			}
			else if ("com.fh.reset.paypwd.successfull.pay.error".equals(action)) {  //重置密码成功但支付失败
				mPayCode = 0;
				String msg = getString(MResource.getIdByName(FHBPayActivity.this,
						"string", "fh_reset_paypwd_suessfull_str")) + "但"
						+ getString(MResource.getIdByName(FHBPayActivity.this,
								"string", "fh_pay_failed_title_str"));
				dealPayErroe(msg);
			}else if ("com.fh.shengfutong.paypwd.successfull".equals(action)) {  //飞火币界面过来的回调
				// Both the coin-specific and the general screen can be registered at once. The
				// isFHB flag ensures only the instance whose mode matches reacts. The code
				// defaults to 0, and a missing result text gets a fallback message.
				if (intent.getBooleanExtra("isFHB", false) != mIsFhbPay)  //如果是与传过来的不相同那就别执行了
					return ;
				mPayCode = intent.getIntExtra("code", 0);
				String str = intent.getStringExtra("result");
				LogManager.e("paycode:"+mPayCode);
				if (StringUtils.isEmpty(str)) {
					str = "支付请求失败，请重试";
				}
				if (mPayCode == 1) {
					finish();
				} else {
					dealPayErroe(str);
				}
				
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registration in initData.
		unregisterReceiver(mBroadcastReceiver);
		// When Utils.checkActivityIsExit returns false and the user is logged in, the floating
		// view is shown again.
		if (!Utils.checkActivityIsExit(this)) {
			if (MiriVanGameApi.getInstance().IsLogin())
					MiriVanGameApi.showFloatView();
		}
		// Reports the final code with order name, order number and amount. getOutTradeNo always
		// returns null here. The listener is cleared so the report is not repeated.
		if (mModifyState == false && mFinishedListener != null) {
			mFinishedListener.onPayResult(new PayResult() {
				
				@Override
				public String getOrderName() {
					return mSubject;
				}
				
				@Override
				public String getOrderId() {
					return mApp_order_no;
				}
				
				@Override
				public float getMoney() {
					return mMoney;
				}
				
				@Override
				public int getCode() {
					return mPayCode;
				}

				@Override
				public String getOutTradeNo() {
					return null;
				}
			});
			mFinishedListener = null;
		}
	}

	/**
	 * No-op here. It runs first in onCreate, before any view is bound.
	 */
	public void setCurPayType() {
		
	}

}
