// Stand-in for Bytedance AppLog (the analytics SDK, not served): told when a session starts.
package com.bytedance.applog;

public interface ISessionObserver {
    void onSessionStart(long id, String sessionId);
}
