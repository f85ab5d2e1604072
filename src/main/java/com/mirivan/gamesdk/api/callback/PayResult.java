/*
 * Read-only payment result: status code, order numbers, amount and product name.
 */
package com.mirivan.gamesdk.api.callback;

public interface PayResult {
	/**
	 * 获取状态码
	 */
	int getCode();

	/**
	 * 获取feihuo订单号
	 */
	String getOutTradeNo();

	/**
	 * 获取商品金额
	 */
	float getMoney();

	/**
	 * 获取商品名称
	 */
	String getOrderName();

	/**
	 * 获取商品id
	 */
	String getOrderId();

}
