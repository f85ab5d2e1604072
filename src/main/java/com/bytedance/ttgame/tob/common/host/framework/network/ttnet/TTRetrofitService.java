package com.bytedance.ttgame.tob.common.host.framework.network.ttnet;

import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.ttgame.tob.common.host.framework.callback.IFactory;
import com.bytedance.ttgame.tob.common.host.framework.network.IRetrofit;
import com.bytedance.ttgame.tob.common.host.framework.network.IRetrofitService;

/**
 * IRetrofitService over TTRetrofitFactory: a TTRetrofit per base url; added interceptors run after the host and
 * User-Agent ones.
 */
public class TTRetrofitService implements IRetrofitService {
    @Override
    public IRetrofit getRetrofit(String baseUrl) {
        return new TTRetrofit(baseUrl);
    }

    @Override
    public void addInterceptor(IFactory<? extends Interceptor> factory) {
        TTRetrofitFactory.addInterceptorFactory(factory, false);
    }
}
