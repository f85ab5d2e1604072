/*
 * Verifies a login by POSTing caller-supplied parameters as a URL-encoded form to a fixed endpoint
 * and passes the raw reply to a PlatformCallBack. putCustomData builds the body and must run
 * before beginDoRequest. The callback is set only by the two-argument constructor. With
 * isYokaLogin true, the reply goes to parseResponse on the network thread instead of through run.
 */
package com.calnelor.platform.action;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 以表单方式提交登录参数进行校验
 */

public class NubiaVerfyAction extends BaseAction {

    private PlatformCallBack mCallBack;
    private String mAppId, mUid, mSession, mSecret;

    public NubiaVerfyAction(Context context) {
        super(context);

    }

    public NubiaVerfyAction(Context context, PlatformCallBack callBack) {

        super(context);
        mCallBack = callBack;
    }

    @Override
    protected String getUrl() {

        mUrl = "https://niugamecenter.nubia.com/VerifyAccount/CheckLogined";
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

        // params[0] must be a Map; the cast is unchecked, so a value that is not a String throws
        // ClassCastException when it is read below.
        Map<String, String> data = (Map<String, String>) params[0];
        // Pairs follow the key iteration order of whatever Map implementation is passed in.
        List<String> list = new ArrayList<>(data.keySet());
        StringBuffer sb = new StringBuffer();
        boolean isEmpty = true;
        for (int i = 0; i < list.size(); i++) {
            String key = list.get(i);
            String value = data.get(key);
            // Null or empty values are dropped along with their key; isEmpty records whether any
            // pair has been written, so only later pairs get a leading &, e.g. {uid=7, session=,
            // app id=x} can give uid=7&app%20id=x.
            if (value != null && value.length() > 0) {
                sb.append((isEmpty ? "" : "&") + Uri.encode(key) + "=" + Uri.encode(value));
                isEmpty = false;
            }
        }
        // An empty map, or one whose values are all empty, gives an empty body, which
        // beginDoRequest does not pass to HttpAction.
        mRequestContent = sb.toString();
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
        // With this entry present, HttpAction sends the map's headers instead of its JSON default.
        mHeaders.put("Content-Type", "application/x-www-form-urlencoded");
        return super.getHeaders();
    }
}
