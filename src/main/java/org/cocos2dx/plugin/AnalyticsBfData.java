/*
 * Turns JSON parameter objects from the game into analytics SDK event records and sends them. The
 * constructor registers the plugin as a listener, initialises the SDK and logs a launch event.
 * Each public event method calls a decode helper that copies only the keys that are present and
 * non-null. Most helpers fill a fresh info object; for role and user updates, they fill the SDK's
 * shared user record instead. The result goes to the matching AnalyticsEvent call. onResume and
 * onPause forward to the SDK, and the other lifecycle hooks do nothing.
 */
package org.cocos2dx.plugin;

import android.content.Context;
import android.content.Intent;

import com.obvivex.analyticssdk.AnalyticsEvent;
import com.obvivex.analyticssdk.AnalyticsEvent.CurrencyInfo;
import com.obvivex.analyticssdk.AnalyticsEvent.ItemInfo;
import com.obvivex.analyticssdk.AnalyticsEvent.LaunchInfo;
import com.obvivex.analyticssdk.AnalyticsEvent.LoginInfo;
import com.obvivex.analyticssdk.AnalyticsEvent.PurchaseInfo;
import com.obvivex.analyticssdk.AnalyticsEvent.RegisterInfo;
import com.obvivex.analyticssdk.BaseSdk;

import org.cocos2dx.plugin.extend.PluginAnalyticsBase;
import org.json.JSONObject;

public class AnalyticsBfData extends PluginAnalyticsBase implements PluginListener{
	
	public AnalyticsBfData(Context context) {
		super(context);
		// Registers this object as a PluginListener so the lifecycle overrides below can be
		// invoked.
		PluginWrapper.addListener(this);
		// The SDK is initialised before the launch event below is sent.
		BaseSdk.init(mActivity);
		LaunchInfo info = new LaunchInfo();
		AnalyticsEvent.onLaunch(context, info);
	}

	/**
	 * Writes into the shared UserInfo singleton rather than a new object, so values set by an
	 * earlier call persist when a later call omits their keys.
	 */
	private void decodeUserInfo(JSONObject params) {
		AnalyticsEvent.UserInfo user = AnalyticsEvent.UserInfo.sharedUserInfo();
		try {
			// A key that is absent or JSON null is skipped, leaving the field's previous value.
			if (!params.isNull("userName")) {
				user.userName = params.getString("userName");
			}
			if (!params.isNull("userId")) {
				// The same id is stored as both userId and userRoleId, here and in every decode
				// helper below.
				user.userId = user.userRoleId = params.getString("userId");
			}
			if (!params.isNull("userType")) {
				user.userType = params.getString("userType");
			}
			if (!params.isNull("areaName")) {
				user.areaName = params.getString("areaName");
			}
			if (!params.isNull("userLev")) {
				user.userLev = params.getInt("userLev");
			}
			if (!params.isNull("vipLev")) {
				user.vipLev = params.getString("vipLev");
			}
		}
		catch (Exception e) {
			// A type mismatch, such as a non-numeric "userLev", stops decoding at that key; fields
			// assigned before it are kept.
			LogE("Exception in logTimedEventWithLabelBegin", e);
		}
	}

	/**
	 * Returns a new LoginInfo on each call, partly filled if a getter threw; "type" is read as an
	 * int here.
	 */
	private LoginInfo decodeLoginInfo(JSONObject params) {
		LoginInfo info = new LoginInfo();
		try {
			if (!params.isNull("type")) {
				info.type = params.getInt("type");
			}
			if (!params.isNull("userName")) {
				info.user.userName = params.getString("userName");
			}
			if (!params.isNull("userId")) {
				info.user.userId = info.user.userRoleId = params.getString("userId");
			}
			if (!params.isNull("userType")) {
				info.user.userType = params.getString("userType");
			}
			if (!params.isNull("areaName")) {
				info.user.areaName = params.getString("areaName");
			}
			if (!params.isNull("userLev")) {
				info.user.userLev = params.getInt("userLev");
			}
			if (!params.isNull("vipLev")) {
				info.user.vipLev = params.getString("vipLev");
			}
			if (!params.isNull("isUserNew")) {
				info.isUserNew = params.getBoolean("isUserNew");
			}
		}
		catch (Exception e) {
			LogE("Exception in logTimedEventWithLabelBegin", e);
		}
		return info;
	}

