/*
 * Exposes IRetrofit service creation backed by a Retrofit that TTRetrofitFactory fully configures
 * for one base URL, built once per instance.
 */
package com.bytedance.ttgame.tob.common.host.framework.network.ttnet;

import com.bytedance.retrofit2.Retrofit;
import com.bytedance.ttgame.tob.common.host.framework.network.IRetrofit;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class TTRetrofit implements IRetrofit {
    public static ChangeQuickRedirect changeQuickRedirect;
    final Retrofit retrofit;

    /**
     * The whole client is built here, so TTRetrofitFactory.init and any interceptor factory
     * registrations must happen before this constructor runs.
     */
    public TTRetrofit(String baseUrl) {
        retrofit = TTRetrofitFactory.createCompatibleRetrofit(baseUrl);
    }

    @Override
    public <T> T create(Class<T> clazz) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{clazz}, this, changeQuickRedirect, false, "81985f49a82b9d8cef5026ad9279659b");
        if (proxy != null) {
            return (T) proxy.result;
        }
        return retrofit.create(clazz);
    }
}
