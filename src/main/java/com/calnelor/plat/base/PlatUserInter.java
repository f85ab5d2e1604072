/*
 * Abstract base for a user or login executor whose shared static instance is taken from
 * PlatMgr.findUserExecutor on the first getInstance call. Every lifecycle hook and named function
 * call is an empty default here until a subclass overrides it. The FUNCTION_* strings are method
 * names that callers pass to callFunction or isSupportFunction. The static setListener and
 * getListener keep the login result listener on that shared instance.
 */
package com.calnelor.plat.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import java.util.Hashtable;
import java.util.Map;

public abstract class PlatUserInter {

	/**
	 * Names passed as the method argument of callFunction; each subclass decides which ones it
	 * handles.
	 */
	public static final String FUNCTION_ENTER_PLATFORM = "enterPlatform";

	public static final String FUNCTION_LOGOUT = "logout";

	public static final String FUNCTION_DESTROY = "destroy";

	public static final String FUNCTION_EXIT = "exit";

	public static final String FUNCTION_PAUSE = "pause";

	public static final String FUNCTION_CREATE_ROLE = "create_role";

	public static final String FUNCTION_SAVE_ROLE = "save_role";

	public static final String FUNCTION_SUBMIT_DATA = "submitData";

	public static final String FUNCTION_ACCOUNT_SWITCH = "accountSwitch";

	public static final String FUNCTION_CALL_ANTI_ADDICTION_TIME = "anit_addtiction_time";

	public static final String FUNCTION_CALL_BEGIN_ANIT_ADDICTION = "begin_game";

	// 调用yoka登录方式状态
	public static final String FUNCTION_YOKA_LOGIN_TYPE = "yoka_login";

	// 获取用户身份认证信息
	public final static String FUNCTION_QUERY_CERTIFICATION = "query_certification";

	// 调用更新功能
	public final static String FUNCTION_CALL_UPDATE = "call_update";

	// 调用实名认证
	public final static String FUNCTION_OPEN_REALL_NAME_WEB = "reall_name";

	// 调用实名认证
	public final static String FUNCTION_VERIFY_ID_CARD = "verifyidcard";

	// 游戏中显示悬浮框
	public static final String FUNCTION_SHOW_TOOLBAR = "showToolBar";

	// 游戏中隐藏悬浮框
	public static final String FUNCTION_HIDE_TOOLBAR = "hideToolBar";

	// 提交用户信息
	public static final String FUNCTION_SUBMIT_USERINFO = "submitUserInfo";

	// 打开游戏精彩瞬间展示界面
	public static final String FUNCTION_OPEN_MOMENT = "platform_open_moment";

	// 游戏内打开车机客户端
	public static final String FUNCTION_CAR_CLIENT_AUDIO = "platform_car_audio";

	// 游戏内打开自定义车机客户端
	public static final String FUNCTION_CALL_MOMENT = "platform_call_moment";

	// 同意隐私协议和用户协议方法
	public static final String FUNCTION_AGREE_USER_PROROCLO = "agree_protocol";

	// 手机号登陆调用
	public static final String FUNCTION_YOKA_PHONE_LOGIN_TYPE = "phone_login";

	// qq登陆调用
	public static final String FUNCTION_YOKA_QQ_LOGIN_TYPE = "qq_login";

	// 微信登陆调用
	public static final String FUNCTION_YOKA_WECHAT_LOGIN_TYPE = "wechat_login";

	// 游客登陆调用
	public static final String FUNCTION_YOKA_YOUKE_LOGIN_TYPE = "youke_login";

	//展示广告
	public static final String FUNCTION_OPEN_AD = "open_ad";

	/**
	 * These keys carry a platform_ prefix; nothing in this class reads them.
	 */
	public final static String SEESSION_ID = "platform_sessionid";

	public final static String OPEN_ID = "platform_openid";

	// 标识
	public final static String PLATFORM_FLAG = "platform_flag";

	/**
	 * Separate from mListener: setListener writes only mListener, so this field stays null unless
	 * a subclass assigns it.
	 */
	protected PlatSdkListener mPlatformSdkListener;

	/**
	 * Never set in this base class, so isLogined returns false unless a subclass updates it.
	 */
	protected boolean isLogin;

	/**
	 * 登录结果监听
	 */
	protected PlatSdkListener mListener;

	/**
	 * Codes for mYybLoginType; its starting value of 0 matches neither of them.
	 */
	public static final int YYB_WECHAT_LOGIN = 1;
	public static final int YYB_QQ_LOGIN = 2;
	/**
	 * 应用宝登录方式
	 */
	protected int mYybLoginType = 0;

	/**
	 * 设置登录或切换账号回调监听
	 * 
	 * @param listener
	 */
	public static void setListener(PlatSdkListener listener) {
		// Goes through getInstance, so setting a listener before any other call also creates the
		// executor; if getInstance yields null, this line throws NullPointerException.
		getInstance().mListener = listener;
	}

	/**
	 * 获得监听对象
	 */
	public static PlatSdkListener getListener() {
		return getInstance().mListener;
	}

	protected static PlatUserInter mUserInterface;

	public static PlatUserInter getInstance() {
		// Lazy creation with no locking; the first non-null result is kept, and a null result
		// makes the next call try the lookup again.
		if (mUserInterface == null) {
			mUserInterface = PlatMgr.findUserExecutor();
		}

		return mUserInterface;
	}

	public boolean isLogined() {
		return isLogin;
	}

	protected Activity mActivity;

	/**
	 * Only stores the activity, which subclasses read through the protected mActivity field.
	 */
	public void init(Activity activity) {
		mActivity = activity;
	}

	/**
	 * The default does nothing and never calls mListener, so reporting a login result is left to a
	 * subclass.
	 */
	public void login() {
	}

	public void release() {
	}

	/**
	 * 系统回调，供第三方生命周期使用
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * The lifecycle hooks below are empty defaults; a subclass overrides only the ones it needs.
	 */
	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onRelease() {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	/**
	 * 方法调用----直接method和传递
	 * 
	 * @param method
	 * @param args
	 */
	public void callFunction(String method, String[] args) {
	}

	/**
	 * 方法调用----直接method和传递
	 * 
	 * @param method
	 * @param param
	 */
	public void callFunction(String method, Hashtable<String, String> param) {
	}


	/**
	 * 方法调用----直接method和传递
	 * 
	 * @param method
	 * @param args
	 */
	public void callFunction(String method, Map<String, String> args) {
	}

	/**
	 * 方法调用
	 * 
	 * @param method
	 */
	public void callFunction(String method) {
	}

	/**
	 * 调用防沉迷信息
	 * @param param
	 */
	public void callBeginAnitAddictionFunction(Map<String, String> param) {
	}

	/**
	 * 刷新防沉迷标识
	 * 
	 * @param flag
	 */
	public void refreshAddictionFlag(boolean flag) {
	}

	/**
	 * 根据不同功能调用判断是否支持该功能
	 * 
	 * @param method
	 */
	public boolean isSupportFunction(String method) {
		// The base default reports every method name as unsupported, so checking before a call
		// finds no feature available unless a subclass overrides this.
		return false;
	}

	/**
	 * 调用登录方式状态
	 */
	public void callYokaLoginTypeState(String method, boolean flag) {

	};

	/**
	 * A no-op that takes a method name and a single string parameter, unlike the map-based
	 * callFunction overloads.
	 */
	public void callFuctionNewJustForData(String method, String param) {

	};
}
