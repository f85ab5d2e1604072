package com.bytedance.ttgame.tob.common.host.framework.network;

import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.ttgame.tob.common.host.framework.callback.IFactory;
import com.bytedance.ttgame.tob.common.host.framework.network.ttnet.TTRetrofit;
import com.bytedance.ttgame.tob.common.host.framework.network.ttnet.TTRetrofitFactory;

import java.util.concurrent.ConcurrentHashMap;

/**
 * IRetrofitService over TTRetrofit: one TTRetrofit per base URL.
 */
public class RetrofitService implements IRetrofitService {
    private final ConcurrentHashMap<String, IRetrofit> retrofits = new ConcurrentHashMap<>();

    @Override
    public IRetrofit getRetrofit(String baseUrl) {
        IRetrofit retrofit = retrofits.get(baseUrl);
        if (retrofit == null) {
            retrofit = new TTRetrofit(baseUrl);
            IRetrofit old = retrofits.putIfAbsent(baseUrl, retrofit);
            if (old != null) {
                retrofit = old;
            }
        }
        return retrofit;
    }

    @Override
    public void addInterceptor(IFactory<? extends Interceptor> factory) {
        TTRetrofitFactory.addInterceptorFactory(factory, false);
    }
}
