// Stand-in for Bytedance AppLog (the analytics SDK, not served). An instance registers the device
// once (the id is kept in the app's prefs, as the SDK keeps the server's answer) and records the
// events it is given.
package com.bytedance.applog;

public final class AppLog {
    private AppLog() {
    }

    public static IAppLogInstance newInstance() {
        return new AppLogInstance();
    }

    /** The events kept by all instances, in order, each "name params". */
    public static java.util.List<String> recordedEvents() {
        synchronized (AppLogInstance.RECORDED) {
            return new java.util.ArrayList<>(AppLogInstance.RECORDED);
        }
    }
}
