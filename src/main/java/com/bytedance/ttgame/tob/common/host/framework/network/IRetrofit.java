package com.bytedance.ttgame.tob.common.host.framework.network;

/** A retrofit for one server: makes the API objects of its interfaces. */
public interface IRetrofit {
    <T> T create(Class<T> api);
}
