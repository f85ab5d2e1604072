package com.bytedance.ttgame.tob.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calnelor.douyin.android.DySdkRunner;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataLinkTest {
    private HttpServer server;
    private final List<JSONObject> received = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/datalink/report", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                synchronized (received) {
                    received.add(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
                }
            } catch (Exception e) {
                throw new java.io.IOException(e);
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("datalink.url", "http://127.0.0.1:" + server.getAddress().getPort());
        FrameworkStart.freshStart();
    }

    @After
    public void stopServer() {
        System.clearProperty("datalink.url");
        server.stop(0);
    }

    /** Job 3: the engine's reports through DySdkRunner reach the data-link server. */
    @Test
    public void reportsReachTheDataLinkServer() throws Exception {
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        DySdkRunner runner = new DySdkRunner();
        assertTrue(runner.onGameActive(activity, "device-1"));
        assertEquals("device-1", activity.getSharedPreferences("sp", 0).getString("dyDeviceId", ""));
        assertFalse("same device id is reported once", runner.onGameActive(activity, "device-1"));
        assertTrue(runner.onAccountRegister("u1"));
        assertTrue(runner.onAccountLogin("u1"));
        assertFalse("no amount, no report", runner.onPay("u1", "r1", "o1", 0, "p1"));
        assertTrue(runner.onPay("u1", "r1", "o1", 600, "p1"));
        assertEquals(4, received.size());
        assertEquals("game_active", received.get(0).getString("event"));
        assertEquals("account_register", received.get(1).getString("event"));
        long loginTime = received.get(2).getJSONObject("params").getLong("login_time");
        assertTrue("seconds", Math.abs(System.currentTimeMillis() / 1000 - loginTime) < 60);
        JSONObject pay = received.get(3).getJSONObject("params");
        assertEquals(600, pay.getLong("total_amount"));
        assertEquals("yuanbao", pay.getString("currency_name"));
        assertEquals("sgs yuanbao", pay.getString("product_desc"));
    }

    /** With the server down the activation is not saved, so the next call tries again. */
    @Test
    public void failedActivationIsRetried() {
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        server.stop(0);
        DySdkRunner runner = new DySdkRunner();
        assertFalse(runner.onGameActive(activity, "device-2"));
        assertEquals("", activity.getSharedPreferences("sp", 0).getString("dyDeviceId", ""));
    }
}
