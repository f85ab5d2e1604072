/*
 * Adapts one user-login channel to a common flow and keeps a single shared instance, which
 * getInstance creates on first use from PlatformManager.findUserExecutor. init must run first: it
 * stores the activity, resets the login state and fills the shared ThirdLoginMessage. login then
 * records the server and area ids and runs the subclass's thirdLogin on the UI thread with a new
 * LoginCallback. When the channel reports success, that callback sends the channel data to the
 * server through RequestLoginAction. It then turns the server's answer into a JSON success message
 * for mListener, or reports a failure code from UserWrapper. Most other methods are empty hooks or
 * default answers for subclasses to override.
 */
package com.calnelor.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.widget.Toast;

import com.calnelor.platform.action.PlatformObserver;
import com.calnelor.platform.action.RequestLoginAction;
import com.calnelor.platform.common.SystemUtils;
import com.calnelor.platform.model.ThirdLoginMessage;
import com.calnelor.platform.plugin.ShareContent;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UserInterface {
    /**
     * Set on the first getInstance call; every static accessor goes through getInstance, so they
     * all share this one object.
     */
    protected static UserInterface mUserInterface ;
    protected Activity mActivity;
    /**
     * Game-facing listener that LoginCallback calls with login results and pass-through events
     * without a null check, so setListener must be called before login.
     */
    protected PlatformSdkListener mListener;
    /**
     * Separate from mListener; sendThirdLoginInfoResult reports through it, and getPlaformListener
     * returns it.
     */
    protected PlatformSdkListener mPlatformSdkListener;
    protected ThirdLoginMessage mThirdLoginMessage;
    /**
     * -1 after init until setLoginType is called; sent to the game as login_type only for platform
     * id "50000".
     */
    protected int mLoginType;
    protected String mAreaId;

    protected String mServerId;
    /**
     * Raw custom data from the last channel login success, kept so that onFailure can resend the
     * same request.
     */
    protected String mAliYunContent ;
    protected List<String> mAliYunIps;

    /**
     * True while the single retry after server error 600 is running; it blocks a second retry and
     * is reset to false on final failure.
     */
    protected boolean mAliYunFlag;
    protected boolean mSelfQuery;//标识是否自定义查询实名
    /**
     * Holds the ext string from the server response, or "openid-token" when the server result
     * carries both keys.
     */
    protected String mResExt;
    /**
     * Set to true only once the server returns a non-null result, and set back to false on final
     * failure.
     */
    protected boolean isLogin;
    protected boolean mSwitchToLogin;

    public static final int YYB_WECHAT_LOGIN = 1;
    public static final int YYB_QQ_LOGIN = 2;

    /**
     * 0 until set; callers can store YYB_WECHAT_LOGIN or YYB_QQ_LOGIN here.
     */
    protected int mYybLoginType = 0;

    public static final String PLATFORM_FLAG = "platform_flag";
    public static final String SEESSION_ID = "platform_sessionid";
    public static final String OPEN_ID = "platform_openid";
    public static final String FUNCTION_OPEN_REALL_NAME_WEB = "reall_name";
    public static final String FUNCTION_VERIFY_ID_CARD = "verifyidcard";
    public static final String FUNCTION_QUERY_CERTIFICATION = "query_certification";
    public static final String FUNCTION_OPEN_MOMENT = "platform_open_moment";
    public static final String FUNCTION_CALL_MOMENT = "platform_call_moment";
    public static final String FUNCTION_CAR_CLIENT_AUDIO ="platform_car_audio";
    public static final String FUNCTION_SHOW_TOOLBAR = "showToolBar";
    public static final String FUNCTION_HIDE_TOOLBAR = "hideToolBar";
    public static final String FUNCTION_EXIT = "exit";
    public static final String FUNCTION_ENTER_PLATFORM = "enterPlatform";
    public static final String FUNCTION_YOKA_YOUKE_LOGIN_TYPE = "youke_login";
    public static final String FUNCTION_YOKA_PHONE_LOGIN_TYPE = "phone_login";
    public static final String FUNCTION_YOKA_QQ_LOGIN_TYPE = "qq_login";
    public static final String FUNCTION_YOKA_LOGIN_TYPE = "yoka_login";
    public static final String FUNCTION_YOKA_WECHAT_LOGIN_TYPE = "wechat_login";
    public static final String FUNCTION_CALL_UPDATE = "call_update";
    public static final String FUNCTION_AGREE_USER_PROROCLO = "agree_protocol";
    public static final String FUNCTION_SUBMIT_USERINFO = "submitUserInfo";
    public static final String FUNCTION_CREATE_ROLE = "create_role";
    public static final String FUNCTION_PAUSE = "pause";
    public static final String FUNCTION_SUBMIT_DATA = "submitData";
    public static final String FUNCTION_DESTROY = "destroy";
    public static final String FUNCTION_LOGOUT = "logout";
    public static final String FUNCTION_CALL_ANTI_ADDICTION_TIME = "anit_addtiction_time";
    public static final String FUNCTION_CALL_BEGIN_ANIT_ADDICTION = "begin_game";
    public static final String FUNCTION_OPEN_AD = "open_ad";
    public static final String FUNCTION_ACCOUNT_SWITCH = "accountSwitch";

    /**
     * Goes through getInstance, so calling it before anything else also creates the shared
     * instance.
     */
    public static void setListener(PlatformSdkListener com){
        UserInterface.getInstance().mListener = com;
    }

    public static PlatformSdkListener getListener(){
        return UserInterface.getInstance().mListener;
    }

    /**
     * If findUserExecutor returns null, nothing is cached and the next call asks it again.
     */
    public static UserInterface getInstance() {
        if(mUserInterface == null) {
            mUserInterface = PlatformManager.findUserExecutor();
        }
        return mUserInterface;
    }

    /**
     * mActivity is later used for manifest lookups, toasts and RequestLoginAction, so this must
     * run before login. Area and server reset to "0", the login type to -1, and the flags to
     * false.
     */
    public void init(Activity activity) {
        mActivity = activity;
        mThirdLoginMessage = new ThirdLoginMessage();
        mResExt = "";
        mAreaId = "0";
        mServerId = "0";
        mLoginType = -1;
        isLogin = false;
        mAliYunFlag = false;
        mSelfQuery = false;
        this.init(mThirdLoginMessage);
    }

    /**
     * Fills the platform name and id from PlatformSdk and the gid from the manifest meta-data key
     * "TD_SDK_APP_ID".
     */
    private void init(ThirdLoginMessage message) {
        message.setThirdparty(PlatformSdk.getInstance().getPlatformName());
        message.setGid(SystemUtils.getMetaData(mActivity, "TD_SDK_APP_ID"));
        message.setPid(PlatformSdk.getInstance().getPlatformId());

    }

    /**
     * The subclass runs the channel's own login and reports to the given listener. Reporting
     * ACTION_RET_LOGIN_SUCCESS with custom data starts the server check, and any other type is
     * passed straight to mListener.
     */
    public abstract void thirdLogin(PlatformSdkListener com);


    public void release() { 
    }

    /**
     * 调用第三方平台相关功能
     * @param function 功能对应的字符串
     * @param params 参数
     */
    public void callFunction(String function, String[] params){

    }

    /**
     * 请改用callFunction(String function, Map<String, String> params)接口
     */
    public void callFunction(String function){

    }

    public void callFunction(String function, Map<String, String> parames){

    }

    public void callFuctionNewJustForData(String function, String text){
    }

    public void callBeginAnitAddictionFunction(Map<String, String> roleInfo){

    }

    public void callShareFunction(String type, ShareContent content){

    }

    public void callYokaLoginTypeState(String type, boolean isOpen){

    }

    /**
     * By default no function is reported as supported.
     */
    public boolean isSupportFunction(String function){
        return false;
    }

    /**
     * Chains as login("0") and then login("0", "0"), so both the server id and the area id default
     * to "0".
     */
    public void login() {
        login("0");
    }

    public void login(String serverId) {
        mServerId = serverId;
        login(serverId, "0");
    }

    /**
     * Ids are stored before the post, so they are already set when thirdLogin runs. Each call
     * builds a fresh LoginCallback.
     */
    public void login(final String serverId, final String areaId) {
        mServerId = serverId;
        mAreaId = areaId;
        PlatformSdk.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                thirdLogin(new LoginCallback());
            }
        });
    }

    /**
     * Overwrites all six fields of the shared message; the age and real-name fields read by
     * sendThirdLoginInfoResult are left as they were.
     */
    public void assembleThirdInfo(String thirdparty, String pid, String gid, String uid, String username, String sessionid){
        mThirdLoginMessage.setThirdparty(thirdparty);
        mThirdLoginMessage.setPid(pid);
        mThirdLoginMessage.setGid(gid);
        mThirdLoginMessage.setUid(uid);
        mThirdLoginMessage.setUsername(username);
        mThirdLoginMessage.setSessionid(sessionid);
    }

    /**
     * Copies nine message fields into the caller's object and sends it as
     * ACTION_RET_LOGIN_SUCCESS. A JSONException from put reaches the caller before any callback
     * fires.
     */
    public void sendThirdLoginInfoResult(JSONObject jsonObjectPlatformMsg) throws JSONException{
        jsonObjectPlatformMsg.put("thirdparty", mThirdLoginMessage.getThirdparty());
        jsonObjectPlatformMsg.put("pid", mThirdLoginMessage.getPid());
        jsonObjectPlatformMsg.put("gid", mThirdLoginMessage.getGid());
        jsonObjectPlatformMsg.put("uid", mThirdLoginMessage.getUid());
        jsonObjectPlatformMsg.put("username", mThirdLoginMessage.getUsername());
        jsonObjectPlatformMsg.put("session", mThirdLoginMessage.getSessionid());
        jsonObjectPlatformMsg.put("thirdAdult", mThirdLoginMessage.getThirdAdult());
        jsonObjectPlatformMsg.put("thirdRealNameStatus", mThirdLoginMessage.getThirdRealNameStatus());
        jsonObjectPlatformMsg.put("thirdAge", mThirdLoginMessage.getThirdAge());

        mPlatformSdkListener.onCallBack(UserWrapper.ACTION_RET_LOGIN_SUCCESS, jsonObjectPlatformMsg.toString());
    }

    /**
     * Default has no extra data and returns null.
     */
    public String getExt(){
        return null;
    }

    public boolean isLogined() {
        return isLogin;
    }

    public int getLoginType() {
        return mLoginType;
    }

    public void setLoginType(int loginType) {
        mLoginType = loginType;
    }

    public String getResExt() {
        return mResExt;
    }

    /**
     * LoginCallback calls this with the server ext instead of reporting success when
     * userPlatformLoginMsg is true. Unless a subclass overrides it, mListener then gets no login
     * result.
     */
    public void getServerThirdMessage(String token){};

    public ThirdLoginMessage getThirdLoginMessage() {
        return mThirdLoginMessage;
    }

    public void setThirdLoginMessage(ThirdLoginMessage message) {
        mThirdLoginMessage = message;
    }

    public List<String> getAliYunIps(){
        return mAliYunIps;
    }

    public void setAliYunIps(List<String> aliYunIps){
        mAliYunIps = aliYunIps;
    }

    public boolean isAliYunFlag(){
        return mAliYunFlag;
    }

    public boolean isSwitchToLogin(){
        return mSwitchToLogin;
    }

    public void setSwitchToLogin(boolean mSwitchToLogin) {
        this.mSwitchToLogin = mSwitchToLogin;
    }


    /**
     * Serves two roles: the channel's listener in thirdLogin, and the observer of its own
     * RequestLoginAction, which calls onSuccess or onFailure.
     */
    class LoginCallback extends PlatformObserver implements PlatformSdkListener {

        @Override
        public void onCallBack(int type, String custom) {
            // Every non-success type is forwarded unchanged, and the progress indicator is hidden.
            if (type != UserWrapper.ACTION_RET_LOGIN_SUCCESS) {
                mListener.onCallBack(type, custom);
                PlatformSdk.getInstance().dismissProgress();
            } else {
                // Shows progress and saves custom for a possible retry. It then starts the server
                // request with this callback attached as both action and observer.
                PlatformSdk.getInstance().showProgress();
                mAliYunContent = custom ;

                RequestLoginAction aliYunAction = new RequestLoginAction(mActivity);
                aliYunAction.putCustomData(custom);
                this.setAction(aliYunAction);
                aliYunAction.addObserver(this);
                aliYunAction.beginDoRequest();
            }
        }

        @Override
        public void onSuccess(Object result, String ext) {
            PlatformSdk.getInstance().dismissProgress();
            mResExt = ext;

            // A non-empty ext is handed to PaymentInterface first. If the manifest platform flag
            // is set, the subclass takes over through getServerThirdMessage.
            if (!TextUtils.isEmpty(ext)) {
                PaymentInterface.getInstance().setExtContent(ext);
                if(userPlatformLoginMsg()) {
                    getServerThirdMessage(ext);
                    return;
                }
            }
            // A null server result fails the login with a fixed message, and isLogin stays
            // unchanged.
            if(result == null) {
                mListener.onCallBack(UserWrapper.ACTION_RET_LOGIN_FAIL, "server result is null");
                return;
            }
            isLogin = true;
            try {
                JSONObject jsonObject = (JSONObject) result;

                // Example: openid "a" and token "b" give mResExt "a-b", which replaces the ext
                // stored above.
                if(jsonObject.has("openid")&&jsonObject.has("token")){
                    mResExt = jsonObject.getString("openid")+"-"+jsonObject.getString("token");
                }
                JSONObject jsonObjectPlatformMsg = new JSONObject();

                jsonObjectPlatformMsg.put("thirdparty", PlatformSdk.getInstance().getPlatformName());
                // JSONObject.get throws JSONException when the key is missing, so a response
                // without session, uid or sndaId ends in the catch below as LOGIN_FAIL.
                jsonObjectPlatformMsg.put("session", jsonObject.get("session"));
                jsonObjectPlatformMsg.put("uid", jsonObject.get("uid"));
                jsonObjectPlatformMsg.put("sndaId", jsonObject.get("sndaId"));

                //添加参数到了登录的回调信息给了游戏
                if (PlatformSdk.getInstance().getPlatformId().equals("50000")){
                    // The value is mLoginType, which stays -1 unless setLoginType was called.
                    jsonObjectPlatformMsg.put("login_type", getLoginType());
                }
                mListener.onCallBack(UserWrapper.ACTION_RET_LOGIN_SUCCESS, jsonObjectPlatformMsg.toString());
            } catch (JSONException e) {
                // Logs a fixed message with the flag set to true, then reports a parse failure to
                // the game.
                SystemUtils.showAllLog("\u89e3\u6790\u670d\u52a1\u5668\u8fd4\u56de\u503c\u5931\u8d25", true);
                mListener.onCallBack(UserWrapper.ACTION_RET_LOGIN_FAIL, "parse json error");
                e.printStackTrace();
            }
        }


        /**
         * Shows the error to the user in every case. It then retries once for error code 600, or
         * ends the login with LOGIN_FAIL as "code | message".
         */
        @Override
        public void onFailure(int errorCode, final String error) {

            PlatformSdk.getInstance().dismissProgress();
            // The toast is posted before either branch runs, so the error is shown even when a
            // retry follows.
            PlatformSdk.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(mActivity, error, Toast.LENGTH_LONG).show();
                }
            });
            // The first 600 resends the saved mAliYunContent with mAliYunFlag set. A second 600
            // during that retry falls through to the failure branch.
            if(errorCode == 600 && !mAliYunFlag){
                mAliYunFlag = true;
                RequestLoginAction aliYunAction = new RequestLoginAction(mActivity);
                aliYunAction.putCustomData(mAliYunContent);
                this.setAction(aliYunAction);
                aliYunAction.addObserver(this);
                aliYunAction.beginDoRequest();
            }else {
                PlatformSdk.getInstance().dismissProgress();
                isLogin = false;
                serverLoginFailed();
                // Cleared so that the next login attempt can use its own retry again.
                mAliYunFlag = false;
                mListener.onCallBack(UserWrapper.ACTION_RET_LOGIN_FAIL, errorCode + " | " + error);
            }


        }
    }

    /**
     * Hook run on final server failure, after isLogin is cleared and before mListener hears of it.
     */
    protected void serverLoginFailed(){

    }

    public void refreshAddictionFlag(boolean isOnline){}

    public void onActivityResult(int requestCode, int resultCode, Intent data){}

    public void notifySdkSwitchAccountAction(){}

    /**
     * True only when the manifest meta-data "platform_flag" holds exactly the string
     * "platform_flag"; a missing or empty value gives false.
     */
    public boolean userPlatformLoginMsg(){
        String platform_flag = SystemUtils.getMetaData(mActivity,UserInterface.PLATFORM_FLAG);
        if(!TextUtils.isEmpty(platform_flag) && platform_flag.equals(UserInterface.PLATFORM_FLAG)){
            return true;
        }
        return false;
    }

    public int getYybLoginType() {
        return mYybLoginType;
    }

    public void setYybLoginType(int mYybLoginType) {
        this.mYybLoginType = mYybLoginType;
    }

    /**
     * By default reports that the channel has no switch of its own.
     */
    public boolean isThirdHasSwicth(){
        return false;
    }

    public boolean hasSelfPlatformShareFunction(){
        return false;
    }

    /**
     * Returns mPlatformSdkListener, not the listener set by setListener.
     */
    public PlatformSdkListener getPlaformListener(){
        return mPlatformSdkListener;
    }

    /**
     *  activity生命周期相关的函数
     */


    public void onNewIntent(Intent intent){}
    /**
     * Activity lifecycle hooks are empty by default; subclasses override the ones their channel
     * needs.
     */
    public void onStart(){}
    public void onResume(){}
    public void onPause() { }
    public void onStop(){}
    public void onRelease() { }
    public void onConfigurationChanged(Configuration newConfig){}
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){}


}
