// Stand-in for Bytedance AppLog (not served): one analytics instance.
package com.bytedance.applog;

import android.content.Context;

import org.json.JSONObject;

public interface IAppLogInstance {
    void init(Context context, InitConfig config);

    String getDid();

    void onEventV3(String event, JSONObject params);
}
