package com.obvivex.analyticssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.obvivex.analyticssdk.support.EventInfo;
import com.obvivex.collector.AnalyticsCollector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** Job 3: the timer's upload; a collector that is down leaves the rows for the next try. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest extends AnalyticsTestBase {
    @Test
    public void uploadWaitsForTheCollectorThenDeletesWhatWasSent() throws Exception {
        startPlugin(); // no collector yet
        waitFor("the launch row", () -> !rows(2).isEmpty());
        BaseSdk.synchronizationSend(true); // a try every 500 ms
        waitFor("a failed try", () -> ShadowLog.getLogsForTag("AnalyticsSdk").stream()
                .anyMatch(l -> l.msg.startsWith("report sessions failure")));
        assertEquals("53", ((EventInfo) rows(2).get(0)).eId);
        assertFalse(rows(0).isEmpty());

        startCollector();
        List<Object> batch = collector.next(5);
        assertEquals(app().getSharedPreferences("resource_cfg", 0).getString("pref.deviceid.key.bf", null), batch.get(0));
        List<?> appContext = (List<?>) batch.get(2);
        assertEquals(app().getPackageName(), appContext.get(0));
        assertEquals("Android_ObviVexAnalyticsData_V2.5.9.6", appContext.get(4));
        assertEquals(35, ((List<?>) batch.get(3)).size());
        assertEquals(33, AnalyticsCollector.packs(batch, 1).get(0).size());
        assertEquals("53", AnalyticsCollector.events(batch).get(0).get(0));
        waitFor("the sent rows to go", () -> rows(2).isEmpty());
    }
}
