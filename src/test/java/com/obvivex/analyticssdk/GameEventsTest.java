package com.obvivex.analyticssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvivex.analyticssdk.support.DataPackable;
import com.obvivex.analyticssdk.support.EventInfo;
import com.obvivex.collector.AnalyticsCollector;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Job 2: the engine's events through the plug-in land as rows, then in an upload. */
@RunWith(RobolectricTestRunner.class)
public class GameEventsTest extends AnalyticsTestBase {
    @Test
    public void pluginEventsAreStoredAndUploaded() throws Exception {
        startCollector();
        startPlugin();
        // the first upload (of the launch event, if stored by then) is over; the rest wait for the next
        waitFor("the first upload", () -> ShadowLog.getLogsForTag("AnalyticsSdk").stream()
                .anyMatch(l -> l.msg.startsWith("report sessions") || l.msg.startsWith("session in db is empty")));
        JSONObject user = new JSONObject("{\"userName\":\"zhao\",\"userId\":\"u42\",\"areaName\":\"s1\",\"userLev\":7}");
        plugin.createRoleEvent(user);
        plugin.registerEvent(user);
        plugin.loginEvent(new JSONObject(user.toString()).put("type", 0));
        plugin.rechargeEvent(new JSONObject(user.toString()).put("payPrice", 6).put("orderId", "o1"));
        plugin.yuanbaoGot(new JSONObject(user.toString()).put("type", "gold").put("num", 60));
        plugin.yuanbaoExpendEvent(new JSONObject(user.toString()).put("type", "gold").put("num", 10));
        plugin.itemGot(new JSONObject(user.toString()).put("itemId", "3").put("itemNum", 2));
        plugin.consumeItem(new JSONObject(user.toString()).put("itemId", "3").put("itemNum", 1));
        plugin.customEvent(new JSONObject("{\"eventId\":\"900\"}"));
        plugin.customEvent(new JSONObject("{\"eventId\":\"901\",\"eventInfo\":\"shop\"}"));
        Thread.sleep(1100); // a logout within a second of the login time is not sent
        plugin.logoutEvent(user);
        String[] ids = {"63", "6", "4", "14", "62", "62", "21", "61", "900", "901", "55"};
        List<String> stored = new ArrayList<>();
        waitFor("the rows", () -> {
            stored.clear();
            for (DataPackable row : rows(2)) {
                if (!"53".equals(((EventInfo) row).eId)) {
                    stored.add(((EventInfo) row).eId);
                }
            }
            return stored.size() == ids.length;
        });
        Collections.sort(stored);
        List<String> expected = new ArrayList<>(Arrays.asList(ids));
        Collections.sort(expected);
        assertEquals(expected, stored);

        BaseSdk.synchronizationSend(true);
        Map<Object, List<Object>> sent = new HashMap<>();
        List<Object> consumed = new ArrayList<>();
        while (consumed.size() < 2 || !sent.keySet().containsAll(Arrays.asList(ids))) {
            List<Object> batch = collector.next(5);
            assertTrue("upload expected", batch != null);
            for (List<Object> event : AnalyticsCollector.events(batch)) {
                sent.put(event.get(0), event);
                if ("62".equals(event.get(0))) {
                    consumed.add(((Map<?, ?>) event.get(4)).get("consume"));
                }
            }
        }
        Map<?, ?> login = (Map<?, ?>) sent.get("4").get(4);
        assertEquals("u42", login.get("userId"));
        assertEquals(7L, login.get("userLev"));
        assertTrue(consumed.contains(60.0) && consumed.contains(-10.0));
        assertEquals("shop", sent.get("901").get(1));
        assertEquals("u42", ((Map<?, ?>) sent.get("63").get(4)).get("playerName"));
        waitFor("the rows to go", () -> rows(2).isEmpty());
    }
}
