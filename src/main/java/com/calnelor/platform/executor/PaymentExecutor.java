/*
 * Payment hook that records the trade code as the current order id. Instead of paying itself, it
 * hands the order parameters back to the caller as JSON.
 */
package com.calnelor.platform.executor;

import com.calnelor.platform.PaymentInterface;
import com.calnelor.platform.PlatformSdkListener;

import java.util.Map;

import org.json.JSONObject;

public class PaymentExecutor extends PaymentInterface {
    @Override
    public void thirdPay(Map<String, String> para, final PlatformSdkListener listener) {
        String tradeId = para.get("trade_code");
        // mOrderId is inherited state from PaymentInterface.
        mOrderId = tradeId;
        String mProductName = para.get("product_name");
        String productPrice = para.get("product_price");
        if (!productPrice.equals("0.01")) { // 发整元数
            int realPrice = new Double(Double.valueOf(productPrice).doubleValue()).intValue();
        }
        // The registered order goes on to the game, which pays it (Wxpay / Alipay).
        listener.onCallBack(207, new JSONObject(para).toString());
    }

    /**
     * Returns null for every body; no response is parsed here.
     */
    @Override
    public String parseObject(String body) {

        return null;
    }
}