	/**
	 * Reads only the four identity keys; level, VIP level and rank are not copied for
	 * registration.
	 */
	private RegisterInfo decodeRegisterInfo(JSONObject params) {
		RegisterInfo info = new RegisterInfo();
		try {
			if (!params.isNull("userName")) {
				info.user.userName = params.getString("userName");
			}
			if (!params.isNull("userId")) {
				info.user.userId = info.user.userRoleId = params.getString("userId");
			}
			if (!params.isNull("userType")) {
				info.user.userType = params.getString("userType");
			}
			if (!params.isNull("areaName")) {
				info.user.areaName = params.getString("areaName");
			}
		}
		catch (Exception e) {
			LogE("Exception in logTimedEventWithLabelBegin", e);
		}
		return info;
	}

	private PurchaseInfo decodePurchaseInfo(JSONObject params) {
		PurchaseInfo info = new PurchaseInfo();
		try {
			if (!params.isNull("userName")) {
				info.user.userName = params.getString("userName");
			}
			if (!params.isNull("userId")) {
				info.user.userId = info.user.userRoleId = params.getString("userId");
			}
			if (!params.isNull("userType")) {
				info.user.userType = params.getString("userType");
			}
			if (!params.isNull("areaName")) {
				info.user.areaName = params.getString("areaName");
			}
			if (!params.isNull("userLev")) {
				info.user.userLev = params.getInt("userLev");
			}
			if (!params.isNull("vipLev")) {
				info.user.vipLev = params.getString("vipLev");
			}
			if (!params.isNull("leaderRank")) {
				info.user.leaderRank = params.getString("leaderRank");
			}
			if (!params.isNull("isUserNew")) {
				info.isUserNew = params.getBoolean("isUserNew");
			}
			if (!params.isNull("isAreaNew")) {
				info.isAreaNew = params.getBoolean("isAreaNew");
			}
			if (!params.isNull("payPrice")) {
				// getInt also coerces numeric strings and truncates fractions, so "12.5" or 12.5
				// both give 12.
				info.payPrice = params.getInt("payPrice");
			}
			if (!params.isNull("cardPrice")) {
				info.cardPrice = params.getInt("cardPrice");
			}
			if (!params.isNull("currencyNum")) {
				info.currencyNum = params.getInt("currencyNum");
			}
			if (!params.isNull("orderId")) {
				info.orderId = params.getString("orderId");
			}
			if (!params.isNull("cardRebate")) {
				info.cardRebate = params.getInt("cardRebate");
			}
		}
		catch (Exception e) {
			LogE("Exception in logTimedEventWithLabelBegin", e);
		}
		return info;
	}

	/**
	 * Here "type" is read as a string, unlike the int "type" in decodeLoginInfo; "num" is read
	 * with getInt.
	 */
	private CurrencyInfo decodeCurrencyInfo(JSONObject params) {
		CurrencyInfo info = new CurrencyInfo();
		try {
			if (!params.isNull("userName")) {
				info.user.userName = params.getString("userName");
			}
			if (!params.isNull("userId")) {
				info.user.userId = info.user.userRoleId = params.getString("userId");
			}
			if (!params.isNull("userType")) {
				info.user.userType = params.getString("userType");
			}
			if (!params.isNull("areaName")) {
				info.user.areaName = params.getString("areaName");
			}
			if (!params.isNull("userLev")) {
				info.user.userLev = params.getInt("userLev");
			}
			if (!params.isNull("vipLev")) {
				info.user.vipLev = params.getString("vipLev");
			}
			if (!params.isNull("leaderRank")) {
				info.user.leaderRank = params.getString("leaderRank");
			}
			if (!params.isNull("type")) {
				info.type = params.getString("type");
			}
			if (!params.isNull("num")) {
				info.num = params.getInt("num");
			}
		}
		catch (Exception e) {
			LogE("Exception in logTimedEventWithLabelBegin", e);
		}
		return info;
	}

