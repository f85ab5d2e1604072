package com.calnelor.platform.action;

import android.content.Context;

import com.calnelor.platform.PlatformSdk;
import com.calnelor.platform.UserInterface;
import com.calnelor.platform.common.SystemUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台服务器登录：第三方登录信息换取 session, uid, sndaId
 */
public class RequestLoginAction extends BaseAction {

    public RequestLoginAction(Context context) {
        super(context);
        // 600后的重试走阿里云IP
        isAliYunRequest = UserInterface.getInstance().isAliYunFlag();
    }

    @Override
    protected Map<String, String> getRequestGetData() {
        return null;
    }

    @Override
    protected String getUrl() {
        List<String> ips = UserInterface.getInstance().getAliYunIps();
        if (isAliYunRequest && ips != null && !ips.isEmpty()) {
            mUrl = fromatUrl(LOGIN_ALIYUN_IP_HOST, ips.get(0));
        } else if (PlatformSdk.RELEASE.equals(PlatformSdk.getInstance().getEvn())) {
            mUrl = SystemUtils.serverUrl(mContext, LOGIN_RELEASE_HOST);
        } else {
            mUrl = SystemUtils.serverUrl(mContext, LOGIN_TEST_HOST);
        }
        return mUrl;
    }

    @Override
    protected int getRequestType() {
        return HttpAction.HTTP_METHOD_POST;
    }

    @Override
    protected void changeSuccessResult(JSONObject response) throws Exception {
        mData = response.getJSONObject("data");
    }

    /**
     * params[0]: the third-party login result (JSON text) reported by the executor.
     */
    @Override
    public void putCustomData(Object... params) {
        JSONObject json = new JSONObject();
        putBaseData(json);
        try {
            String custom = (String) params[0];
            try {
                json.put("data", new JSONObject(custom));
            } catch (JSONException e) {
                json.put("data", custom);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mRequestContent = json.toString();
    }

    @Override
    protected boolean getAliYunFlag() {
        return false;
    }
}
