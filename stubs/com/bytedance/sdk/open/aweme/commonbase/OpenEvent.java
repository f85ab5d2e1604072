/* Stand-in for the Douyin Open SDK (com.bytedance.sdk.open.*, not served by a registry): an event, sent to the configured event service on flush. */
package com.bytedance.sdk.open.aweme.commonbase;

import com.bytedance.sdk.open.aweme.init.DouYinOpenSDKConfig;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenEvent {
    private final String name;
    private final JSONObject params;

    private OpenEvent(String name, JSONObject params) {
        this.name = name;
        this.params = params;
    }

    public void flush() {
        DouYinOpenSDKConfig config = DouYinOpenApiFactory.getSdkConfig();
        if (config != null && config.getEventService() != null) {
            config.getEventService().sendEvent(name, params);
        }
    }

    public static class Builder {
        private final String name;
        private final JSONObject params = new JSONObject();

        public Builder(String name) {
            this.name = name;
        }

        public Builder kv(String key, Object value) {
            try {
                params.put(key, value);
            } catch (JSONException ignored) {
            }
            return this;
        }

        public OpenEvent build() {
            return new OpenEvent(name, params);
        }
    }
}
