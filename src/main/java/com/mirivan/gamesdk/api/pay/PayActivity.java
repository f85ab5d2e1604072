/*
 * Recharge screen that adds nothing to FhBasePayActivity's own onCreate.
 */
package com.mirivan.gamesdk.api.pay;

import android.os.Bundle;

/**
 * 充值界面
 *
 */
public class PayActivity extends FhBasePayActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
