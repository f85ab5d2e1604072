/*
 * Shows a grid of coin packages fetched from the server, plus a field for typing a custom
 * quantity, and turns the chosen amount into a payment request. onCreate calls getData, whose
 * asynchronous request reports back to onRequest; that fills mList and calls showData, which
 * selects the first package. selectNum is the shared selection: -1 means the typed quantity
 * applies, and any other value is an index into mList. Tapping pay runs doPay and then payFHB,
 * which checks the input and starts either the identity screen or FHBPayActivity. After a
 * successful payment the user record is fetched again and the screen closes.
 */
package com.mirivan.gamesdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivan.gamesdk.api.adapter.FhMoneyItemAdapter;
import com.mirivan.gamesdk.api.callback.OnPayFinishedListener;
import com.mirivan.gamesdk.api.callback.PayResult;
import com.mirivan.gamesdk.api.http.NetWorkAsyn;
import com.mirivan.gamesdk.api.http.OnRequestResult;
import com.mirivan.gamesdk.api.info.FhBaseActivity;
import com.mirivan.gamesdk.api.model.MiriVanPlayer;
import com.mirivan.gamesdk.api.pay.FHBPayActivity;
import com.mirivan.gamesdk.api.util.ExecutorServiceUtil;
import com.mirivan.gamesdk.api.util.JSONUtil;
import com.mirivan.gamesdk.api.util.LogManager;
import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.util.PreferenceUtils;
import com.mirivan.gamesdk.api.util.StringUtils;
import com.mirivan.gamesdk.api.util.ToastUtil;
import com.mirivan.gamesdk.api.util.Utils;
import com.mirivan.gamesdk.api.view.FhPayCommonDialog;
import com.mirivan.gamesdk.api.vo.FhMoneyItemVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyMirivanMoneyActivity extends FhBaseActivity implements View.OnClickListener,OnRequestResult {

	/**
	 * The back arrow; tapping it finishes the activity through onClick.
	 */
	private ImageView mBackImg;

	// 第一个页面
	View mLoadingView;
	// 第二个页面
	View mInfoView;
	// 第三个页面
	View mFailView;

	/**
	 * Shows one cell per FhMoneyItemVO in mList; tapping a cell selects that package.
	 */
	private GridView mFhNumGridView;
	private TextView mPayMoneyText;
	/**
	 * Custom coin quantity; while it has focus the grid selection is cleared to -1.
	 */
	private EditText mNumEditText;
	private Button mPayButton;
	private TextView mFailText;

	/**
	 * Underline under the quantity field, visible only while the field has focus.
	 */
	private View mLineView;

	/**
	 * Stays null until the first successful list load; showData then creates it and replaces the
	 * adapter that InitInfoView put on the grid.
	 */
	private FhMoneyItemAdapter mAdapter;

	/**
	 * -1 means the typed quantity is used; otherwise it is an index into mList. setCurrentSelect
	 * writes it and doPay reads it.
	 */
	int selectNum = -1;
	/**
	 * Replaced as a whole on each list response, so typedRate and the grid read the latest server
	 * list.
	 */
	List<FhMoneyItemVO> mList = new ArrayList<FhMoneyItemVO>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout",
				"fh_buy_fhmoney_view"));
		setWidth();
		initView();
		getData();
	}

	/**
	 * Both first load and retry use this; the response arrives in onRequest under the same method
	 * name. Without a network it goes straight to the failure pane and no request is sent.
	 */
	private void getData() {
		NetWorkAsyn net = new NetWorkAsyn(this);
		net.setMethod("Mirivan-feihuobiList");
		net.setmResult(this);
		if (Utils.isNetWorkAvaiable(this)) {

			showView(SHOW_LOADING);
			// Utils.isChangeMethod picks plain execute or the shared executor; either way the
			// result comes back through onRequest.
			if (Utils.isChangeMethod()) {
				net.execute();
			} else {
				net.executeOnExecutor(ExecutorServiceUtil.getInstance());
			}
		} else {
			showView(SHOW_FAIL);
		}
	}

	/**
	 * View states for showView; the three panes are mutually exclusive.
	 */
	private final int SHOW_LOADING = 0;
	private final int SHOW_INFO = 1;
	private final int SHOW_FAIL = 2;

	private void initView() {
		mBackImg = (ImageView) findViewById(MResource.getIdByName(this, "id",
				"fh_back"));
		mBackImg.setOnClickListener(this);

		mLoadingView = findViewById(MResource.getIdByName(this, "id",
				"loading_view"));
		mInfoView = findViewById(MResource.getIdByName(this, "id",
				"buy_info_view"));
		mFailView = findViewById(MResource.getIdByName(this, "id", "fail_view"));

		InitInfoView(mInfoView);
		initFailView(mFailView);

	}

	/**
	 * Makes one pane visible and hides the other two. The pane being shown is not null-checked, so
	 * initView must run before any call.
	 */
	public void showView(int vId) {
		switch (vId) {
		case SHOW_INFO:
			mInfoView.setVisibility(View.VISIBLE);
			if (mLoadingView != null)
				mLoadingView.setVisibility(View.GONE);
			if (mFailView != null)
				mFailView.setVisibility(View.GONE);
			break;
		case SHOW_FAIL:
			mFailView.setVisibility(View.VISIBLE);
			if (mLoadingView != null)
				mLoadingView.setVisibility(View.GONE);
			if (mInfoView != null)
				mInfoView.setVisibility(View.GONE);
			break;
		case SHOW_LOADING:
			mLoadingView.setVisibility(View.VISIBLE);
			if (mInfoView != null)
				mInfoView.setVisibility(View.GONE);
			if (mFailView != null)
				mFailView.setVisibility(View.GONE);
			break;
		}
	}

	private void initFailView(View view) {
		mFailText = (TextView) view.findViewById(MResource.getIdByName(this,
				"id", "loading_fail_text"));
		// The first 7 characters (message and comma) are grey and the last 4 (the retry prompt)
		// are orange; the span offsets 0–7 and 7–11 depend on this exact string length of 11.
		SpannableString ss = new SpannableString("页面加载失败,重新加载");

		ss.setSpan(new ForegroundColorSpan(0xFF999999), 0, 7,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(0xFFFF6606), 7, 11,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mFailText.setText(ss);
		// Tapping the failure text reaches onClick and calls getData again.
		mFailText.setOnClickListener(this);
	}

	private void InitInfoView(View view) {
		mFhNumGridView = (GridView) view.findViewById(MResource.getIdByName(
				this, "id", "fh_num_gridview"));
		mPayMoneyText = (TextView) view.findViewById(MResource.getIdByName(
				this, "id", "buy_fhmoney_pay_text"));
		mPayButton = (Button) view.findViewById(MResource.getIdByName(this,
				"id", "pay_button"));
		mPayButton.setOnClickListener(this);
		mNumEditText = (EditText) view.findViewById(MResource.getIdByName(this,
				"id", "fh_num_edittext"));
		mLineView = view.findViewById(MResource.getIdByName(this, "id",
				"fh_num_edittext_line"));

		// This adapter is not kept in mAdapter, so setCurrentSelect cannot highlight anything
		// until showData installs its own adapter.
		mFhNumGridView.setAdapter(new FhMoneyItemAdapter(this, mList));

		mFhNumGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long rowId) {

				// Clearing focus first lets the focus listener hide the underline before the grid
				// selection takes over.
				if (mNumEditText != null && mNumEditText.hasFocus()) {
					mNumEditText.clearFocus();
				}
				setCurrentSelect(position);
			}
		});
		mNumEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence text, int start, int before,
                                      int count) {
				int zeroIndex;
				String str = mNumEditText.getText().toString().trim();

				// If the trimmed text starts with '0', the whole field is cleared, for example
				// "05" becomes empty. That setText fires the watcher again, and afterTextChanged
				// then shows "0".
				zeroIndex = str.indexOf('0');
				if (zeroIndex == 0) {// 如果为0的话要设置为空
					mNumEditText.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence text, int start, int count,
                                          int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// The price is quantity times typedRate(). For example, 12 at rate 0.1 shows 1.2,
				// and an empty field shows "0". Text that fails to parse, such as a number beyond
				// int range, leaves num at 0 and shows "0.0".
				String str = editable.toString();

				if (StringUtils.isEmpty(str)) {
					str = "0";
				} else {
					int num = 0;
					try {
						num = Integer.parseInt(str.trim());
					} catch (Exception e) {
						e.printStackTrace();
					}
					str = num * typedRate() + "";
				}
				mPayMoneyText.setText(str);

			}
		});
		mNumEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On focus the text is shown as it stands, or "0" if empty; the rate is applied
				// only on the next edit through afterTextChanged.
				if (hasFocus) {

					setCurrentSelect(-1);
					String str = mNumEditText.getText().toString();
					if (StringUtils.isEmpty(str)) {
						str = "0";
					}
					mPayMoneyText.setText(str);
					mLineView.setVisibility(View.VISIBLE);
				} else {
					mLineView.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	/**
	 * Records the selection and refreshes highlighting through the adapter if one exists. Position
	 * -1 returns early, so the list is never indexed with -1; otherwise the package's money is
	 * shown as the price.
	 */
	private void setCurrentSelect(int position){
		selectNum = position;
		if(mAdapter!=null){
			mAdapter.setCurrentPos(selectNum);
			mAdapter.notifyDataSetChanged();
		}
		if(position==-1){
			return;
		}
		mPayMoneyText.setText(mList.get(selectNum).getFeihuobi_money()+"");
	}

	/**
	 * One callback serves both requests here, and state 0 means success. Any other method name is
	 * treated as the user-info refresh from getUserInfo.
	 */
	@Override
	public void onRequest(String method, int state, String json) {
		LogManager.e("result:" + json);
		if (method.equals("Mirivan-feihuobiList")) {
			if (state == 0) {
				// The info pane is shown before parsing; an empty list or a JSON error switches
				// back to the failure pane.
				showView(SHOW_INFO);
				JSONObject data;
				try {
					data = new JSONObject(json);
					mList = JSONUtil.geFhMoneyListVO(data.get("data")
							.toString());

					if (mList.size() > 0) {
						showData();
					} else {
						showView(SHOW_FAIL);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showView(SHOW_FAIL);
				}

			} else {
				showView(SHOW_FAIL);
			}
		}else{
			// The "data" string of the user-info response is saved under the "user" preference
			// key. Failures are ignored, since the purchase has already succeeded.
			if (state == 0) {
				try {
					JSONObject object = new JSONObject(json);
					String userInfo = object.optString("data");
					PreferenceUtils.getInstance(this).setPrefrence(
							"user", userInfo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
	
		}
	}

	/**
	 * Defaults the selection to the first package, so a fresh list always starts with index 0
	 * selected and its price shown.
	 */
	private void showData() {
		if (mAdapter == null) {
			mAdapter = new FhMoneyItemAdapter(BuyMirivanMoneyActivity.this, mList);
			mFhNumGridView.setAdapter(mAdapter);
		} else {
			mAdapter.setList(mList);
		}
		setCurrentSelect(0);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Ids are compared with the resource ids looked up at click time, because MResource
		// supplies ids by name rather than as constants.
		if (id == MResource.getIdByName(this, "id", "pay_button")) {
			doPay();
		} else if (id == MResource.getIdByName(this, "id", "fh_back")) {
			BuyMirivanMoneyActivity.this.finish();
		} else if (id == MResource.getIdByName(this, "id", "loading_fail_text")) {

			getData();
		}
	}

	/** The rate of a typed quantity: the first item's, or 1 while the list is empty. */
	private float typedRate() {
		// An empty or null list gives rate 1, so a typed quantity of 5 then costs 5.
		return mList != null && mList.size() > 0 ? mList.get(0).getFeihuobi_rate() : 1;
	}

	private void doPay() {
		int num = 0;
		float money = 0;
		// Typed mode: for example, 20 at rate 0.1 gives money 2.0. An empty or unparsable field
		// leaves num at 0, which shows a toast and stops before payFHB.
		if (selectNum == -1) {
			String str = mNumEditText.getText().toString();
			float diamombuy_rate = typedRate();
			try {
				num = Integer.parseInt(str);
			} catch (Exception e) {
				e.printStackTrace();
			}
			money = num * diamombuy_rate;

			if (num == 0) {
				ToastUtil.show(BuyMirivanMoneyActivity.this, "飞火币数量不能为空");
				return;
			}
		} else {
			// Dividing by 1.0f turns the package's money into a float; the quantity comes from the
			// same package.
			money = mList.get(selectNum).getFeihuobi_money() / 1.0f;
			num = mList.get(selectNum).getFeihuobi_num();
		}
		// The current time in milliseconds serves as the order number, and ext is empty.
		payFHB(this, "飞火币充值", "飞火币充值", money, num,System.currentTimeMillis()+"" ,"",new OnPayFinishedListener() {

					@Override
					public void onPayResult(PayResult payResult) {
						int code = payResult.getCode();
						LogManager.e("支付结果=============：" + code);
						if (code == 1) {
							ToastUtil.show(getApplicationContext(),
									"飞火币购买成功");
							// The refreshed user record reaches onRequest's else branch and is
							// saved to preferences.
							getUserInfo();
							// Waits 1.5 s off the UI thread so the success toast can be seen, then
							// finishes on the UI thread through runOnUiThread.
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									try {
										Thread.sleep(1500);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											finish();
										}
									});
								}
							}).start();
							
						} else {
							ToastUtil.show(getApplicationContext(),
									"未完成支付，请重新购买");
						}
					}
				});

	}
	
	
	/**
	 * Sends the logged-in user's id as the task parameter; the response is handled by onRequest
	 * under "User-userInfo".
	 */
	private void getUserInfo() {
		NetWorkAsyn net = new NetWorkAsyn(this);
		net.setMethod("User-userInfo");
		net.setmResult(this);
		if (Utils.isChangeMethod()) {
			net.execute(MiriVanGameApi.getUserInfo().getId());
		} else {
			net.executeOnExecutor(ExecutorServiceUtil.getInstance(),
					MiriVanGameApi.getUserInfo().getId());
		}
	}
	
	private FhPayCommonDialog mDialog;

	/**
	 * 飞火币支付
	 *
	 * 如果用户未登录，返回payResult.getCode()为-5
	 * 如果用户未实名认证，返回payResult.getCode()为-4
	 * 如果参数不对，返回payResult.getCode()为-2
	 * 如果完成，返回payResult.getCode()为1
	 * @param activity
	 *            支付要传入activity
	 * @param orderName
	 *            订单名称(回显显示的是这个) 长度不要超过60
	 * @param content
	 *            购买的详细描述 （是这个），长度不要超过300
	 * @param money
	 *            金额，须大于0且不超过5000
	 * @param num
	 *            购买的飞火币数量
	 * @param outTradeNo
	 *            购买单号
	 * @param ext
	 *            扩展参数，长度不要超过300
	 * @param onPayFinishedListener
	 *            飞火渠道支付成功监听器 当此方法被调用时候（无论成功还是失败）
	 */
	public void payFHB(final Activity activity, final String orderName,
			final String content, final float money, final int num, final String outTradeNo,
			String ext, final OnPayFinishedListener onPayFinishedListener) {
		/**
		 * 判断是否登录
		 */
		MiriVanGameApi miriVanApi = MiriVanGameApi.getInstance();
		// Checks run in order: login gives -5, missing fields or money <= 0 give -2, and oversize
		// fields or money > 5000 give -2. Each failure calls the listener once if there is one and
		// returns. Money of exactly 5000 passes.
		if (!miriVanApi.IsLogin()) {
			LogManager.e("支付结果=============：请先登录");
			if (onPayFinishedListener == null) {
				LogManager.e("支付结果=============：请先登录");
				return;
			}
			onPayFinishedListener.onPayResult(new PayResult() {

				@Override
				public String getOrderName() {
					return orderName;
				}

				@Override
				public String getOrderId() {
					return outTradeNo;
				}

				@Override
				public float getMoney() {
					return money;
				}

				@Override
				public String getOutTradeNo() {
					return outTradeNo;
				}

				@Override
				public int getCode() {
					return -5;
				}
			});
			return;
		}
		/**
		 * 检测参数
		 */
		if (activity == null || orderName == null
				|| orderName.trim().length() == 0 || content == null
				|| content.trim().length() == 0 || money <= 0) {
			LogManager.e("支付结果=============：参数不能为空");
			if (onPayFinishedListener == null) {
				return;
			}
			onPayFinishedListener.onPayResult(new PayResult() {

				@Override
				public String getOrderName() {
					return orderName;
				}

				@Override
				public String getOrderId() {
					return outTradeNo;
				}

				@Override
				public float getMoney() {
					return money;
				}

				@Override
				public String getOutTradeNo() {
					return outTradeNo;
				}

				@Override
				public int getCode() {
					return -2;
				}
			});
			return;
		}
		// A null ext passes this check; only a non-null ext longer than 300 characters is
		// rejected.
		if (orderName.length() > 60 || content.length() > 300
				|| money > 5000 || (ext!=null&& ext.length()>300)) {
			LogManager.e("支付结果=============：参数长度不对");
			if (onPayFinishedListener == null) {
				return;
			}
			onPayFinishedListener.onPayResult(new PayResult() {

				@Override
				public String getOrderName() {
					return orderName;
				}

				@Override
				public String getOrderId() {
					return outTradeNo;
				}

				@Override
				public float getMoney() {
					return money;
				}

				@Override
				public String getOutTradeNo() {
					return outTradeNo;
				}

				@Override
				public int getCode() {
					return -2;
				}
			});
			return;
		}

		// Login was confirmed above, so the player record is expected to be present here.
		final MiriVanPlayer mPlay = MiriVanGameApi.getUserInfo();
		final String mobileNum = mPlay.getMobile();
		boolean mIsBlindMobile = PreferenceUtils.getInstance(activity)
				.getBoolean("FH_PAY_BLIND_MOBILE", false);

		// The same order bundle goes to whichever activity is started next, the identity screen or
		// FHBPayActivity.
		Bundle bundle = new Bundle();
		bundle.putString("app_order_no", outTradeNo);
		bundle.putFloat("money", money);
		bundle.putInt("num", num);
		bundle.putString("subject", orderName);
		bundle.putString("body", content);
		bundle.putString("ext", ext);

		/**
		 * 需要实名认证且身份信息不完整时，先弹出认证提示
		 */

		if (mPlay.getCheck_fcm() == 1
				&& (StringUtils.isBlank(mPlay.getTruecard()) || StringUtils
						.isBlank(mPlay.getTruename()))) {

			mDialog= new FhPayCommonDialog(
					activity, MResource.getIdByName(activity, "style",
					"fh_dialog_style"), activity.getString(MResource
					.getStringId(activity, "fh_userinfo_safe_promt_str")),
					activity.getString(MResource.getStringId(activity,
							"fh_userinfo_identity_content_str")));

			mDialog.show();
			// mIsPad, mLandSpace and setDialogWindowAttr are not declared in this class; the
			// dialog is shown before its window attributes are adjusted.
			if (mIsPad) {
				setDialogWindowAttr(mDialog, mLandSpace);
			}
			mDialog.setCanceledOnTouchOutside(true);
			mDialog.showIndentity();
			mDialog.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int id = v.getId();
					// Confirming stores the listener on the application object and opens
					// IdentityActivity with the order bundle. "oration" is 1 in landscape and 0
					// otherwise.
					if (id == MResource
							.getIdByName(activity, "id", "fh_dialog_ok")) {
						((MiriVanGameApplication) activity.getApplication())
								.setFHBFinishedListener(onPayFinishedListener);
						Intent intent = new Intent();
						intent.putExtra("userid", mPlay.getId());
						intent.putExtra("isFHB", true);
						intent.putExtra("from", 1);
						if (mLandSpace) {
							intent.putExtra("oration", 1);
						} else {
							intent.putExtra("oration", 0);
						}
						intent.setClass(activity, IdentityActivity.class);
						intent.putExtras(bundle);
						activity.startActivity(intent);

					} else if (id == MResource.getIdByName(activity, "id",
							"fh_dialog_cancel")) {
						LogManager.e("支付结果=============：参数长度不对");
						// Cancelling reports -4 to the listener; in both branches the dialog is
						// then dismissed.
						if (onPayFinishedListener != null) {
							onPayFinishedListener.onPayResult(new PayResult() {

	                            @Override
	                            public String getOrderName() {
	                                return orderName;
	                            }

	                            @Override
	                            public String getOrderId() {
	                                return outTradeNo;
	                            }

	                            @Override
	                            public float getMoney() {
	                                return money;
	                            }

	                            @Override
	                            public String getOutTradeNo() {
	                                return outTradeNo;
	                            }

	                            @Override
	                            public int getCode() {
	                                return -4;
	                            }
	                        });
						}
					}
					mDialog.dismiss();
				}
			});
			return;
		}
		((MiriVanGameApplication) activity.getApplication())
				.setFHBFinishedListener(onPayFinishedListener);
		// The listener is stored on the application object before FHBPayActivity starts, since an
		// Intent cannot carry it.
		Intent intent = new Intent(activity, FHBPayActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
}
