/*
 * Stand-in for the Douyin Open SDK (com.bytedance.sdk.open.*, not served by a registry): authorize hands the request to the Douyin app
 * (here standin.DouyinApp, which answers only with what a user gives it); handleIntent reads the
 * answer the app sent to the caller's entry activity.
 */
package com.bytedance.sdk.open.douyin.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

import standin.DouyinApp;

public class DouYinOpenApi {
    private final Activity activity;
    private final String clientKey;

    public DouYinOpenApi(Activity activity, String clientKey) {
        this.activity = activity;
        this.clientKey = clientKey;
    }

    public boolean authorize(Authorization.Request request) {
        if (request == null || TextUtils.isEmpty(request.scope) || TextUtils.isEmpty(request.callerLocalEntry)) {
            return false;
        }
        DouyinApp.receive(activity, clientKey, request);
        return true;
    }

    public boolean handleIntent(Intent intent, IApiEventHandler handler) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (handler == null) {
            return false;
        }
        if (extras == null || extras.getInt(BaseResp.KEY_TYPE) != Authorization.TYPE_RESPONSE) {
            handler.onErrorIntent(intent);
            return false;
        }
        Authorization.Response response = new Authorization.Response();
        response.fromBundle(extras);
        handler.onResp(response);
        return true;
    }
}
