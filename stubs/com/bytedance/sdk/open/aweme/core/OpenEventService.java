/* Stand-in for the Douyin Open SDK (com.bytedance.sdk.open.*, not served by a registry): where the SDK's events go. */
package com.bytedance.sdk.open.aweme.core;

import org.json.JSONObject;

public interface OpenEventService {
    void sendEvent(String eventName, JSONObject params);
}
