/*
 * Connects a one-key phone login flow to a ShanYanLoginListener. The methods that would start SDK
 * work have empty bodies here. The protected status-back methods take a raw code and a JSON
 * string. They store the parsed number, carrier and token in fields and report a stage constant to
 * the listener. GetNewOnkeLogin picks which class is instantiated. Init must run before any
 * status-back method, because each of them calls the listener without a null check.
 */
package com.syritec.platformshanyan;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class OneKeyLogin {
    /**
     * These are the stage codes passed as the first argument of onCallBack. The raw result code
     * goes second and the JSON text third. Each stage uses its base value for success and base + 1
     * for failure.
     */
    public final static int SDK_INIT_SEC = 100;
    public final static int SDK_INIT_FAIL = 101;
    public final static int GET_PHONE_INFO_SEC = 110;
    public final static int GET_PHONE_INFO_FAIL = 111;
    public final static int GET_LOGIN_TOKEN_SEC = 120;
    public final static int GET_LOGIN_TOKEN_FAIL = 121;

    /**
     * getSanYanOperatorType returns one of these values. In this class it always returns
     * Operator_type_Unknown, which is 0.
     */
    public static int Operator_type_CMCC = 1;   //移动
    public static int Operator_type_CUCC = 2;   //联通
    public static int Operator_type_CTCC = 3;   //电信
    public static int Operator_type_Unknown = 0;   //未知

    /**
     * Init stores this context, but no method here reads it.
     */
    public Context _mainContext = null;

    /**
     * Each of these fields stays null until a successful callback parses a value into it. After
     * that, a later successful callback overwrites it.
     */
    protected String login_phoneNumber;
    protected String login_telecom;
    protected String login_token;
    protected String login_phoneInfo;

    private ShanYanLoginListener shanYanLoginListener = null;


    public void Init(Context _mainContext, ShanYanLoginListener shanYanLoginListener) {
        this._mainContext = _mainContext;
        this.shanYanLoginListener = shanYanLoginListener;
    }

    /**
     * Returns null instead of throwing when the class cannot be loaded. The stack trace is only
     * printed.
     */
    public static Class<?> findClass(String path) {
        Class<?> test = null;
        try {
            test = Class.forName(path);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return test;
    }

    /**
     * If findClass returns null, newInstance throws a NullPointerException. The catch turns that
     * into a null result. Instantiation failures are handled the same way.
     */
    private static <T> T findInstance(String className) {
        try {
            Class<?> loginClass = findClass(className);
            return (T) loginClass.newInstance();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Only appId 310052 tries to load the named class by reflection. If that yields null, it falls
     * back to a plain OneKeyLogin. Every other appId gets a plain OneKeyLogin, whose SDK methods
     * do nothing.
     */
    public static OneKeyLogin GetNewOnkeLogin(int appId) {
        if (appId == 310052) {
            OneKeyLogin tmp = findInstance("com.calnelor.shanyan.ShanYanLogin");
            if (tmp != null) {
                return tmp;
            } else {
                Log.e("unity", "310052 OnkeLogin sdk not find.....");
            }
        }
        return new OneKeyLogin();
    }

    /**
     * SDK 初始化
     */
    public void InitSanYan(String _appID) {
        // The _appID argument is ignored. The only action is turning on debug mode, and
        // setSanYanDebug has an empty body here.
        setSanYanDebug(true);
    }


    protected void InitGetInitStatusBack(int code, String result) {
        Log.e("unity", "InitGetInitStatusBack code:" + code + ",result:" + result);
        // Only code 1022 counts as success. In that case SDK_INIT_SEC is reported first and the
        // phone-info request follows right after. Any other code reports SDK_INIT_FAIL and stops
        // there.
        if (code == 1022) {
            shanYanLoginListener.onCallBack(SDK_INIT_SEC, code, result);
            SanYanGetPhoneInfo();
        } else {
            shanYanLoginListener.onCallBack(SDK_INIT_FAIL, code, result);
        }
    }

    /**
     * 获取脱敏手机号
     */
    public void SanYanGetPhoneInfo() {
    }

    /**
     * 取脱敏手机号回调
     */
    protected void GetPhoneInfoStatusBack(int code, String result) {
        Log.e("unity", "GetPhoneInfoStatusBack code:" + code + ",result:" + result);
        if (code == 1022) {
            try {
                JSONObject objJson = new JSONObject(result);
                // A key that is absent leaves the earlier value of its field unchanged. For
                // example, a result containing only "number" keeps the old login_telecom.
                if (objJson.has("number")) {
                    login_phoneNumber = objJson.getString("number");
                }
                if (objJson.has("telecom")) {
                    login_telecom = objJson.getString("telecom");
                }
                // If the JSON fails to parse, this assignment is skipped. GET_PHONE_INFO_SEC is
                // still reported below, because the catch only logs.
                login_phoneInfo = result;
            } catch (Exception ex) {
                Log.e("unity", ex.toString());
            }
            shanYanLoginListener.onCallBack(GET_PHONE_INFO_SEC, code, result);
        } else {
            shanYanLoginListener.onCallBack(GET_PHONE_INFO_FAIL, code, result);
        }
    }

    /**
     * SDK 请求授权取号
     */
    public void startSanYanAuthentication() {
    }

    /**
     * 请求授权取号回调
     */
    protected void AuthenticationRespondBack(int code, String result) {
        Log.e("unity", "authenticationRespond code:" + code + ",result:" + result);
        // This success code is 2000, unlike the 1022 used by the other callbacks. A parse error
        // here is logged, and GET_LOGIN_TOKEN_SEC is still sent.
        if (code == 2000) {
            try {
                JSONObject objJson = new JSONObject(result);
                if (objJson.has("token")) {
                    login_token = objJson.getString("token");
                }
            } catch (Exception ex) {
                Log.e("unity", ex.toString());
            }
            shanYanLoginListener.onCallBack(GET_LOGIN_TOKEN_SEC, code, result);
        } else {
            shanYanLoginListener.onCallBack(GET_LOGIN_TOKEN_FAIL, code, result);
        }
    }


    /**
     * 一键登录回调方法
     */
    protected void GetOpenLoginAuthStatusBack(int code, String result) {
        Log.e("unity", "getOpenLoginAuthStatus code:" + code + ",result:" + result);
        // Code 1000 is success. Unlike AuthenticationRespondBack, a parse error here reports
        // GET_LOGIN_TOKEN_FAIL. Both methods write the same login_token field.
        if (code == 1000) {
            try {
                JSONObject objJson = new JSONObject(result);
                if (objJson.has("token")) {
                    login_token = objJson.getString("token");
                }
                shanYanLoginListener.onCallBack(GET_LOGIN_TOKEN_SEC, code, result);
            } catch (Exception ex) {
                Log.e("unity", ex.toString());
                shanYanLoginListener.onCallBack(GET_LOGIN_TOKEN_FAIL, code, result);
            }
        } else {
            shanYanLoginListener.onCallBack(GET_LOGIN_TOKEN_FAIL, code, result);
        }
    }


    /**
     * 一键登录回调方法
     */
    protected void GetOpenLoginAuthStatusListener(int code, String result) {
        Log.e("unity", "getOneKeyLoginStatus code:" + code + ",result:" + result);
    }

    /**
     * 一键登录主方法
     */
    public void openSanYanLoginAuth() {
    }

    /**
     * 获取运营商信息
     */
    public void getSanYanOperatorInfo() {
    }

    /**
     * 获取当前运营商类型
     * CMCC（移动） = 1
     * CUCC（联通） = 2
     * CTCC（电信） = 3
     * Unknown（未知） = 0
     */
    public int getSanYanOperatorType() {
        return Operator_type_Unknown;
    }

    /**
     * 执行授权监听器
     */
    public void setSanYanActionListener() {
    }

    /**
     * 执行授权监听器回调
     */
    public void SetActionListenerBack(int actionType, int code, String result) {
        Log.e("unity", "setSanYanActionListener type :" + actionType + ", code:" + code + ",result:" + result);
    }

    /**
     * 清除预取号缓存
     */
    public void clearSanYanScripCache() {
    }

    /**
     * 设置授权页状态监听
     */
    public void setSanYanLoginActivityStatusListener() {
    }

    /**
     * 设置checkbox的状态
     * @param boo
     * true：选中
     * false：不选中
     */
    public void setSanYanCheckBoxValue(boolean boo) {
    }


    /**
     * 跳转隐私协议页面
     *
     * @param privacyURL 自身协议URL
     * @param privacyWAY 协议页面展示方式
     */
    public void startSanYanPrivacyProtocolActivity(String privacyURL, String privacyWAY) {
    }

    /**
     * 设置授权页加载状态
     */
    public void setSanYanLoadingState(boolean bool) {
    }


    /**
     * 关闭授权页
     */
    public void finishSanYanAuthActivity() {
    }

    /**
     * 预取号 超时设置
     *
     * @param timeOut
     */
    public void setSanYanTimeOutForPreLogin(int timeOut) {
    }

    /**
     * 调试模式开关，true为开启，false为关闭
     *
     * @param bool
     */
    public void setSanYanDebug(boolean bool) {
    }

    /**
     * Activity 创建时调用
     *
     * @param activity
     */
    public void OnActivityCreated(Activity activity) {
        Log.e("unity", "onActivityCreated type :");
    }

    public void OnActivityDestroyed(Activity activity) {
        Log.e("unity", "onActivityDestroyed type :");
    }

    /**
     * 用户退出应用时，可以释放相关实例
     */
    protected void shanYanLoginOut() {
    }


    /**
     * Returns the token from whichever token callback succeeded last, or null if none has.
     */
    public String getAccessToken() {
        return login_token;
    }

    public String getNumber() {
        return login_phoneNumber;
    }


    public String getTelecom() {
        return login_telecom;
    }

    public String getPhoneInfo() {
        return login_phoneInfo;
    }

}
