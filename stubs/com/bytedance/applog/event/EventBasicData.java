// Stand-in for Bytedance AppLog (the analytics SDK, not served): the basics of one event (its time and session).
package com.bytedance.applog.event;

public class EventBasicData {
    public final long time;
    public final String sessionId;

    public EventBasicData(long time, String sessionId) {
        this.time = time;
        this.sessionId = sessionId;
    }
}
