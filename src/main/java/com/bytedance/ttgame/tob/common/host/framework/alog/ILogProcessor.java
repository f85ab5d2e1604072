package com.bytedance.ttgame.tob.common.host.framework.alog;

/**
 * Receives every record logged through ALogger.
 */
public interface ILogProcessor {
    void onLog(LogInfo info);
}
