/*
 * POSTs to a fixed key endpoint with no body or query and passes the raw reply text to a
 * PlatformCallBack. With isYokaLogin true, the reply goes straight to parseResponse on the network
 * thread and run's JSON handling is skipped. No headers are set, so HttpAction sends its JSON
 * content type.
 */
package com.calnelor.platform.action;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

import org.json.JSONObject;

public class HuaWeiKeyAction extends BaseAction {
    private final PlatformCallBack mCallBack;
    private static final String HUAWEI_URL = "https://oauth-login.cloud.huawei.com/oauth2/v3/certs";

    public HuaWeiKeyAction(Context context, PlatformCallBack callBack) {
        super(context);
        this.mCallBack = callBack;
    }

    @Override
    protected String getUrl() {

        mUrl = HUAWEI_URL;
        return mUrl;
    }

    @Override
    protected int getRequestType() {

        // mRequestContent stays null, so the connection opens for POST and nothing is written.
        return HttpAction.HTTP_METHOD_POST;
    }

    @Override
    protected boolean isYokaLogin() {
        return true;
    }

    @Override
    protected void changeSuccessResult(JSONObject response) throws Exception {

    }

    @Override
    public void putCustomData(Object... params) {

    }

    @Override
    public void parseResponse() {

        // Any non-empty body counts as success; HTTP and connection errors reach here with
        // mResponse null and go to onFail.
        if (TextUtils.isEmpty(mResponse)) {
            mCallBack.onFail(mErrorCode, mErrorMessage);
        } else {
            mCallBack.onSuccess(mResponse);
        }
    }

    @Override
    protected boolean getAliYunFlag() {
        return false;
    }

    @Override
    protected Map<String, String> getRequestGetData() {
        return null;
    }
}
