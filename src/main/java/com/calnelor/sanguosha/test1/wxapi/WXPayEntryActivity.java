/*
 * Receives WeChat payment results. The shared IWXAPI is taken from ShareWrapper in onCreate and
 * reused for later intents. onResp logs the response and leaves with onBackPressed. For responses
 * of type 5, it then maps the error code and passes the response to Wxpay.onResp.
 */
package com.calnelor.sanguosha.test1.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.calnelor.platform.ShareWrapper;

import h5.sgs.pay.Wxpay;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXPayEntryActivity";
    /**
     * Set in onCreate, and onNewIntent relies on it being set already.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.api = (IWXAPI) ShareWrapper.getInstance().getWechatObject();

        this.api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored first, so handleIntent(getIntent()) processes this intent and
        // not the one that started the activity.
        setIntent(intent);
        this.api.handleIntent(getIntent(), this);
    }

    public void onReq(BaseReq req) {
    }

    public void onResp(BaseResp resp) {
        Log.v(TAG, "--wxpayentryActivity onResp 1: " + resp.errStr + " code=" + resp.errCode);
        // This runs for every response, before the type check, so responses of other types are
        // only logged before the activity is left.
        onBackPressed();

        if (resp.getType() == 5) {
            int code;
            // errCode 0 gives 200, -2 gives 202, and any other value, for example -1, gives 201.
            if (resp.errCode == 0) {
                code = 200;
            } else if (resp.errCode == -2) {
                code = 202;
            } else {
                code = 201;
            }

            // The code is embedded in a JavaScript snippet, for example {"code": 200} when errCode
            // is 0, and the snippet is written to the log.
            String jsCmd = String.format("if(typeof(PluginCenter) != \"undefined\"){ PluginCenter.GetInstance().callBack(\"{\\\"code\\\": %d}\"); }", new Object[]{Integer.valueOf(code)});
            Log.v(TAG, "--wxpayentryActivity onResp 2 jscmd:" + jsCmd);
            Wxpay.onResp(resp);
        }
    }
}
