package com.obvivex.analyticssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.provider.Settings;

import com.obvivex.analyticssdk.entry.BaseSdkEntry;
import com.obvivex.analyticssdk.support.CollectInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicReference;

/** Job 5: device id and information calls; those made before the start are answered after it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest extends AnalyticsTestBase {
    @Test
    public void deviceIdAndInformationCalls() throws Exception {
        startCollector();
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "5a1b2c3d4e5f6a7b");
        AtomicReference<String> id = new AtomicReference<>();
        assertNull(BaseSdk.getInformation(app()));
        BaseSdk.getDeviceId(app(), id::set);
        BaseSdk.setEnvironment(app(), "2.0.1");
        BaseSdk.synchronizationSend(true);

        startPlugin();
        waitFor("the device id", () -> id.get() != null);
        waitFor("the calls held till the start", () -> CollectInfoManager.time == 500
                && "2.0.1".equals(BaseSdkEntry.getEnvironment(app()).getVerName()));
        // imei and mac are not read, so the android id is the first valid id
        assertEquals("5a1b2c3d4e5f6a7b", id.get());
        Information info = BaseSdk.getInformation(app());
        assertEquals(11, info.getDataMap().size());
        assertEquals(id.get(), info.getDeviceId());
        assertEquals("android", info.getDeviceOS());
        assertEquals("2.0.1", info.getAppVersionName());
        BaseSdk.synchronizationSend(false);
        assertEquals(60_000, CollectInfoManager.time);
    }

    @Test
    public void emulatorIsToldByTheBuild() {
        String[][] phone = {{"BOARD", "kona"}, {"BRAND", "Xiaomi"}, {"DEVICE", "cmi"}, {"MANUFACTURER", "Xiaomi"},
                {"MODEL", "Mi 10"}, {"PRODUCT", "cmi"}, {"TAGS", "release-keys"}, {"CPU_ABI", "arm64-v8a"}};
        for (String[] field : phone) {
            ReflectionHelpers.setStaticField(Build.class, field[0], field[1]);
        }
        assertFalse(BaseSdk.isEmulator());
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "sdk_gphone64_arm64");
        assertTrue(BaseSdk.isEmulator());
    }
}
