package com.bytedance.ttgame.tob.common.host.framework.network;

import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.ttgame.tob.common.host.framework.callback.IFactory;
import com.bytedance.ttgame.tob.framework.service.annotation.IService;

/** The host's network factory: a retrofit for a server's base url, and interceptors for the retrofits built after. */
public interface IRetrofitService extends IService {
    IRetrofit getRetrofit(String baseUrl);

    void addInterceptor(IFactory<? extends Interceptor> factory);
}
