package com.calnelor.plat.executor;

import com.calnelor.plat.base.PlatCbCode;
import com.calnelor.plat.base.PlatPayInter;
import com.calnelor.plat.base.PlatSdk;
import com.calnelor.plat.base.PlatSdkListener;
import com.calnelor.plat.base.SystemUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旧版接口（NON_ANYSDK）的支付执行者：注册好的订单交给游戏去支付
 */
public class PaymentExecutor extends PlatPayInter {

    @Override
    public void addBaseData(JSONObject json) {
        try {
            json.put("appid", SystemUtils.getMetaData(mActivity, PlatSdk.META_SDK_APP_ID));
            json.put("package_id", SystemUtils.getMetaData(mActivity, PlatSdk.META_SDK_CONFIG));
            json.put("platform_id", PlatSdk.getInstance().getPlatformId());
            json.put("platform_name", PlatSdk.getInstance().getPlatformName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void thirdPay(Map<String, String> orders, PlatSdkListener listener) {
        listener.onCallBack(PlatCbCode.PAYRESULT_NOW_PAYING, new JSONObject(orders).toString());
    }

    @Override
    public String parseObject(String result) {
        return null;
    }
}
