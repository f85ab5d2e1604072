// Stand-in for Bytedance AppLog (the analytics SDK, not served): an event handler's verdict.
package com.bytedance.applog.event;

public enum EventPolicy {
    ACCEPT, DENY
}
