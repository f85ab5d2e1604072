/* Stand-in for the APM SDK's own AppLog (com.apm.applog, not served by a registry): one instance per app id; its
   device id is the one the APM registered (set when the APM is started), null before. */
package com.apm.applog;

import java.util.HashMap;
import java.util.Map;

public final class AppLog {
    private static final Map<String, AppLog> INSTANCES = new HashMap<>();
    private volatile String did;

    private AppLog() {
    }

    public static synchronized AppLog getInstance(String aid) {
        AppLog instance = INSTANCES.get(aid);
        if (instance == null) {
            instance = new AppLog();
            INSTANCES.put(aid, instance);
        }
        return instance;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }
}
