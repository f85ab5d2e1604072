package com.bytedance.ttgame.tob.optional.aweme.api;

import android.app.Activity;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.AwemeAuthCallback;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.DouYinAuthInfo;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.IAuthInfoClearListener;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.IDouYinAuthInfoDelegate;

import java.util.List;

/** Douyin sign-in: authorization, the real-name exchange, and the cached auth info. */
public interface IAwemeService extends IService {
    void authorize(Activity activity, String scope, AwemeAuthCallback callback);

    /** The real-name exchange dialog, for the cached auth info's access token. */
    void verifiedExchange(Activity activity, AwemeAuthCallback callback);

    void setDouYinAuthInfo(DouYinAuthInfo info);

    DouYinAuthInfo getDouYinAuthInfo();

    void clearDouYinAuthInfo();

    void addAuthClearListener(IAuthInfoClearListener listener);

    void removeAuthClearListener(IAuthInfoClearListener listener);

    void setDouYinAuthInfoDelegate(IDouYinAuthInfoDelegate delegate);

    /** Scopes asked for, besides the given ones, by every later authorize. */
    void addScopes(List<String> scopes);
}
