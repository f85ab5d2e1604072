/*
 * Bridges the game's platform calls to a platform SDK and sends SDK results back to the JavaScript
 * side through UnityPlayerActivity.callBackToJs. String entry points turn JSON into a table,
 * convert it to a map and forward it to a named platform function only when the user interface
 * reports that function as supported, so unsupported features silently do nothing. intStaticSdkObj
 * must run first: it registers the static listener, initializes the SDK and hooks up the payment
 * wrapper. The listener and the instance methods share static state from AnysdkDispatch, such as
 * the login flag, session id, open id and activity.
 */
package h5.sgs.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.unity3d.player.UnityPlayerActivity;
import com.calnelor.plat.base.PlatPayInter;
import com.calnelor.plat.base.PlatSdk;
import com.calnelor.plat.base.PlatSdkListener;
import com.calnelor.plat.base.PlatUserInter;
import com.calnelor.plat.base.SystemUtils;
import com.calnelor.platform.PayWrapper;
import com.calnelor.platform.common.UserInfoUtils;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NoAnysdkDispatch extends AnysdkDispatch {


	public NoAnysdkDispatch() {
		SystemUtils.showAllLog("NonAnysdkDiapatch constructor",true);
		this.getClass().getCanonicalName();
	}

	@Override
	public void intStaticSdkObj(Activity act) {
		SystemUtils.showAllLog("NonAnysdkDiapatch initStaticSdk", true);
		// The listener is set before init so that results raised while the SDK initializes, such
		// as the init success or failure codes, already have a handler.
		PlatSdk.setListener(sPlatformSdkListener);
		PlatSdk.getInstance().init(act);
		// The static listener later uses this activity to finish the app on code 112, so it must
		// be stored here before that code can arrive.
		mActivity = act;
		PayWrapper.getInstance().setPayResultBack(wrapperBack);
	}

	@Override
	public void login() {
		// Protocol agreement is requested before every login, including logins started through
		// login(String), which ignores its type.
		agreeUserProtoclo();
		PlatUserInter.getInstance().login();
	}

	@Override
	public void login(String type) {
		login();
	}

	@Override
	public void logout() {
		// The flag is cleared before the support check, so the local state is logged out even when
		// the platform has no logout function.
		mLogined = false;
		if (PlatUserInter.getInstance().isSupportFunction("logout")) {
			PlatUserInter.getInstance().callFunction("logout");
		}
	}

	@Override
	public void switchUser() {
		if (PlatUserInter.getInstance().isSupportFunction("accountSwitch")) {
			PlatUserInter.getInstance().callFunction("accountSwitch");
		}
	}

	@Override
	public void submitThirdMessage(String data) {
		submitThirdMessage(convertJsonToTable(data));
	}

	@Override
	public void submitUserMessage(String data) {
		submitUserMessage(convertJsonToTable(data));
	}

	@Override
	public void submitExtendData(String data) {

	}

	@Override
	public void createRoleMessage(String data) {
		createRoleMessage(convertJsonToTable(data));
	}

	@Override
	public void saveRoleInfo(String param) {
		com.calnelor.platform.common.SystemUtils.showAllLog(
				"NoAnysdkDispatch saveRoleInfo param=" + param, true);
		if (PlatUserInter.getInstance().isSupportFunction("save_role")) {
			PlatUserInter.getInstance().callFunction("save_role",
					convertJsonToTable(param));
		}
	}

	@Override
	public void submitThirdMessage(Hashtable<String, String> data) {
		HashMap<String, String> map = UserInfoUtils.getMapFromHashTable(data);
		if (PlatUserInter.getInstance().isSupportFunction("submitData")) {
			PlatUserInter.getInstance().callFunction("submitData", map);
		}
	}

	@Override
	public void submitUserMessage(Hashtable<String, String> data) {
		HashMap<String, String> map = UserInfoUtils.getMapFromHashTable(data);
		if (PlatUserInter.getInstance().isSupportFunction("submitUserInfo")) {
			PlatUserInter.getInstance().callFunction("submitUserInfo", map);
		}
	}

	@Override
	public void createRoleMessage(Hashtable<String, String> data) {
		HashMap<String, String> map = UserInfoUtils.getMapFromHashTable(data);
		if (PlatUserInter.getInstance().isSupportFunction("create_role")) {
			PlatUserInter.getInstance().callFunction("create_role", map);
		}
	}

	@Override
	public void exitGame() {
		if (PlatUserInter.getInstance().isSupportFunction("exit")) {
			PlatUserInter.getInstance().callFunction("exit");
		}
	}

	@Override
	public void callQueryCertification() {
		if (PlatUserInter.getInstance().isSupportFunction("query_certification")) {
			PlatUserInter.getInstance().callFunction("query_certification");
		}
	}

	@Override
	public void callOpenReallNameWeb() {
		if (PlatUserInter.getInstance().isSupportFunction("reall_name")) {
			PlatUserInter.getInstance().callFunction("reall_name");
		}
	}

	@Override
	public void callUpdate() {
		if (PlatUserInter.getInstance().isSupportFunction("call_update")) {
			PlatUserInter.getInstance().callFunction("call_update");
		}
	}

	@Override
	public void queryAntiaddictionTime() {
		if (PlatUserInter.getInstance().isSupportFunction("anit_addtiction_time")) {
			PlatUserInter.getInstance().callFunction("anit_addtiction_time");
		}
	}

	@Override
	public void agreeUserProtoclo() {
		if (PlatUserInter.getInstance().isSupportFunction("agree_protocol")) {
			PlatUserInter.getInstance().callFunction("agree_protocol");
		}
	}

	@Override
	public void callVideo() {
		if (PlatUserInter.getInstance().isSupportFunction(
				"platform_car_audio")) {
			PlatUserInter.getInstance().callFunction("platform_car_audio");
		}
	}

	@Override
	public void beginCallAnitAddiction(String param) {
		// A missing role_id key or malformed JSON leaves the map empty, and the empty map is still
		// passed on when begin_game is supported.
		Map<String, String> map = new HashMap<String, String>();
		try {
			JSONObject object = new JSONObject(param);
			if (object.has("role_id")) {
				map.put("role_id", object.getString("role_id"));// 角色ID
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (PlatUserInter.getInstance().isSupportFunction("begin_game")) {
			// Support is checked under the name begin_game, but the call goes through the
			// dedicated anti-addiction method rather than callFunction.
			PlatUserInter.getInstance().callBeginAnitAddictionFunction(map);
		}
	}

	@Override
	public void payForProduct(String data) {
		payForProduct(convertJsonToTable(data));
	}

	@Override
	public void payForProduct(Hashtable<String, String> data) {
		// Only four values come from the caller: out_trade_no, productId, money and notify_url;
		// every other field is fixed. A missing key puts null into the map, since Hashtable.get
		// returns null for absent keys. For example, input with out_trade_no A1, productId P9,
		// money 6 and notify_url U yields order_id A1, product_id P9, product_price 6 and
		// product_count 1.
		Map<String, String> map = new HashMap<String, String>();
		map.put("order_id", data.get("out_trade_no"));// 订单id
		map.put("product_id", data.get("productId"));// 商品id
		map.put("product_name", "三国杀元宝");// 商品名称
		map.put("product_price", data.get("money"));// 商品价格
		map.put("product_count", "1");// 商品数量
		map.put("role_id", "0123");// 角色id
		map.put("role_name", "三国杀H5");// 角色名称
		map.put("role_grade", "0");// 角色等级
		map.put("role_balance", "0");// 角色余额
		map.put("server_id", "0");// 服务器id
		map.put("notify_url", data.get("notify_url"));// 支付结果通知接口
		SystemUtils.showAllLog(data.get("notify_url"), true);
		map.put("ext", "debug");// 拓展字段
		PlatPayInter.getInstance().payForProduct(map);
	}


	@Override
	public void onRestartObj() {
		PlatSdk.getInstance().onReStart();
	}

	@Override
	public void onStartObj() {
		PlatSdk.getInstance().onStart();
	}

	@Override
	public void onResumeObj() {
		PlatSdk.getInstance().onResume();
	}

	@Override
	public void onPauseObj() {
		PlatSdk.getInstance().onPause();
	}

	@Override
	public void onStopObj() {
		PlatSdk.getInstance().onStop();
	}


	@Override
	public void onDestroyObj() {

		// After the SDK is released, clearing PayWrapper.mActivity drops the wrapper's reference
		// to the destroyed activity.
		PlatSdk.getInstance().release();
		PayWrapper.getInstance().mActivity = null;
	}

	@Override
	public void onNewIntentObj(Intent intent) {

		PlatSdk.getInstance().onNewIntent(intent);
	}


	@Override
	public void onActivityResultObj(int requestCode, int resultCode, Intent intent) {
		PlatSdk.getInstance().onActivityResult(requestCode, resultCode, intent);
	}


	@Override
	public void onRequestPermissionsResultObj(int requestCode, String[] permissions, int[] grantResults) {
		PlatSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onConfigurationChangedObj(Configuration newConfig) {
		PlatSdk.getInstance().onConfigurationChanged(newConfig);
	}

	@Override
	public String getSDKVersion() {
		return PlatSdk.getInstance().getSdkVersion();
	}



	@Override
	public String addGetOpenIdFunction() {
		// Returns a fixed string; no SDK call is made.
		return "only_baidu_has_this";
	}


	/**
	 * Static, so it has no enclosing instance: every field it touches (mLogined, mSessionId,
	 * mOpenId, mInited, mExtCallBack, mActivity) is a static field of the parent class, shared by
	 * all dispatch objects. Most codes are forwarded to callBackToJs with a fixed message; 500 and
	 * 602 pass the SDK text through, and unlisted codes pass null.
	 */
	public static PlatSdkListener sPlatformSdkListener = new PlatSdkListener() {

		@Override
		public void onCallBack(int code, String msg) {
			switch (code) {
			// 支付成功通知
			case 200:
				UnityPlayerActivity.callBackToJs(code, "支付成功");
				break;
			case 201:
				UnityPlayerActivity.callBackToJs(code, "支付失败");
				break;
			case 203:
				UnityPlayerActivity.callBackToJs(code, "网络错误");
				break;
			case 202:
				UnityPlayerActivity.callBackToJs(code, "取消支付");
				break;
			case 100:
				// When an external callback is registered it receives the init result and mInited
				// stays unchanged; only without one is mInited set to true. JS is notified either
				// way.
				if(mExtCallBack != null){
					mExtCallBack.extInitResult(code);
				}else{
					mInited = true;
				}
				UnityPlayerActivity.callBackToJs(code, "init sdk sucess!");
				break;
			case 101:
				UnityPlayerActivity.callBackToJs(code, "init sdk fail!");
				break;
			case 205:
				UnityPlayerActivity.callBackToJs(code, "init pay success");
				break;
			case 206:
				UnityPlayerActivity.callBackToJs(code, "pay fail!");
				break;
			case 207:
				UnityPlayerActivity.callBackToJs(code, "正在支付");
				break;
			case 103:
				// Code 103 sends nothing to JS; it starts a new login directly.
				PlatUserInter.getInstance().login();
				break;
			case 500:
				UnityPlayerActivity.callBackToJs(code, msg);
				break;
			// 音乐接口
			case 701:
				UnityPlayerActivity.callBackToJs(code, "打开音乐");
				break;
			case 702:
				UnityPlayerActivity.callBackToJs(code, "关闭音乐");
				break;
			// 防沉迷提示
			case 605:
				UnityPlayerActivity.callBackToJs(code, "防沉迷提示");
				break;
			case 115:
				// 切换账户成功
				UnityPlayerActivity.callBackToJs(code, "切换账号成功");
				break;
            case 113:
                UnityPlayerActivity.callBackToJs(code, "进入防沉迷阶段");
                break;

			// 实名认证是否成功
			case 503:
				UnityPlayerActivity.callBackToJs(code, "实名完成");
				break;
			case 505:
				UnityPlayerActivity.callBackToJs(code, "实名失败");
				break;
			case 504:
				UnityPlayerActivity.callBackToJs(code, "取消实名");
				break;
			case 501:
				UnityPlayerActivity.callBackToJs(code, "实名结束");
				break;
            // 注销账号回调
            case 107:
                mLogined = false;
                UnityPlayerActivity.callBackToJs(code, "注销账号成功");
                break;
            case 108:
                UnityPlayerActivity.callBackToJs(code, "注销账号失败");
                break;
            // 获取实名信息失败
            case 502:
                UnityPlayerActivity.callBackToJs(code, "获取实名信息失败");
                break;

			case 112:
				UnityPlayerActivity.callBackToJs(code, null);
				// Code 112 notifies JS with a null message, finishes the stored activity and ends
				// the process, so the break is never reached.
				mActivity.finish();
				System.exit(0);
				break;
			case 102:
				try {
					// The message must be JSON with a session string; if parsing fails the
					// exception is only printed, JS gets no callback and mLogined keeps its
					// previous value.
					mSessionId = new JSONObject(msg).getString("session");
					UnityPlayerActivity.callBackToJs(code, "登录成功");
					mLogined = true;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 105:
				mLogined = false;
				UnityPlayerActivity.callBackToJs(code, "登录失败");
				break;
			case 106:
				mLogined= false;
				UnityPlayerActivity.callBackToJs(code, "取消登录");
				break;
			case 602:
				UnityPlayerActivity.callBackToJs(code, msg);
				break;

			case 	 603:// 登陆成功
				try {
					JSONObject jsonObject = new JSONObject(msg);
					// Both keys are required; if either is absent nothing is stored and JS gets no
					// callback for this code.
					if (jsonObject.has("platform_openid")
							&& jsonObject.has("platform_sessionid")) {
						mOpenId = jsonObject.getString("platform_openid");
						mSessionId = jsonObject.getString("platform_sessionid");
						UnityPlayerActivity.callBackToJs(code, "logined sucess!");
						SystemUtils.showAllLog(mOpenId + "----",
								true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				UnityPlayerActivity.callBackToJs(code, null);
				break;
			}

		}
	};
	
	/**
	 * Payment results from the wrapper bypass the code table above and are forwarded with their
	 * raw code to UnityPlayerActivity's payment callbacks.
	 */
	public static PayWrapper.payResultBack wrapperBack = new PayWrapper.payResultBack() {

		@Override
		public void wechatBack(int code, String reMsg) {
			UnityPlayerActivity.WxPayCallback(code, reMsg);
		}

		@Override
		public void ailiPayBack(int code) {
			UnityPlayerActivity.AliPayCallback(code);
		}
		
	};
}
