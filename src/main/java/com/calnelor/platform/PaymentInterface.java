/*
 * Abstract payment executor whose shared static instance comes from
 * PlatformManager.findPaymentExecutor. payForProduct saves the order map and, unless
 * isUseServerData returns false, shows a progress dialog on the UI thread and sends the map
 * through RequestOrderAction. On success PayCallback records the trade code and hands the same map
 * to the subclass's thirdPay, passing itself so that payment results reach mListener. A 600
 * failure is retried once, guarded by mAliYunFlag, and other failures report code 201 to
 * mListener.
 */
package com.calnelor.platform;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.calnelor.platform.action.BaseAction;
import com.calnelor.platform.action.PlatformObserver;
import com.calnelor.platform.action.RequestOrderAction;
import com.calnelor.platform.common.SdkBaseInfo;
import com.calnelor.platform.common.SystemUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PaymentInterface {
	// 调用渠道附带参数-是否服务器通知提供标识
	public final static String CALL_BACK_URL_MODE = "callback_url_mode";

	// 服务器通知方式
	public final static String CALL_BACK_URL_MODE_SELF = "1";

	// 平台通知方式
	public final static String CALL_BACK_URL_MODE_GAME = "2";

	// 服务器注册订单号
	public final static String ARG_CP_ORDER_ID = "order_id";

	// 平台的产品Id
	public final static String ARG_PRODUCT_ID = "product_id";

	// 产品名称
	public final static String ARG_PRODUCT_NAME = "product_name";

	// 产品价格
	public final static String ARG_PRODUCT_PRICE = "product_price";

	// 购买数量
	public final static String ARG_PRODUCT_COUNT = "product_count";

	// 角色 ID
	public final static String ARG_ROLE_ID = "role_id";

	// 角色名
	public final static String ARG_ROLE_NAME = "role_name";

	// 角色等级
	public final static String ARG_ROLE_GRADE = "role_grade";

	// 角色余额
	public final static String ARG_ROLE_BALANCE = "role_balance";

	// 角色VIP
	public final static String ARG_ROLE_VIP = "role_vip";

	// 角色所在帮派
	public final static String ARG_ROLE_PARTY = "role_party";

	// 角色所在服 ID
	public final static String ARG_SERVER_ID = "server_id";

	// CP自定义的服务器回调通知参数
	public final static String ARG_EXT = "ext";

	// 游戏服务端提供的回调URL
	public final static String ARG_NOTIFY_URL = "notify_url";

	/**
	 * Read by PayCallback.onCallBack and onFailure, so it must be set through setListener or
	 * PlatformSdk.setListener before an order returns; otherwise those calls throw
	 * NullPointerException.
	 */
	protected PlatformSdkListener mListener;

	protected static PaymentInterface mPaymentInterface;

	protected Activity mActivity;

	// 订单请求返回600后是否已重试一次
	protected boolean mAliYunFlag;

	// 公用地址ip
	protected List<String> mAliYunIps;

	// 平台唯一订单号
	protected String mOrderId;

	// 是否服务器通知提供标识
	protected String mCallBackUrlMode;

	// 附带字段内容
	protected String mExtContent;

	// 重新加载订单使用
	protected Map<String, String> mOrders;

	/**
	 * 付费结果监听
	 * 
	 * @param listener
	 */
	public static void setListener(PlatformSdkListener listener) {
		// Calls getInstance, so this also creates the executor if it does not exist yet.
		getInstance().mListener = listener;
	}

	/**
	 * 获得监听对象
	 */
	public static PlatformSdkListener getListener() {
		return getInstance().mListener;
	}

	public static PaymentInterface getInstance() {
		// Same lazy pattern as PlatformSdk.getInstance: a null result from PlatformManager, which
		// any reflection failure produces, leaves the field null, and the lookup repeats on the
		// next call.
		if (mPaymentInterface == null) {
			mPaymentInterface = PlatformManager.findPaymentExecutor();
		}

		return mPaymentInterface;
	}

	public void init(Activity activity) {
		mActivity = activity;
		// Clears the retry guard so each init starts with one 600 retry available.
		mAliYunFlag = false;

		// 通知方式类型选择
		mCallBackUrlMode = CALL_BACK_URL_MODE_SELF;
		// The mode defaults to "1", and only the exact value "2" switches to game mode; a missing
		// key or a value such as "3" keeps "1".
		String callBackMode = SystemUtils.getMetaData(activity, CALL_BACK_URL_MODE);
		if (!TextUtils.isEmpty(callBackMode) && callBackMode.equals(CALL_BACK_URL_MODE_GAME)) {
			mCallBackUrlMode = CALL_BACK_URL_MODE_GAME;
		}
	}

	public void payForProduct(String cp_order_id, String product_id, String product_name, String product_price,
			String product_count, String role_id, String role_name, String role_grade, String role_balance,
			String server_id, String notify_url, String ext) {
		// Packs the twelve arguments under their ARG_* keys; this overload does not set
		// ARG_ROLE_VIP or ARG_ROLE_PARTY.
		Map<String, String> orders = new HashMap<String, String>();
		orders.put(ARG_CP_ORDER_ID, cp_order_id);
		orders.put(ARG_PRODUCT_ID, product_id);
		orders.put(ARG_PRODUCT_NAME, product_name);
		orders.put(ARG_PRODUCT_PRICE, product_price);
		orders.put(ARG_PRODUCT_COUNT, product_count);
		orders.put(ARG_ROLE_ID, role_id);
		orders.put(ARG_ROLE_NAME, role_name);
		orders.put(ARG_ROLE_GRADE, role_grade);
		orders.put(ARG_ROLE_BALANCE, role_balance);
		orders.put(ARG_SERVER_ID, server_id);
		orders.put(ARG_NOTIFY_URL, notify_url);
		orders.put(ARG_EXT, ext);
		payForProduct(orders);
	}

	/**
	 * 公用支付结构
	 * 
	 * @param orders
	 */
	public void payForProduct(final Map<String, String> orders) {
		// Saved so that a retry in PayCallback.onFailure can resend the most recent order map.
		mOrders = orders;
		// When server data is not used, the order request and the progress dialog are skipped and
		// thirdPay is called directly.
		if (!isUseServerData()) {
			thirdPay(orders, new PlatformSdkListener() {

				@Override
				public void onCallBack(int requestCode, String jsonObject) {

				}
			});
			return;
		}

		// The dialog and the request start on the UI thread; the dialog stays up until PayCallback
		// dismisses it on success or on final failure.
		PlatformSdk.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PlatformSdk.getInstance().showProgress();
				RequestOrderAction action = new RequestOrderAction(mActivity);
				action.putCustomData(orders);
				// The observer keeps the same orders map, and that map is what onSuccess later
				// reads and passes to thirdPay.
				action.addObserver(new PayCallback(action, orders));
				action.beginDoRequest();
			}
		});
	}

	public String getOrderId() {
		return mOrderId;
	}

	public String getExtContent() {
		return mExtContent;
	}

	public void setExtContent(String extContent) {
		mExtContent = extContent;
	}

	public List<String> getAliYunIps() {
		return mAliYunIps;
	}

	public void setAliYunIps(List<String> ips) {
		mAliYunIps = ips;
	}

	public boolean isAliYunFlag() {
		return mAliYunFlag;
	}

	/**
	 * 公用方法解析
	 */
	public abstract String parseObject(String responseObject);

	/**
	 * 支付方法调用
	 * 
	 * @param orders
	 *            订单参数
	 * @param platformSdkListener
	 *            支付结果监听
	 */
	public abstract void thirdPay(Map<String, String> orders, final PlatformSdkListener platformSdkListener);

	public void release() {

	};

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * 自己搭建通知接口
	 */
	protected String notifySelfCallBackUrl() {
		// Joins the SDK app id, config id and platform id with slashes and picks the release or
		// test host by the environment string. getEvn is null until PlatformSdk.init has run, so
		// calling this earlier throws.
		final String sdkId = SdkBaseInfo.getSdkAppId();
		final String sdkConfigId = SdkBaseInfo.getConfigId();
		String platform = PlatformSdk.getInstance().getPlatformId();
		if (PlatformSdk.getInstance().getEvn().equals(PlatformSdk.RELEASE))
			return "https://pay.platform.example/pay/anySdkNotify/" + sdkId + "/" + sdkConfigId + "/" + platform;
		else
			return "http://paytest.platform.example/pay/anySdkNotify/" + sdkId + "/" + sdkConfigId + "/" + platform;
	}

	/**
	 * 获得通知回调方式渠道模式
	 */
	public String getCallBackUrlMode() {
		return mCallBackUrlMode;
	}

	public void setCallBackUrlMode(String callBackUrlMode) {
		mCallBackUrlMode = callBackUrlMode;
	}

	/**
	 * 获得订单状态并校验，请求服务器刷新订单情况。
	 */
	public void checkMissOrder() {

	}

	/**
	 * 获得渠道要求透传服务器支付ext参数
	 */
	public Object getExt() {
		// The default passes no ext object.
		return null;
	}

	/**
	 * 是否是使用服务器数据进行调用渠道服务器
	 */
	protected boolean isUseServerData() {
		// By default, payments go through the server order request in payForProduct.
		return true;
	}

	/**
	 * Acts both as the observer of the order request and as the listener handed to thirdPay, so
	 * one object follows a purchase from the order request to the final payment result.
	 */
	class PayCallback extends PlatformObserver implements PlatformSdkListener {
		private final Map<String, String> orders;

		public PayCallback(BaseAction action, Map<String, String> orders) {
			super(action);
			this.orders = orders;
		}

		@Override
		public void onCallBack(int requestCode, String jsonObject) {
			// Forwards third-party payment results unchanged to the listener set through
			// setListener.
			mListener.onCallBack(requestCode, jsonObject);
		}

		@Override
		public void onSuccess(Object result) {
			PlatformSdk.getInstance().dismissProgress();
			// Reads trade_code from the same map the request was given, so the value is non-null
			// only if that key was put into the map before this runs.
			mOrderId = orders.get("trade_code");
			thirdPay(orders, this);
		}

		@Override
		public void onFailure(int requestCode, String resultMessage) {
			// 返回600时重试一次订单请求
			if (requestCode == 600 && !mAliYunFlag) {
				// Trace: the first 600 sets the flag and resends mOrders with a fresh observer; if
				// the retry also fails with 600, the flag is already true, so the else branch
				// reports 201 with "600|message".
				mAliYunFlag = true;

				RequestOrderAction action = new RequestOrderAction(mActivity);
				action.putCustomData(mOrders);
				// The new PayCallback is built with mOrders, which is the map from the latest
				// payForProduct call.
				action.addObserver(new PayCallback(action, mOrders));
				action.beginDoRequest();
			} else {
				PlatformSdk.getInstance().dismissProgress();
				// Cleared so that the next order again gets one retry.
				mAliYunFlag = false;
				// The original code and message are joined by a pipe, so code 500 with message
				// "busy" is reported as 201 with "500|busy".
				mListener.onCallBack(201, requestCode + "|" + resultMessage);
			}
		}
	}
}
