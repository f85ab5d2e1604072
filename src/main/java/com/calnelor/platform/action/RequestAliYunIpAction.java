package com.calnelor.platform.action;

import android.content.Context;

import com.calnelor.platform.common.SystemUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取阿里云IP地址群：结果为 {type, ips[]}
 */
public class RequestAliYunIpAction extends BaseAction {

    public static String ALIYUN_IP_HOST = "http://ip.platform.example/v1/ips";

    private String mHostType;

    public RequestAliYunIpAction(Context context) {
        super(context);
    }

    public void setHostType(String type) {
        mHostType = type;
    }

    @Override
    protected Map<String, String> getRequestGetData() {
        return null;
    }

    @Override
    protected String getUrl() {
        mUrl = SystemUtils.serverUrl(mContext, ALIYUN_IP_HOST);
        return mUrl;
    }

    @Override
    protected int getRequestType() {
        return HttpAction.HTTP_METHOD_POST;
    }

    @Override
    protected void changeSuccessResult(JSONObject response) throws Exception {
        if (!response.has("type")) {
            response.put("type", mHostType);
        }
        mData = response;
    }

    @Override
    public void putCustomData(Object... params) {
    }

    @Override
    public void beginDoRequest() {
        JSONObject json = new JSONObject();
        putBaseData(json);
        try {
            json.put("type", mHostType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mRequestContent = json.toString();
        super.beginDoRequest();
    }

    /**
     * The IP list answer is the bare {type, ips} object, without a code.
     */
    @Override
    protected boolean getAliYunFlag() {
        return true;
    }
}
