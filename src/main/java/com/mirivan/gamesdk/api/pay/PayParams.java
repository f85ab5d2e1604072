/*
 * String constants naming the recharge channel and the default and FHB payment methods.
 */
package com.mirivan.gamesdk.api.pay;

/**
 * 充值相关的参数值集合
 *
 */
public class PayParams {

	public static final String PAY_FROM = "ANDROID_APP";//充值渠道名称
	public static final String DEFAULT_PAY = "shengpay";//默认支付方式
	public static final String FHB_PAY = "feihuobi";//飞火币支付方式
	
}
