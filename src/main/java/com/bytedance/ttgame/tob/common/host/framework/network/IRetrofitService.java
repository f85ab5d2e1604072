package com.bytedance.ttgame.tob.common.host.framework.network;

import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.ttgame.tob.common.host.framework.callback.IFactory;
import com.bytedance.ttgame.tob.framework.service.annotation.IService;

/**
 * The SDK's HTTP client factory as a service.
 */
public interface IRetrofitService extends IService {
    IRetrofit getRetrofit(String baseUrl);

    /**
     * Each Retrofit built afterwards gets a new interceptor from the factory.
     */
    void addInterceptor(IFactory<? extends Interceptor> factory);
}
