package com.bytedance.ttgame.tob.optional.aweme.api.callback;

import com.bytedance.ttgame.tob.optional.aweme.api.responce.AuthResponse;

/** The answer of a Douyin authorization (IAwemeService.authorize / verifiedExchange). */
public interface AwemeAuthCallback {
    void onResponse(AuthResponse response);
}
