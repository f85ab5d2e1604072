/*
 * Abstract base for a payment channel, kept as a lazily created process-wide singleton that
 * PlatMgr resolves. payForProduct collects order fields into a map. By default (isUseServerData
 * true) it posts that map, together with subclass base data, to an order server on a background
 * thread. It then merges the server's returned data into the same map, stores the trade code in
 * mOrderId, and passes the map and the shared listener to the subclass's thirdPay. Subclasses that
 * return false skip the server and call thirdPay directly with a listener that ignores results.
 * Server and parsing failures report PAYRESULT_FAIL through mListener, and requestOrder reads the
 * mActivity that init sets.
 */
package com.calnelor.plat.base;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class PlatPayInter {
	public static final String ARG_CP_ORDER_ID = "order_id";
	public static final String ARG_PRODUCT_ID = "product_id";
	public static final String ARG_PRODUCT_NAME = "product_name";
	public static final String ARG_PRODUCT_PRICE = "product_price";
	public static final String ARG_PRODUCT_COUNT = "product_count";
	public static final String ARG_ROLE_ID = "role_id";
	public static final String ARG_ROLE_NAME = "role_name";
	public static final String ARG_ROLE_GRADE = "role_grade";
	public static final String ARG_ROLE_BALANCE = "role_balance";
	public static final String ARG_ROLE_VIP = "role_vip";
	public static final String ARG_ROLE_PARTY = "role_party";
	public static final String ARG_SERVER_ID = "server_id";// 服务器id
	public static final String ARG_NOTIFY_URL = "notify_url";
	public static final String ARG_EXT = "ext";
	public static final String ARG_TRADE_CODE = "trade_code";

	/**头家服务器回调模式**/
	public static final String CALL_BACK_URL_MODE="callback_url_mode";
	public static final String CALL_BACK_URL_MODE_SELF="1";//使用自己cp服务器回调模式
	public static final String CALL_BACK_URL_MODE_GAME="2";//使用策划服务器回调模式

	/** 支付平台专属接口对象 **/
	protected static PlatPayInter mPaymentInterface;
	/** 活动对象 **/
	protected Activity mActivity;
	protected PlatSdkListener mListener;
	/** 阿里云相关 */
	protected List<String> mAliYunIps;
	protected boolean mAliYunFlag;
	/**游戏服要给支付的内容*/
	protected String mExtContent;
	/**头家服务器回调模式**/
	protected String mCallBackUrlMode;
	/**支付参数**/
	protected Map<String,String> mOrders;
	/**头家服务器订单号**/
	protected String mOrderId;

	/**
	 * 头家接口代理类 设置监听器
	 * @param listener
	 */
	public static void setListener(PlatSdkListener listener) {
		// The listener is stored on the singleton, so every order shares it; this call also
		// creates the executor if it does not exist yet.
		getInstance().mListener = listener;
	}

	public static PlatSdkListener getListener() {
		return getInstance().mListener;
	}

	public static PlatPayInter getInstance() {
		// A null lookup result is not cached, so a failed lookup is tried again on the next call.
		if (mPaymentInterface == null) {
			mPaymentInterface = PlatMgr.findPaymentExecutor();
		}
		return mPaymentInterface;
	}

	 /**
	 *
	 * 初始化
	 * @param activity
	 */
	public void init(Activity activity) {
		mActivity = activity;
		// Defaults to self mode "1". Only the manifest meta-data value "2" switches to game mode;
		// any other value, such as "3", or no value keeps "1".
		mAliYunFlag = false;
		mCallBackUrlMode=CALL_BACK_URL_MODE_SELF;
		String callBackUrlMode=SystemUtils.getMetaData(activity,CALL_BACK_URL_MODE);
		if(!TextUtils.isEmpty(callBackUrlMode)&&callBackUrlMode.equals(CALL_BACK_URL_MODE_GAME)){
			mCallBackUrlMode=CALL_BACK_URL_MODE_GAME;
		}
	}
	/**
	 * 头家支付接口
	 * 把参数组装成订单后交给 payForProduct(Map)
	 *
	 * @param orderId 订单号
	 * @param productId 商品id
	 * @param productName 商品名称
	 * @param productPrice 商品价格
	 * @param productCount 购买数量
	 *
	 * */
	public void payForProduct(String orderId, String productId,
							  String productName, String productPrice, String productCount, String roleId, String roleName,String roleGrade,
							  String roleBalance, String serverId, String notifyUrl, String extand){
		// Every argument is stored under its ARG_ key, nulls included, since HashMap accepts null
		// values.
		final Map<String, String> orders = new HashMap<String, String>();
		orders.put(ARG_CP_ORDER_ID,orderId);
		orders.put(ARG_PRODUCT_ID,productId);
		orders.put(ARG_PRODUCT_NAME,productName);
		orders.put(ARG_PRODUCT_PRICE,productPrice);
		orders.put(ARG_PRODUCT_COUNT,productCount);
		orders.put(ARG_ROLE_ID,roleId);
		orders.put(ARG_ROLE_NAME,roleName);
		orders.put(ARG_ROLE_GRADE,roleGrade);
		orders.put(ARG_ROLE_BALANCE,roleBalance);
		orders.put(ARG_SERVER_ID,serverId);
		orders.put(ARG_NOTIFY_URL,notifyUrl);
		orders.put(ARG_EXT,extand);
		payForProduct(orders);
	}

	/**
	 * 游戏接口 支付接口
	 * @param orders
	 */
	public void payForProduct(final Map<String, String> orders) {
		// Kept in mOrders because the background request adds the server's reply fields to this
		// same map before thirdPay sees it.
		mOrders = orders;
		if (isUseServerData() == true) {
			// requestOrder starts its own thread, so posting to the UI thread only schedules it.
			// PlatSdk.runOnUiThread uses the PlatSdk singleton's activity.
			PlatSdk.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					requestOrder(orders);
				}
			});
		}else{
			//纯SDK接口调用，不拉取服务器数据
			thirdPay(orders,new PlatSdkListener() {
				@Override
				public void onCallBack(int state, String result) {
				}
			});
		}
	}
	/**设置订单基本内容*/
	public abstract void addBaseData(JSONObject json);

	/**
	 * 第三方调用
	 * */
	public abstract void thirdPay(Map<String, String> orders, PlatSdkListener listener);


	/**
	 * 执行生命期方法
	 * */
	public void release() {
	}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

	/**
	 * Subclasses override this to return false for payment through the SDK alone, without the
	 * order server.
	 */
	protected boolean isUseServerData()
	{
		return true;
	}

	public String getOrderId() {
		return mOrderId;
	}
	/**拼接头家服务器请求参数**/
	JSONObject makeReqOrderData(Map<String, String> orders)
	{
		JSONObject root = new JSONObject();
		// Subclass fields go at the top level and the order map is nested under "data". For
		// example, {order_id:"A1"} is sent as {…base fields…, "data":{"order_id":"A1"}}.
		addBaseData(root);
		JSONObject data = new JSONObject();
		try
		{

			Iterator its = orders.entrySet().iterator();
			while(its.hasNext()){
				Map.Entry<String,String> entry=(Map.Entry<String,String>)its.next();
				// org.json drops a key whose value is null, so null order fields are left out of
				// the request.
				data.put(entry.getKey(), entry.getValue());
			}
			root.put("data", data);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return root;
	}
	/**头家内购，外购发起请求**/
	void requestOrder(Map<String, String> orders)
	{

		//从服务器上获取订单号
		Thread thread = new Thread(new Runnable() {
			@Override
			public void  run() {
				try {
					// SystemUtils.serverUrl receives the activity and a default endpoint, and the
					// URL it returns is the one used.
					URL url = new URL(SystemUtils.serverUrl(mActivity, "https://pay.vendor.example/ymn/create"));
					HttpURLConnection con = (HttpURLConnection) url.openConnection();
					con.setRequestMethod("POST");
					con.setRequestProperty("content-type", "application/json");
					con.setDoInput(true);
					con.setDoOutput(true);
					OutputStream os = con.getOutputStream();

					JSONObject postData=makeReqOrderData(orders);
					// The JSON body is written as UTF-8 before the response code is read, because
					// getResponseCode sends the request.
					os.write(postData.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
					os.flush();
					os.close();
					int code = con.getResponseCode();

					SystemUtils.showAllLog("Huawei Pay.requestOrder 1.1 url=https://pay.vendor.example/ymn/create postData=" + postData);
					// Only HTTP 200 is read; any other status reports PAYRESULT_FAIL without
					// reading the body.
					if (code == 200) {   //正常响应
						BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), java.nio.charset.StandardCharsets.UTF_8));
						StringBuffer result = new StringBuffer();
						String line = null;
						while ((line = br.readLine()) != null)
						{  //读取数据
							result.append(line);
						}
						br.close();
						con.disconnect();

						SystemUtils.showAllLog("Huawei Pay.requestOrder 1.2 ok result=" + result.toString());
						try {
							JSONObject jso = new JSONObject(result.toString());
							// The reply's own "code" must be 0. For example, a reply of {"code":3}
							// reports "支付失败 code=3".
							int code2 = jso.getInt("code");
							if(code2==0){
								JSONObject data = jso.getJSONObject("data");
								if (data != null) {
									// getString throws if trade_code is missing, and the catch
									// below then reports failure. Every key in data, trade_code
									// included, then overwrites or adds to mOrders as a string.
									mOrderId = data.getString(PlatPayInter.ARG_TRADE_CODE);
									Iterator iterator=data.keys();
									while(iterator.hasNext()){
										String key=iterator.next().toString();
										mOrders.put(key,data.getString(key));
									}
								}
								// This runs on the background thread, so thirdPay implementations
								// have to switch to the UI thread themselves for any UI work.
								thirdPay(mOrders,mListener);
							}else{

								mListener.onCallBack(PlatCbCode.PAYRESULT_FAIL,"支付失败 code="+code2);
							}
						} catch (Exception e) {
							e.printStackTrace();
							mListener.onCallBack(PlatCbCode.PAYRESULT_FAIL,"支付失败");
						}

					} else {
						mListener.onCallBack(PlatCbCode.PAYRESULT_FAIL,"支付失败");
					}

				} catch (Exception e) {
					// Errors from URL, connection, stream and JSON handling outside the inner try
					// land here and are reported as a plain failure.
					e.printStackTrace();
					mListener.onCallBack(PlatCbCode.PAYRESULT_FAIL,"支付失败");
				}
			}
		});
		thread.start();
	}


	/**
	 * 补单具体操作
	 * */
	public  void checkMissOrder(){
	}

	public String getExtContent() {
		return mExtContent;
	}

	public void setExtContent(String extContent) {
		mExtContent = extContent;
	}

	public Object getExt() {
		return null;
	}

	public List<String> getAliYunIps() {
		return mAliYunIps;
	}
	public void setAliYunIps(List<String> aliYunIps) {
		mAliYunIps = aliYunIps;
	}
	public boolean isAliYunFlag() {
		return this.mAliYunFlag;
	}

	public String getCallBackUrlMode() {
		return mCallBackUrlMode;
	}

	public void setCallBackUrlMode(String callBackUrlMode) {
		mCallBackUrlMode = callBackUrlMode;
	}

	/**
	 * 头家服务器进行回调处理接口：成功或失败
	 */

	protected String notifySelfCallBackUrl(){
		return "";
	}
	/**
	 * 头家服务器进行回调处理接口：请求解析
	 */
	public abstract String parseObject(String result);

}
