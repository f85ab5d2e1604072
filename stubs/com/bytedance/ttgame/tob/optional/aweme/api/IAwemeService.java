/*
 * TEMPORARY stand-in, only so that the platform front (UserExecutor, Douyin login type 3) compiles
 * before the game-service framework and Douyin sign-in areas bring their own classes in. When
 * those land, this file is deleted (the lead does so at merge). No Douyin service is registered
 * here: getService answers null.
 */
package com.bytedance.ttgame.tob.optional.aweme.api;

import android.app.Activity;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.AwemeAuthCallback;

public interface IAwemeService extends IService {
    void authorize(Activity activity, String scope, AwemeAuthCallback callback);
}
