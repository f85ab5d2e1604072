package com.calnelor.vfcode.util;

public abstract class DebugFlags {

    /**
     * Debug setting 调试模式：开启时输出错误日志
     */
    public static boolean enabled;
}
