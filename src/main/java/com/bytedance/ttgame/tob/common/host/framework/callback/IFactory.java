package com.bytedance.ttgame.tob.common.host.framework.callback;

/**
 * Makes a new instance each time (e.g. one interceptor per built Retrofit).
 */
public interface IFactory<T> {
    T create();
}