	private ItemInfo decodeItemInfo(JSONObject params) {
		ItemInfo info = new ItemInfo();
		try {
			if (!params.isNull("userName")) {
				info.user.userName = params.getString("userName");
			}
			if (!params.isNull("userId")) {
				info.user.userId = info.user.userRoleId = params.getString("userId");
			}
			if (!params.isNull("userType")) {
				info.user.userType = params.getString("userType");
			}
			if (!params.isNull("areaName")) {
				info.user.areaName = params.getString("areaName");
			}
			if (!params.isNull("userLev")) {
				info.user.userLev = params.getInt("userLev");
			}
			if (!params.isNull("vipLev")) {
				info.user.vipLev = params.getString("vipLev");
			}
			if (!params.isNull("leaderRank")) {
				info.user.leaderRank = params.getString("leaderRank");
			}
			if (!params.isNull("type")) {
				info.type = params.getString("type");
			}
			if (!params.isNull("itemId")) {
				// itemId is fetched as a string and then parsed, so the JSON number 42 becomes
				// "42" and then 42, while 42.0 becomes "42.0" and throws, which also skips
				// itemName and itemNum.
				info.itemId = Integer.parseInt(params.getString("itemId"));
			}
			if (!params.isNull("itemName")) {
				info.itemName = params.getString("itemName");
			}
			if (!params.isNull("itemNum")) {
				info.itemNum = params.getInt("itemNum");
			}
		}
		catch (Exception e) {
			LogE("Exception in logTimedEventWithLabelBegin", e);
		}
		return info;
	}

	/**
	 * loginEvent and logoutEvent share decodeLoginInfo and differ only in the SDK call.
	 */
	public void loginEvent(JSONObject params) {
		LoginInfo info = decodeLoginInfo(params);
		AnalyticsEvent.onLogin(mContext, info);
	}

	public void logoutEvent(JSONObject params) {
		LoginInfo info = decodeLoginInfo(params);
		AnalyticsEvent.logout(mContext, info);
	}

	public void registerEvent(JSONObject params) {
		RegisterInfo info = decodeRegisterInfo(params);
		AnalyticsEvent.onRegister(mContext, info);
	}

	public void rechargeEvent(JSONObject params) {
		PurchaseInfo info = decodePurchaseInfo(params);
		AnalyticsEvent.onPurchase(mContext, info);
	}

	/**
	 * Spending and gaining currency both decode a CurrencyInfo; only the SDK method differs, and
	 * the same holds for the two item methods below.
	 */
	public void yuanbaoExpendEvent(JSONObject params) {
		CurrencyInfo info = decodeCurrencyInfo(params);
		AnalyticsEvent.consumeCurrencyWithType(mContext, info);
	}

	public void yuanbaoGot(JSONObject params) {
		CurrencyInfo info = decodeCurrencyInfo(params);
		AnalyticsEvent.getCurrencyWithType(mContext, info);
	}

	public void itemGot(JSONObject params) {
		ItemInfo info = decodeItemInfo(params);
		AnalyticsEvent.getItem(mContext, info);
	}

	public void consumeItem(JSONObject params) {
		ItemInfo info = decodeItemInfo(params);
		AnalyticsEvent.consumeItem(mContext, info);
	}

	public void customEvent(JSONObject params)
	{
		try {
			// Without an "eventId" nothing is sent. A missing "eventInfo" becomes an empty string,
			// which the overload below sends as an event with no info.
			if (!params.isNull("eventId")) {
				String eventId = params.getString("eventId");
				String eventInfo = !params.isNull("eventInfo")?
						params.getString("eventInfo"):"";
				customEvent(eventId, eventInfo);
			}
		}
		catch (Exception e) {
			LogE("Exception in logTimedEventWithLabelBegin", e);
		}
	}
	
	public void customEvent(String eventId, String eventInfo)
	{
		
		// A null or empty info string selects the two-argument onEvent.
		if (eventInfo != null && eventInfo.length() > 0) {
			BaseSdk.onEvent(mActivity, eventId, eventInfo);
		}
		else
		{
			BaseSdk.onEvent(mActivity, eventId);
		}
	}

	/**
	 * Both this and updateUserInfo first update the shared user record and then pass that same
	 * singleton to the SDK.
	 */
	public void createRoleEvent(JSONObject params) {
		decodeUserInfo(params);
		AnalyticsEvent.onRole(mContext, AnalyticsEvent.UserInfo.sharedUserInfo());
	}

	public void updateUserInfo(JSONObject params) {
		decodeUserInfo(params);
		AnalyticsEvent.updateUserInfo(AnalyticsEvent.UserInfo.sharedUserInfo());
	}

	@Override
	public void onResume() {
		BaseSdk.onResume(mActivity);
	}

	@Override
	public void onPause() {
		BaseSdk.onPause(mActivity);
	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

}
