package com.obvivex.analyticssdk;

import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.obvivex.analyticssdk.action.HttpHelper;
import com.obvivex.analyticssdk.entry.CrashHandler;
import com.obvivex.analyticssdk.support.DataPackable;
import com.obvivex.analyticssdk.support.EventInfo;
import com.obvivex.collector.AnalyticsCollector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Job 1: the plug-in's start gets a device id, the database, the crash handler and the launch event. */
@RunWith(RobolectricTestRunner.class)
public class SdkStartTest extends AnalyticsTestBase {
    @Test
    public void pluginStartsTheSdk() throws Exception {
        startCollector();
        startPlugin();
        SharedPreferences cfg = app().getSharedPreferences("resource_cfg", 0);
        assertTrue(cfg.getString("pref.deviceid.key.bf", "").length() > 0);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertTrue(app().getDatabasePath("collect_data.db").exists());
        assertTrue(app().getSharedPreferences("inaccuracy_cfg", 0).getBoolean("notNewUser", false));
        // the address lookup answered and its address is kept for the host
        waitFor("the host address", () -> "127.0.0.1".equals(cfg.getString(HttpHelper.host, null)));
        // the launch event is stored, or already sent by the first upload
        waitFor("the launch event", () -> launchStored() || launchSent());
    }

    private boolean launchStored() {
        for (DataPackable row : rows(2)) {
            if ("53".equals(((EventInfo) row).eId) && "launch".equals(((EventInfo) row).ext)) {
                return true;
            }
        }
        return false;
    }

    private boolean launchSent() {
        for (List<Object> batch : collector.batches) {
            for (List<Object> event : AnalyticsCollector.events(batch)) {
                if ("53".equals(event.get(0)) && "launch".equals(event.get(1))) {
                    return true;
                }
            }
        }
        return false;
    }
}
