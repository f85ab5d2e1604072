package com.calnelor.ykinstall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.calnelor.ykinstall.model.InstallModel;
import com.calnelor.ykinstall.utils.Device;
import com.calnelor.ykinstall.utils.HttpUtils;
import com.calnelor.ykinstall.utils.ProtoUtils;
import com.calnelor.ykinstall.utils.SharedPreferencesUtils;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import run.EngineCalls;
import tracker.InstallCollector;

@RunWith(RobolectricTestRunner.class)
public class EngineInstallTest {
    private Activity main;
    private InstallCollector collector;

    @Before
    public void start() throws Exception {
        SharedPreferencesUtils.cachedInstance = null; // a new process
        main = Robolectric.setupActivity(UnityPlayerActivity.class);
        collector = new InstallCollector(0);
    }

    @After
    public void stop() {
        collector.stop();
    }

    private String deviceId() {
        return main.getSharedPreferences("ykinstall_preferences", 0).getString("deviceID", null);
    }

    @Test
    public void firstStartPostsTheDeviceFactsOnceAndKeepsTheDeviceId() throws Exception {
        String first = EngineCalls.installReport(main, "");
        String id = deviceId();
        assertTrue(first, first.startsWith("onInstallFinish "));
        JSONObject answer = new JSONObject(first.substring("onInstallFinish ".length()));
        assertEquals(id, answer.getString("deviceId"));
        assertEquals(1, collector.reports.size());
        Device.DeviceReq report = collector.reports.get(0);
        assertEquals("yk-sanguosha-app", report.getAppId());
        assertTrue(report.getSystemVersion().startsWith("android "));
        String[] size = report.getScreenResolution().split(",");
        assertTrue(Integer.parseInt(size[0]) >= Integer.parseInt(size[1]));
        assertEquals(Runtime.getRuntime().availableProcessors(), report.getHardwareConcurrency());

        assertEquals(first, EngineCalls.installReport(main, ""));
        assertEquals(1, collector.reports.size());
        assertEquals(id, deviceId());
    }

    @Test
    public void aFailedPostReportsAnErrorAndTheNextStartTriesAgain() throws Exception {
        collector.stop();
        String failed = EngineCalls.installReport(main, "");
        assertTrue(failed, failed.startsWith("onInstallError -2 "));
        String id = deviceId();
        collector = new InstallCollector(0);
        assertTrue(EngineCalls.installReport(main, "").startsWith("onInstallFinish "));
        assertEquals(id, collector.reports.get(0).getDeviceId());
    }

    @Test
    public void shortPayloadKeepsEveryByteInItsFrame() {
        for (int i = 0; i < 200; i++) {  // the filler's length is random: 2 bytes one time in ten
            assertArrayEquals(new byte[] {1, 2, 3}, InstallCollector.unframe(ProtoUtils.makeStreamByte(new byte[] {1, 2, 3})));
        }
    }

    @Test
    public void wakeUpGivesTheLinksData() {
        List<String> got = new ArrayList<>();
        YkInstallRunner runner = new YkInstallRunner();
        runner.onIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("sgs://open?room=12")), got::add);
        runner.onIntent(new Intent(Intent.ACTION_MAIN), got::add);
        assertEquals(List.of("sgs://open?room=12"), got);
    }

    @Test
    public void jsonReportNormalisesSystemLanguageAndScreen() throws Exception {
        InstallModel m = new InstallModel();
        m.systemVersion = "12";
        m.language = "zh_CN";
        m.widthDp = 800;
        m.heightDp = 360;
        m.timezoneOffset = -480;
        m.pixelDensity = 2.75f;
        m.manufacturer = "Xiaomi";
        m.phoneModel = "M2102";
        JSONObject json = HttpUtils.getJsonData(m, "app");
        assertEquals("android 12", json.getString("SystemVersion"));
        assertEquals("zh-cn", json.getString("Language"));
        assertEquals("800,360", json.getString("ScreenResolution"));
        assertEquals(480, json.getInt("TimezoneOffset"));
        assertEquals("2.75", json.getString("PixelRatio"));
        assertEquals("xiaomi m2102", json.getString("PhoneBrand"));
    }
}
