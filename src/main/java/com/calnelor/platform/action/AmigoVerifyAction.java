/*
 * Sends a user id and token as GET query parameters to a fixed verify endpoint and passes the raw
 * reply to a PlatformCallBack. Because isYokaLogin returns true, BaseAction hands the reply
 * straight to parseResponse on the network thread. The JSON handling in run is skipped, so
 * registered observers are not notified.
 */
package com.calnelor.platform.action;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AmigoVerifyAction extends BaseAction {

    private String mUid, mToken;
    private PlatformCallBack mCallBack;

    public AmigoVerifyAction(Context context) {
        super(context);
    }

    /**
     * The callback, uid and token are assigned only by this constructor.
     */
    public AmigoVerifyAction(Context context, PlatformCallBack callBack, String uid, String token) {
        super(context);
        mCallBack = callBack;
        mUid = uid;
        mToken = token;
    }

    @Override
    protected String getUrl() {
        mUrl = "http://game.gionee.com/api/V3_Auth/info";
        return mUrl;
    }

    @Override
    protected Map<String, String> getHeaders() {
        return super.getHeaders();
    }

    @Override
    protected Map<String, String> getRequestGetData() {

        HashMap<String, String> map = new HashMap<>();
        // packGetUrl percent-encodes these into the query string in the map's iteration order,
        // e.g. ?uuid=42&token=abc.
        map.put("uuid", mUid);
        map.put("token", mToken);
        return map;
    }

    @Override
    protected int getRequestType() {
        return HttpAction.HTTP_METHOD_GET;
    }

    @Override
    protected boolean isYokaLogin() {
        return true;
    }

    @Override
    protected void changeSuccessResult(JSONObject object) throws Exception {

    }

    @Override
    public void putCustomData(Object... params) {

    }

    @Override
    protected boolean getAliYunFlag() {
        return false;
    }

    @Override
    public void parseResponse() {

        // An empty or null reply means onError ran, which clears mResponse, or the body was empty;
        // either case goes to onFail with the stored code and message.
        if (TextUtils.isEmpty(mResponse)) {
            mCallBack.onFail(mErrorCode, mErrorMessage);
        } else {
            mCallBack.onSuccess(mResponse);
        }
    }
}
