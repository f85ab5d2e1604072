/*
 * Sends a WeChat Pay request built from a JSON order and forwards the payment response to
 * PayWrapper's pay-result callback. One IWXAPI is created lazily and registered with APP_ID on
 * first use. onResp receives the SDK's response and passes on only payment responses.
 */
package h5.sgs.pay;

import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.calnelor.platform.PayWrapper;

import org.json.JSONObject;

public class Wxpay {
    private static final String TAG = "Wxpay";
    private static final String APP_ID = "YOUR_WX_APP_ID";

    private static IWXAPI api;
    /**
     * Creates and registers the API on the first call only; later calls reuse the same static
     * instance, bound to whatever activity PayWrapper held at that first call.
     */
    public static IWXAPI getWXApi() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(PayWrapper.getInstance().getActivity(), APP_ID, false);
            api.registerApp(APP_ID);
        }
        Log.v(TAG, "--wxpay getWXApi api=" + api);
        return api;
    }

    public static boolean isWXAppInstalled() {
        return getWXApi().isWXAppInstalled();
    }

    public static void pay(String orderInfo) {
        // Called for its side effect, so the static api field is set before sendReq below.
        getWXApi();
        Log.v(TAG, "pay orderInfo=" + orderInfo);
        try {
            JSONObject json = new JSONObject(orderInfo);

            PayReq req = new PayReq();
            // Every field is read with getString, so one missing key throws; the catch below
            // prints it and no request is sent.
            req.appId = json.getString("appid");
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.packageValue = json.getString("package");
            req.nonceStr = json.getString("noncestr");
            req.sign = json.getString("sign");
            req.timeStamp = json.getString("timestamp");

            // 微信支付结果通过 onResp 回调
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onResp(BaseResp resp) {
        Log.v(TAG, "onResp=" + resp);
        // Only pay responses are forwarded, with errCode and errStr passed through unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX)  {
            callBackToJs(resp.errCode, resp.errStr);
            int errCode = resp.errCode;
        }
    }

    /**
     * Exceptions while delivering the result are printed and swallowed.
     */
    private static void callBackToJs(int errCode, String errStr) {
        try {
            Log.d(TAG, "callbacktojs 1");

            String jsCmd = String.format("WxPay.GetInstance().wxpayCallback(%d, \"%s\")", errCode,
                    errStr);
            Log.d(TAG, "jsCmd="+jsCmd);

            PayWrapper.getInstance().getPayResultBack().wechatBack(errCode,errStr);

            Log.d(TAG, "callbacktojs 2");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
