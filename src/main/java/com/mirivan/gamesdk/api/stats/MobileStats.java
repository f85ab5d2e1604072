package com.mirivan.gamesdk.api.stats;

import android.content.Context;

import com.mirivan.gamesdk.api.http.LogConnectHelper;
import com.mirivan.gamesdk.api.util.LogManager;

/**
 * The SDK's usage statistics: start, order and QR-code events, sent to the log server in the
 * background. A failed send is only logged; it never reaches the caller.
 */
public class MobileStats {

	/** The SDK was started; firstStart marks the first start after install. */
	public static void onStart(Context context, boolean firstStart, String appId) {
		send(context, firstStart ? "install" : "start", "1", appId, "", "");
	}

	/** An order was made on the cashier screen. */
	public static void onCreateOrder(Context context, String orderNo, String subject, String body,
			String money, String ext, String payBy, String appId) {
		send(context, "order", "1", appId, payBy, orderNo + "," + money);
	}

	/** The QR-code window was shown (action "hover") or its button clicked (action "click"). */
	public static void onDimension(Context context, String action, String type, String appId) {
		send(context, "dimension", "1", appId, action, type);
	}

	private static void send(Context context, String action, String status, String appId,
			String behavior, String comment) {
		try {
			LogConnectHelper.getInstance1(context.getApplicationContext())
					.sendLog(action, status, appId, behavior, comment);
		} catch (Exception e) {
			LogManager.e("MobileStats:" + e);
		}
	}
}
