package com.bytedance.ttgame.tob.common.host.framework.callback;

/**
 * Makes a new object on each call (e.g. one interceptor per retrofit built).
 */
public interface IFactory<T> {
    T create();
}
