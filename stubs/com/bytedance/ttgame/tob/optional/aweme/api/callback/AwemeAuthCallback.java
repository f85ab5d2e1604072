/*
 * TEMPORARY stand-in, only so that the platform front (UserExecutor, Douyin login type 3) compiles
 * before the game-service framework and Douyin sign-in areas bring their own classes in. When
 * those land, this file is deleted (the lead does so at merge). No Douyin service is registered
 * here: getService answers null.
 */
package com.bytedance.ttgame.tob.optional.aweme.api.callback;

import com.bytedance.ttgame.tob.optional.aweme.api.responce.AuthResponse;

public interface AwemeAuthCallback {
    void onResponse(AuthResponse response);
}
