package com.mirivan.gamesdk.api.pay;

/**
 * 现金支付界面: FHBPayActivity 的收银台模式 (支付宝/微信/飞火币)
 */
public class FhBasePayActivity extends FHBPayActivity {

	@Override
	public void setCurPayType() {
		mIsFhbPay = false;
	}
}
