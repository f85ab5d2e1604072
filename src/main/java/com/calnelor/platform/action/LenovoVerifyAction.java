/*
 * Verifies a user id by POSTing it as a form field to a fixed endpoint and passes the raw reply to
 * a PlatformCallBack. putCustomData must run before beginDoRequest so the body exists, and the
 * callback is set only by the two-argument constructor. With isYokaLogin true, the reply is
 * handled in parseResponse on the network thread.
 */
package com.calnelor.platform.action;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 以表单方式提交【userId】进行校验
 */

public class LenovoVerifyAction extends BaseAction {

    private PlatformCallBack mCallBack;
    private String mUid;

    public LenovoVerifyAction(Context context) {
        super(context);

    }

    public LenovoVerifyAction(Context context, PlatformCallBack callBack) {

        super(context);
        mCallBack = callBack;
    }

    @Override
    protected String getUrl() {

        mUrl = "http://vb.lenovo.com/mobile_check_balance.xhtml?c=checkBalance";
        return mUrl;
    }

    @Override
    protected int getRequestType() {

        return HttpAction.HTTP_METHOD_POST;
    }

    @Override
    protected boolean isYokaLogin() {
        //单独处理
        return true;
    }

    @Override
    protected void changeSuccessResult(JSONObject response) throws Exception {


    }

    @Override
    public void putCustomData(Object... params) {

        // params[0] must be a String: another type throws ClassCastException, and an empty array
        // throws ArrayIndexOutOfBoundsException.
        mUid = (String) params[0];
        // The body keeps a leading & and is not encoded, e.g. uid 123 gives &userId=123.
        mRequestContent = "&userId=" + mUid;
    }

    @Override
    protected boolean getAliYunFlag() {
        return false;
    }

    @Override
    public void parseResponse() {

        if (TextUtils.isEmpty(mResponse)) {
            mCallBack.onFail(mErrorCode, mErrorMessage);
        } else {
            mCallBack.onSuccess(mResponse);
        }
    }

    @Override
    protected Map<String, String> getRequestGetData() {
        return null;
    }

    @Override
    protected Map<String, String> getHeaders() {
        // Once this entry is present, HttpAction sends the map's headers instead of its JSON
        // default.
        mHeaders.put("Content-Type", "application/x-www-form-urlencoded");
        return super.getHeaders();
    }
}
