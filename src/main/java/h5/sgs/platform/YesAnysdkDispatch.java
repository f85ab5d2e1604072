/*
 * Connects the game's platform layer to the PlatformSdk account, payment and compliance SDK.
 * intStaticSdkObj registers the static listener, initializes the SDK and registers the payment
 * result callback; after that, SDK events arrive as numeric codes in sPlatformSdkListener. That
 * listener updates the static state inherited from AnysdkDispatch (mInited, mLogined, mSessionId,
 * mOpenId) and passes each code with a message to UnityPlayerActivity.callBackToJs. Most outgoing
 * requests check UserInterface.isSupportFunction with a feature name and call callFunction only
 * when it is supported, so an unsupported feature does nothing and reports nothing. JSON strings
 * from the game become tables through the base class, and Activity lifecycle events are forwarded
 * to PlatformSdk.
 */
package h5.sgs.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.unity3d.player.UnityPlayerActivity;
import com.calnelor.platform.PayWrapper;
import com.calnelor.platform.PaymentInterface;
import com.calnelor.platform.PlatformSdk;
import com.calnelor.platform.PlatformSdkListener;
import com.calnelor.platform.UserInterface;
import com.calnelor.platform.common.SystemUtils;
import com.calnelor.platform.common.UserInfoUtils;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YesAnysdkDispatch extends AnysdkDispatch {


    public YesAnysdkDispatch(){
        this.getClass().getCanonicalName();
    }

    /**
     * 构建出静态Obj对象
     *
     * @param mActivity
     */
    @Override
    public void intStaticSdkObj(Activity mActivity) {
        // setListener is called before init, so callbacks raised during init reach
        // sPlatformSdkListener. mActivity (static) was already set by intStaticSdk.
        SystemUtils.showAllLog("YesAnysdkDispatch intStaticSdk",true);
        //注册监听接口
        PlatformSdk.setListener(sPlatformSdkListener);
        PlatformSdk.getInstance().init(mActivity);
        // The stored activity is the one the listener finishes on code 112.
        this.mActivity = mActivity;
        // Sends WeChat and Alipay payment results from PayWrapper to wrapperBack, defined further
        // down.
        PayWrapper.getInstance().setPayResultBack(wrapperBack);
    }


    /**
     * Codes 100–115 cover init, login and account events, 200–207 cover payment, and 501–505 cover
     * real-name checks. Codes 500 and 602 pass the SDK's data string through unchanged. Codes that
     * are not listed reach JavaScript with a null message.
     */
    public static PlatformSdkListener sPlatformSdkListener = new PlatformSdkListener() {
        @Override
        public void onCallBack(int code, String data) {
            switch (code) {
                case 100: //初始化成功
                    // When an external init callback is installed, it receives the result and
                    // mInited is left alone; otherwise mInited records the success. JavaScript is
                    // told in both cases.
                    if(mExtCallBack != null){
                        mExtCallBack.extInitResult(code);
                    }else{
                        mInited = true;
                    }
                    UnityPlayerActivity.callBackToJs(code, "init sdk sucess!");
                    break;
                case 101: //初始化失败
                    UnityPlayerActivity.callBackToJs(code, "init sdk fail!");
                    break;

                case 102:   //登录成功
                    try {
                        // If the JSON is malformed or has no "session" key, the exception is only
                        // printed: mLogined stays as it was and JavaScript gets no callback.
                        JSONObject jobj = new JSONObject(data);
                        mSessionId = jobj.getString("session");
                        UnityPlayerActivity.callBackToJs(code, "登录成功");
                        mLogined = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 103:
                    //重新登录
                    UserInterface.getInstance().login();
                    break;

                case 105: //登录失败
                    mLogined = false;
                    UnityPlayerActivity.callBackToJs(code, "登录失败");
                    break;

                case 106: //取消登录
                    mLogined = false;
                    UnityPlayerActivity.callBackToJs(code, "取消登录");
                    break;

                case 107: //注销账号成功
                    mLogined = false;
                    UnityPlayerActivity.callBackToJs(code, "注销账号成功");
                    break;

                case 108: //注销账号失败
                    UnityPlayerActivity.callBackToJs(code, "注销账号失败");
                    break;
                case 112: //通知后结束进程
                    // JavaScript is notified first, then the activity finishes and System.exit(0)
                    // ends the process.
                    UnityPlayerActivity.callBackToJs(code, null);
                    mActivity.finish();
                    System.exit(0);
                    break;
                case 113: //进入防沉迷
                    UnityPlayerActivity.callBackToJs(code, "进入防沉迷阶段");
                    break;
                case 115: //切换账号成功
                    UnityPlayerActivity.callBackToJs(code, "切换账号成功");
                    break;

                case 602:
                    UnityPlayerActivity.callBackToJs(code, data);
                    break;

                case 603: //登录回调
                    try {
                        JSONObject jobj = new JSONObject(data);
                        // Both keys must be present; if either is missing, nothing is stored and
                        // no callback is sent. Unlike code 102, this path does not set mLogined.
                        if (jobj.has("platform_openid") && jobj.has("platform_sessionid")) {
                            mOpenId = jobj.getString("platform_openid");
                            mSessionId = jobj.getString("platform_sessionid");
                            UnityPlayerActivity.callBackToJs(code, "logined sucess!");
                            SystemUtils.showAllLog(mOpenId + "----" + mSessionId,true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 200:
                    // The "huya" platform gets an empty message on payment success; every other
                    // platform gets the text message.
                    if(PlatformSdk.getInstance().getPlatformName().equals("huya")){
                        UnityPlayerActivity.callBackToJs(code, "");
                    }else{
                        UnityPlayerActivity.callBackToJs(code, "支付成功");
                    }
                   break;

                case 201:
                    UnityPlayerActivity.callBackToJs(code, "支付失败");
                    break;

                case 202:
                    UnityPlayerActivity.callBackToJs(code, "取消支付");
                    break;
                case 203:
                    UnityPlayerActivity.callBackToJs(code, "网络错误");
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

                case 500:
                    UnityPlayerActivity.callBackToJs(code,data);
                    break;
                case 501: //实名结束
                    UnityPlayerActivity.callBackToJs(code,"实名结束");
                    break;
                case 502: //获取实名信息失败
                    UnityPlayerActivity.callBackToJs(code,"获取实名信息失败");
                    break;
                case 503: //实名完成
                    UnityPlayerActivity.callBackToJs(code,"实名完成");
                    break;
                case 504: //取消实名
                    UnityPlayerActivity.callBackToJs(code,"取消实名");
                    break;
                case 505: //实名失败
                    UnityPlayerActivity.callBackToJs(code,"实名失败");
                    break;
                case 605: //防沉迷提示
                    UnityPlayerActivity.callBackToJs(code, "防沉迷提示");
                    break;

                case 701: //打开音乐
                    UnityPlayerActivity.callBackToJs(code, "打开音乐");
                    break;

                case 702: //关闭音乐
                    UnityPlayerActivity.callBackToJs(code, "关闭音乐");
                    break;
                // Codes that are not listed, such as 104 or 109, still reach JavaScript, with a
                // null message.
                default:
                    UnityPlayerActivity.callBackToJs(code, null);
                    break;
            }
        }
    };


    @Override
    public void login() {
        //登录前同意用户协议
        agreeUserProtoclo();
        UserInterface.getInstance().login();
    }

    @Override
    public void login(String type) {
        // A non-numeric type throws NumberFormatException. For example, "2" sets login type 2; any
        // value other than 1, 2 or 3 skips setYybLoginType, but the login still starts.
        int iType = Integer.parseInt(type);

        //设置应用宝登录类型
        if(iType == 2){
            UserInterface.getInstance().setYybLoginType(2);
        }else if(iType == 1){
            UserInterface.getInstance().setYybLoginType(1);
        }else if(iType == 3){
            UserInterface.getInstance().setYybLoginType(3);
        }
        UserInterface.getInstance().login();
    }

    @Override
    public void logout() {
        // mLogined is cleared before the support check, so it becomes false even when the SDK
        // offers no logout.
        mLogined = false;
        if (UserInterface.getInstance().isSupportFunction("logout")) {
            UserInterface.getInstance().callFunction("logout");
        }
    }

    @Override
    public void switchUser() {
        if (UserInterface.getInstance().isSupportFunction("accountSwitch")) {
            UserInterface.getInstance().callFunction("accountSwitch");
        }
    }

    @Override
    public void submitThirdMessage(String data) {
        // convertJsonToTable comes from AnysdkDispatch. The Hashtable overload below makes the
        // actual SDK call, and the other two String overloads follow the same pattern.
        Hashtable<String, String> map = this.convertJsonToTable(data);
        this.submitThirdMessage(map);
    }

    @Override
    public void submitUserMessage(String data) {
        Hashtable<String, String> map = this.convertJsonToTable(data);
        this.submitUserMessage(map);
    }

    @Override
    public void createRoleMessage(String data) {
        Hashtable<String, String> map = this.convertJsonToTable(data);
        this.createRoleMessage(map);
    }

    @Override
    public void saveRoleInfo(String roleInfo) {
        // Only logs the role info; nothing is sent to the SDK.
        SystemUtils.showAllLog("YesAnysdkDispatch saveRoleInfo param=" + roleInfo,true);
    }

    @Override
    public void submitThirdMessage(Hashtable<String, String> map) {
        // Converts the Hashtable into the HashMap that callFunction takes. "submitData" is sent
        // only when the SDK reports support for it.
        HashMap<String, String> info = UserInfoUtils.getMapFromHashTable(map);
        if (UserInterface.getInstance().isSupportFunction("submitData")) {
            UserInterface.getInstance().callFunction("submitData", info);
        }
    }

    @Override
    public void submitUserMessage(Hashtable<String, String> map) {
        HashMap<String, String> info = UserInfoUtils.getMapFromHashTable(map);
        if (UserInterface.getInstance().isSupportFunction("submitUserInfo")) {
            UserInterface.getInstance().callFunction("submitUserInfo", info);
        }
    }

    @Override
    public void createRoleMessage(Hashtable<String, String> map) {
        HashMap<String, String> info = UserInfoUtils.getMapFromHashTable(map);
        if (UserInterface.getInstance().isSupportFunction("create_role")) {
            UserInterface.getInstance().callFunction("create_role", info);
        }
    }

    @Override
    public void exitGame() {
        if (UserInterface.getInstance().isSupportFunction("exit")) {
            UserInterface.getInstance().callFunction("exit");
        }
    }

    @Override
    public void callQueryCertification() {
        if (UserInterface.getInstance().isSupportFunction("query_certification")) {
            UserInterface.getInstance().callFunction("query_certification");
        }
    }

    @Override
    public void callOpenReallNameWeb() {
        if (UserInterface.getInstance().isSupportFunction("reall_name")) {
            UserInterface.getInstance().callFunction("reall_name");
        }
    }

    @Override
    public void callUpdate() {
        if (UserInterface.getInstance().isSupportFunction("call_update")) {
            UserInterface.getInstance().callFunction("call_update");
        }
    }


    @Override
    public void queryAntiaddictionTime() {
        if (UserInterface.getInstance().isSupportFunction("anit_addtiction_time")) {
            UserInterface.getInstance().callFunction("anit_addtiction_time");
        }
    }

    @Override
    public void agreeUserProtoclo() {
        if (UserInterface.getInstance().isSupportFunction("agree_protocol")) {
            UserInterface.getInstance().callFunction("agree_protocol");
        }
    }

    @Override
    public void callVideo() {
        if (UserInterface.getInstance().isSupportFunction("platform_car_audio")) {
            UserInterface.getInstance().callFunction("platform_car_audio");
        }
    }

    @Override
    public void beginCallAnitAddiction(String data) {
        // On invalid JSON the exception is printed and the call continues with an empty map.
        // role_id is included only when the JSON has it.
        Map<String,String> extInfo = new HashMap<>();
        try {
            JSONObject jobj = new JSONObject(data);
            if(jobj.has("role_id")){
                extInfo.put("role_id", jobj.getString("role_id"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Support is checked under the name "begin_game", but the request goes through
        // callBeginAnitAddictionFunction rather than callFunction.
        if (UserInterface.getInstance().isSupportFunction("begin_game")) {
            UserInterface.getInstance().callBeginAnitAddictionFunction(extInfo);
        }
    }


    @Override
    public void payForProduct(Hashtable<String, String> map_data) {
        // Only four values come from map_data: out_trade_no, productId, money and notify_url; the
        // rest are fixed strings. Hashtable.get returns null for a missing key, and the HashMap
        // stores that null as is.
        Map<String,String> oderInfo = new HashMap<>();
        oderInfo.put("order_id", map_data.get("out_trade_no"));
        oderInfo.put("product_id", map_data.get("productId"));
        oderInfo.put("product_name", "三国杀元宝");
        oderInfo.put("product_price", map_data.get("money"));
        oderInfo.put("product_count", "1");
        oderInfo.put("role_id","0123");
        oderInfo.put("role_name", "三国杀H5");
        oderInfo.put("role_grade", "0");
        oderInfo.put("role_balance", "0");
        oderInfo.put("server_id", "0");
        oderInfo.put("notify_url", map_data.get("notify_url"));
        SystemUtils.showAllLog(map_data.get("notify_url"),true);
        oderInfo.put("ext","debug");
        PaymentInterface.getInstance().payForProduct(oderInfo);
    }



    @Override
    public void onRestartObj() {
        // Each lifecycle hook forwards to the PlatformSdk method for the same phase. The destroy
        // hook maps to release.
        PlatformSdk.getInstance().onReStart();
    }

    @Override
    public void onStartObj() {
        PlatformSdk.getInstance().onStart();
    }

    @Override
    public void onResumeObj() {
        PlatformSdk.getInstance().onResume();
    }

    @Override
    public void onPauseObj() {
        PlatformSdk.getInstance().onPause();
    }

    @Override
    public void onStopObj() {
        PlatformSdk.getInstance().onStop();
    }

    @Override
    public void onDestroyObj() {
        PlatformSdk.getInstance().release();
        // After the SDK is released, the activity reference that PayWrapper holds is cleared.
        PayWrapper.getInstance().mActivity = null;
    }

    @Override
    public void onNewIntentObj(Intent intent) {
        PlatformSdk.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityResultObj(int requestCode, int resultCode, Intent data) {
        PlatformSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResultObj(int requestCode, String[] permissions, int[] grantResults) {
        PlatformSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChangedObj(Configuration newConfig) {
        PlatformSdk.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public String addGetOpenIdFunction() {
        // Returns UserInterface's getResExt() string unchanged.
        return UserInterface.getInstance().getResExt();
    }


    @Override
    public String getSDKVersion() {
        return PlatformSdk.getInstance().getSdkVersion();
    }


    /**
     * Registered in intStaticSdkObj. It passes the integer status, plus the extra string for
     * WeChat, to UnityPlayerActivity's static payment callbacks.
     */
    public static PayWrapper.payResultBack wrapperBack = new PayWrapper.payResultBack() {
        @Override
        public void wechatBack(int i, String s) {
            UnityPlayerActivity.WxPayCallback(i, s);
        }

        @Override
        public void ailiPayBack(int i) {
            UnityPlayerActivity.AliPayCallback(i);
        }
    };


    @Override
    public void submitExtendData(String data) {

    }
}
