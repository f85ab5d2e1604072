package com.bytedance.ttgame.tob.framework.service.annotation;

/**
 * Builds the implementation of one service interface on demand (the generated *__ServiceConfig).
 */
public interface IServiceConfig<T> {
    T newInstance();
}
