package com.bytedance.ttgame.tob.framework.service.annotation;

/**
 * Marker of every service the ServiceManager hands out, found by its interface.
 */
public interface IService {
}
