package com.bytedance.ttgame.tob.common.host.framework.network;

/**
 * A Retrofit for one base URL: builds API interfaces.
 */
public interface IRetrofit {
    <T> T create(Class<T> clazz);
}
