package com.mirivan.gamesdk.api.callback;

/**
 * 用户支付结果
 */
public interface OnPayFinishedListener {
	/**
	 * 用户支付成功返回的参数
	 */
	void onPayResult(PayResult result);
}
