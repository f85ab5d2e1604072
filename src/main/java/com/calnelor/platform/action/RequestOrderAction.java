package com.calnelor.platform.action;

import android.content.Context;

import com.calnelor.platform.PaymentInterface;
import com.calnelor.platform.PlatformSdk;
import com.calnelor.platform.common.SystemUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台服务器注册订单：返回的 data（含 trade_code）并入订单参数
 */
public class RequestOrderAction extends BaseAction {
    private Map<String, String> mOrders;

    public RequestOrderAction(Context context) {
        super(context);
        isAliYunRequest = PaymentInterface.getInstance().isAliYunFlag();
    }

    @Override
    protected Map<String, String> getRequestGetData() {
        return null;
    }

    @Override
    protected String getUrl() {
        List<String> ips = PaymentInterface.getInstance().getAliYunIps();
        if (isAliYunRequest && ips != null && !ips.isEmpty()) {
            mUrl = fromatUrl(PAYMENT_ALIYUN_IP_HOST, ips.get(0));
        } else if (PlatformSdk.RELEASE.equals(PlatformSdk.getInstance().getEvn())) {
            mUrl = SystemUtils.serverUrl(mContext, PAYMENT_RELEASE_HOST);
        } else {
            mUrl = SystemUtils.serverUrl(mContext, PAYMENT_TEST_HOST);
        }
        return mUrl;
    }

    @Override
    protected int getRequestType() {
        return HttpAction.HTTP_METHOD_POST;
    }

    @Override
    protected void changeSuccessResult(JSONObject response) throws Exception {
        JSONObject data = response.optJSONObject("data");
        if (data != null) {
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                mOrders.put(key, data.getString(key));
            }
        }
        mData = data;
    }

    /**
     * params[0]: the order map; the server's answer is merged into it.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void putCustomData(Object... params) {
        mOrders = (Map<String, String>) params[0];
        JSONObject json = new JSONObject();
        putBaseData(json);
        try {
            json.put("data", new JSONObject(mOrders));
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
