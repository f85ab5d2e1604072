/*
 * Activity that receives the result intent from the DouYin open API. onCreate builds a
 * DouYinOpenApi bound to this activity and hands it the launching intent, which calls back onResp,
 * onReq or onErrorIntent here. An authorization response is forwarded to AwemeServiceManager
 * tagged with the mobile environment, and the activity then closes. An error intent closes it
 * without forwarding anything.
 */
package com.bytedance.ttgame.tob.optional.aweme.impl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.bytedance.ttgame.tob.optional.aweme.api.responce.AuthResponse;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import jaldalix.optional.aweme.AwemeServiceManager;

public class DouYinEntryActivity extends Activity implements IApiEventHandler {
    public static ChangeQuickRedirect changeQuickRedirect;


    /**
     * Null until onCreate runs; if the factory returns null, the activity finishes at once and no
     * callback arrives.
     */
    DouYinOpenApi douYinOpenApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "ecd2b7f7d91f06eb66efbb0c43516382");
        if (proxy != null) {
            return;
        }
        super.onCreate(savedInstanceState);
        douYinOpenApi = DouYinOpenApiFactory.create(this);
        if (douYinOpenApi == null) {
            finish();
            return;
        }
        // handleIntent parses the intent and reports back through this activity as its
        // IApiEventHandler.
        douYinOpenApi.handleIntent(getIntent(), this);
    }

    /**
     * Incoming requests are ignored; only responses are acted on.
     */
    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{resp}, this, changeQuickRedirect, false, "961d5bb70878be3f1e05524f417ee631");
        if (proxy != null) {
            return;
        }
        // type 2 is the authorization response
        if (resp.getType() == 2) {
            // The cast depends on type 2 always being an Authorization.Response; responses of
            // other types leave the activity open.
            Authorization.Response response = (Authorization.Response) resp;
            // The environment is fixed to ENV_MOBILE here, whatever GBCommonSDK.isRunningCloud
            // would report.
            AwemeServiceManager.getInstance().onAuthResult(response.errorCode, response.errorMsg, response.authCode, response.grantedPermissions, AuthResponse.ENV_MOBILE);
            finish();
        }
    }

    @Override
    public void onErrorIntent(Intent intent) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, "a2265d1586b95279c7392a992a08e60d");
        if (proxy != null) {
            return;
        }
        // An intent the API cannot handle just closes the activity, and no auth result is
        // reported.
        finish();
    }
}
