/*
 * Receives intents from WeChat and relays them. Each intent from onCreate or onNewIntent is passed
 * to the shared IWXAPI held by ShareWrapper, which calls back onReq or onResp. Both forward the
 * object to ShareWrapper's shared callback, and onResp then closes this activity.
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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static String TAG = "WeixinEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // Storing the intent makes getIntent return the latest one when an existing instance
        // receives a new intent.
        setIntent(intent);
        ((IWXAPI) ShareWrapper.getInstance().getWechatObject()).handleIntent(intent, this);
    }

    public void onReq(BaseReq baseReq) {
        Log.v(TAG, "onReq=" + baseReq);
        ShareWrapper.getInstance().getSharedCallBack().onWechatReq(baseReq);
    }

    public void onResp(BaseResp baseResp) {
        // The response is forwarded before the activity finishes, so the shared callback always
        // receives it.
        ShareWrapper.getInstance().getSharedCallBack().onWechatResp(baseResp);
        Log.v(TAG, "onResp=" + baseResp);
        int result = baseResp.errCode;
        // The activity closes after each response, so it does not stay on the stack.
        finish();
    }
}
