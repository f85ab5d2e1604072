// Stand-in for Bytedance AppLog (the analytics SDK, not served): sees each event of the types it accepts before it is kept; may add params or deny it.
package com.bytedance.applog.event;

import org.json.JSONObject;

public interface IEventHandler {
    EventPolicy onReceive(int eventType, String eventName, JSONObject params, EventBasicData basicData);

    int acceptType();
}
