/*
 * Runs a payment through the Alipay SDK and reports a pass or fail code to a Lua callback. init
 * must store the activity first. startAliPay then runs the blocking pay call on a new thread,
 * handlePayResult maps the returned status to PAY_RESULT_SUCCESS or PAY_RESULT_FAIL, and
 * callLuaFun posts the JSON result to the GL thread.
 */
package org.cocos2dx.pay;

import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

public class PayManager {

	public static final int HANDLER_ALIPAY = 1;

	public static final int PAY_RESULT_FAIL = 0;
	public static final int PAY_RESULT_SUCCESS = 1;

	/**
	 * Shared by the worker thread and the GL-thread callback; while it is null, callLuaFun returns
	 * without calling Lua.
	 */
	static Cocos2dxActivity mContext;
	
	public static void init(Cocos2dxActivity ctx) {
		mContext = ctx;
	}

	public static void startAliPay(final String orderInfo, int luaFunction) {
		final int luaCallback = luaFunction;
		try {
			new Thread() {
				public void run() {
					PayTask alipay = new PayTask(mContext);
					// 调用支付逻辑，结果放在result中
					String result = alipay.pay(orderInfo, true);
					// 解析支付结果并向lua传回
					handlePayResult(HANDLER_ALIPAY, result, luaCallback);
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void handlePayResult(int alipay, Object result, int luaCallback) {
		int payResult = PAY_RESULT_FAIL;
		if (alipay == HANDLER_ALIPAY) {
			AliPayResult payResultGot = new AliPayResult((String) result);
			String resutltStatus = payResultGot.getResultStatus();
			// Only the status "9000" counts as success; "8000" and any other value leave payResult
			// at PAY_RESULT_FAIL.
			if (TextUtils.equals(resutltStatus, "9000")) {
				payResult = PAY_RESULT_SUCCESS;
			} else if (TextUtils.equals(resutltStatus, "8000")) {
			} else {
			}
			// 向lua返回支付结果
			callLuaFun(luaCallback, payResult);
		}
	}
	
	public static void callLuaFun(final int luaFunction,final int result) {
		// A zero handle or a missing activity means no Lua call is made and the handle is not
		// released.
		if (luaFunction == 0 || mContext == null) {
			return;
		}
		mContext.runOnGLThread(new Runnable() {

			@Override
			public void run() {
				Map<String, String> retMap = new HashMap<String, String>();
				retMap.put("result", String.valueOf(result));
				JSONObject jsonObj = new JSONObject(retMap);
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunction, jsonObj.toString());
				// The handle is released right after the single call, so each Lua function handle
				// serves one payment only.
				Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunction);
			}
		});
	}

}
