/*
 * Base for one HTTP request: subclasses supply the URL, method, query map and optional raw body,
 * and beginDoRequest hands them to an HttpAction that answers on a background thread. The result
 * reaches onComplete or onError, which store it in mResponse and the error fields. Subclasses
 * whose isYokaLogin returns true handle it in their parseResponse on that thread. The others go
 * through run, on the UI thread when the context is an Activity, which reports SUCCESS, FAILURE or
 * ERROR to registered PlatformObservers. Callers then read getErrorCode, getErrorMsg, getData and
 * getResExt.
 */
package com.calnelor.platform.action;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.calnelor.platform.PlatformSdk;
import com.calnelor.platform.common.SdkBaseInfo;
import com.calnelor.platform.common.SystemUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAction extends PlatformObservable implements ActionCallBack, Runnable {

    /**
     * Values run passes to observers: SUCCESS for a parsed success, FAILURE for a nonzero code or
     * a parse failure, ERROR when no response arrived.
     */
    public static final int SUCCESS = 0;
    public static final int FAILURE = 1;
    public static final int ERROR = 2;
    /**
     * A body equal to exactly this text counts as success without any JSON parsing.
     */
    public static final String OK_MARK = "OK";

    /**
     * Raw body of the last completion; onError sets it to null, which run reports as ERROR.
     */
    public String mResponse;
    protected HttpAction mHttpAction;
    protected String mUrl;
    public Context mContext;
    protected Map<String, String> mHeaders = new HashMap<String, String>();
    public int mErrorCode;
    public String mErrorMessage;
    /**
     * Holds the reply's ext object as JSON text, or OK_MARK for a plain OK body; left unchanged
     * when the reply has no ext.
     */
    protected String mResExt;
    public boolean isAliYunRequest;

    /**
     * Host patterns whose %s is filled in by fromatUrl.
     */
    public static final String LOGIN_ALIYUN_IP_HOST = "http://%s" + "/v1/login";
    public static final String PAYMENT_ALIYUN_IP_HOST = "http://%s" + "/ymn/create";
    public static final String LOGIN_RELEASE_HOST = "http://login.example:80/v1/login";//正式
    public static final String PAYMENT_RELEASE_HOST = "http://payment.example/ymn/create";//正式
    public static final String LOGIN_TEST_HOST = "http://login-test.example:80/v1/login";//测试
    public static final String PAYMENT_TEST_HOST = "http://payment-test.example/ymn/create";//测试

    /**
     * Returned uncast by getData; only subclasses can fill it.
     */
    protected Object mData;
    /**
     * Raw POST body; beginDoRequest passes it to HttpAction only when it is non-empty.
     */
    protected String mRequestContent;

    public BaseAction(Context context) {
        mContext = context;
        // Each action has its own HttpAction, so the headers and body set on it belong to this
        // request alone.
        mHttpAction = new HttpAction(mContext);
        isAliYunRequest = false;
    }

    /**
     * 填充公共参数
     */
    protected void putBaseData(JSONObject jsonObject) {
        // App and platform ids go at the top level of the given object, and device and version
        // details go under a nested base object; a JSONException stops filling and keeps whatever
        // was already put.
        JSONObject baseJson = new JSONObject();
        try {
            jsonObject.put("appid", SdkBaseInfo.getSdkAppId());
            jsonObject.put("channel", SdkBaseInfo.getChannelId());
            jsonObject.put("package_id", SdkBaseInfo.getConfigId());
            jsonObject.put("platform_id", PlatformSdk.getInstance().getPlatformId());
            jsonObject.put("platform_name", PlatformSdk.getInstance().getPlatformName());
            baseJson.put("group_id", SdkBaseInfo.getGroupId());
            baseJson.put("device_id", SdkBaseInfo.getDevice_id());
            baseJson.put("version_code", SdkBaseInfo.getVerCode());
            baseJson.put("version_name", SdkBaseInfo.getVerName());
            baseJson.put("device_mobile", SdkBaseInfo.getDevice_mobile());
            baseJson.put("device_network", SdkBaseInfo.getDevice_network());
            baseJson.put("device_os", SdkBaseInfo.getDevice_os());
            baseJson.put("device_os_version", SdkBaseInfo.getDevice_os_version());
            baseJson.put("device_pixel", SdkBaseInfo.getDevice_pixel());
            baseJson.put("device_type", SdkBaseInfo.getDevice_type());
            baseJson.put("device_version_code", SdkBaseInfo.getDevice_version_code());

            jsonObject.put("base", baseJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Query parameters for the URL, or null to use getUrl's address unchanged.
     */
    protected abstract Map<String, String> getRequestGetData();

    /**
     * 默认获取请求头
     *
     * @return
     */
    protected Map<String, String> getHeaders() {
        return mHeaders;
    }

    protected abstract String getUrl();

    protected abstract int getRequestType();

    protected abstract void changeSuccessResult(JSONObject response) throws Exception;

    public abstract void putCustomData(Object... params);

    /**
     * True makes onComplete and onError call parseResponse directly on the network thread,
     * skipping run and its observer notifications.
     */
    protected boolean isYokaLogin() {
        return false;
    }

    public void beginDoRequest() {

        // Called for its side effect of setting mUrl, so mUrl holds the plain address when there
        // is no query map.
        getUrl();
        mHttpAction.setHeaders(getHeaders());
        if (!TextUtils.isEmpty(mRequestContent)) {
            mHttpAction.setPostRawContent(mRequestContent);
        }
        // With a map the URL becomes base?key=value&..., e.g. base?uuid=1&token=t.
        if (getRequestGetData() != null) {
            mUrl = mHttpAction.packGetUrl(getUrl(), getRequestGetData());
        }
        // Returns at once; the reply arrives later on HttpAction's worker thread through
        // onComplete or onError, with this action as the callback.
        mHttpAction.doHttpAction(getRequestType(), mUrl, this);
    }

    protected String fromatUrl(String baseUrl, String baseMechine){
        return String.format(baseUrl, baseMechine);
    }

    /**
     * True makes run treat any valid JSON body as success without checking its code field.
     */
    protected abstract boolean getAliYunFlag();

    public void parseResponse(){}

    @Override
    public void onComplete(String response) {

        mResponse = response;
        //在回调线程中直接解析
        if(isYokaLogin()){
            parseResponse();
        }else{
            // Outside an Activity, run executes on the network thread, so observers are notified
            // there.
            if (mContext instanceof Activity) {
                ((Activity) mContext).runOnUiThread(this);
            } else {
                run();
            }
        }
    }

    @Override
    public void onError(int errorCode, String errorMeg) {

        mErrorCode = errorCode;
        mErrorMessage = errorMeg;
        // Clearing the response makes parseResponse and run treat this call as a failure.
        mResponse = null;
        //在回调线程中直接解析
        if(isYokaLogin()){
            parseResponse();
        }else{
            if (mContext instanceof Activity) {
                ((Activity) mContext).runOnUiThread(this);
            } else {
                run();
            }
        }
    }

    @Override
    public void run() {

        // notifyObservers returns early unless the changed flag is set, so it is set before every
        // branch below.
        setChanged();
        if (mResponse == null) {
            notifyObservers(ERROR);
            return;
        }
        // Observers are notified before mResExt becomes OK_MARK, so getResExt called inside update
        // still returns the earlier value.
        if (mResponse.equals(OK_MARK)) {
            notifyObservers(SUCCESS);
            mResExt = OK_MARK;
            return;
        }
        SystemUtils.showAllLog(mResponse, true);
        try {
            JSONObject json = new JSONObject(mResponse);
            if(getAliYunFlag()){
                changeSuccessResult(json);
                notifyObservers(SUCCESS);
                return;
            }
            // getInt throws when code is missing or not numeric, which ends in the catch as
            // failure -1000.
            int code = json.getInt("code");
            JSONObject ext = json.optJSONObject("ext");
            if (ext != null) {
                mResExt = ext.toString();
            }
            if (code == 0) {
                // changeSuccessResult runs before observers are notified, so anything it stores is
                // ready for them; if it throws, the result is FAILURE with -1000.
                changeSuccessResult(json);
                notifyObservers(SUCCESS);
            } else {
                // Any other code is passed through unchanged, with msg as the message, or an empty
                // string when msg is absent.
                mErrorCode = code;
                mErrorMessage = json.optString("msg");
                notifyObservers(FAILURE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Malformed JSON, or an exception from changeSuccessResult, ends here with code -1000
            // and a fixed message.
            mErrorCode = -1000;
            mErrorMessage = "解析服务器数据异常";
            notifyObservers(FAILURE);
        }
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMsg() {
        return mErrorMessage;
    }

    /**
     * Unchecked cast to whatever type the caller assigns it to; a mismatch throws
     * ClassCastException at that assignment.
     */
    public <T> T getData() {
        return (T) mData;
    }


    public String getResExt() {
        return mResExt;
    }
}
