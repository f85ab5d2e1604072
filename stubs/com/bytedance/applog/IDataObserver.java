// Stand-in for Bytedance AppLog (the analytics SDK, not served): told when the device ids change.
package com.bytedance.applog;

public interface IDataObserver {
    void onIdLoaded(String did, String iid, String ssid);
}
