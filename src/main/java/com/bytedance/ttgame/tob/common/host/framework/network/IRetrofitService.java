package com.bytedance.ttgame.tob.common.host.framework.network;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;

/** The host's network factory: a retrofit for a server's base url. */
public interface IRetrofitService extends IService {
    IRetrofit getRetrofit(String baseUrl);
}
