package com.obvivex.analyticssdk;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.obvivex.analyticssdk.action.HttpHelper;
import com.obvivex.analyticssdk.entry.BaseSdkEntry;
import com.obvivex.analyticssdk.entry.CrashHandler;
import com.obvivex.analyticssdk.support.CollectDatabase;
import com.obvivex.analyticssdk.support.CollectInfoManager;
import com.obvivex.analyticssdk.support.DataPackable;
import com.obvivex.analyticssdk.support.DeviceInfoManager;
import com.obvivex.analyticssdk.support.InstalledAppsInfo;
import com.obvivex.collector.AnalyticsCollector;
import com.unity3d.player.UnityPlayerActivity;

import org.cocos2dx.plugin.AnalyticsBfData;
import org.cocos2dx.plugin.PluginWrapper;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.BindException;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The SDK keeps its state in statics and runs on its own timer threads: each test starts it anew
 * (the engine creating the plug-in on the main activity), keeps the JVM's uncaught-exception
 * handler around the SDK's crash handler, and the collector stand-in listens at the manifest's
 * address while the test runs.
 */
public abstract class AnalyticsTestBase {
    private static long lastStart;
    private Thread.UncaughtExceptionHandler jvmHandler;
    protected AnalyticsCollector collector;
    protected Activity activity;
    protected AnalyticsBfData plugin;

    @Before
    public void keepJvmHandler() throws Exception {
        jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
        resetSdk();
    }

    /** As a new process: no SDK state, the JVM's own uncaught-exception handler. */
    protected void resetSdk() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
        CollectInfoManager.release();
        // BaseSdk.init's 10 s fallback timer of the last start must have passed before the reset.
        long wait = lastStart + 10_500 - System.currentTimeMillis();
        if (wait > 0) {
            Thread.sleep(wait);
        }
        set(BaseSdk.class, "isSdkInited", false);
        set(BaseSdk.class, "sdkEntry", null);
        set(BaseSdk.class, "getDeviceIdCallback", null);
        set(BaseSdk.class, "synchronizationSendCallback", null);
        set(BaseSdk.class, "setAppEnvCallback", null);
        set(BaseSdkEntry.class, "environment", null);
        set(CollectDatabase.class, "uniqueInstance", null);
        set(CrashHandler.class, "instance", null);
        set(InstalledAppsInfo.class, "instance", null);
        set(AnalyticsEvent.UserInfo.class, "userInfo", null);
        DeviceInfoManager.release();
        HttpHelper.setServerAddress(null);
    }

    @After
    public void stopSdk() {
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
        CollectInfoManager.release();
        if (collector != null) {
            collector.stop();
        }
    }

    protected static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    protected Context app() {
        return RuntimeEnvironment.getApplication();
    }

    protected void startCollector() throws Exception {
        String address = app().getPackageManager()
                .getApplicationInfo(app().getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString(HttpHelper.KEY_SERVER_ADDRESS);
        for (int attempt = 1; collector == null; attempt++) {
            try {
                collector = AnalyticsCollector.start(address);
            } catch (BindException e) {
                if (attempt == 10) {
                    throw e;
                }
                Thread.sleep(1000);
            }
        }
    }

    /** The engine's part: the main activity, then the plug-in built by class name. */
    protected void startPlugin() throws Exception {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        plugin = (AnalyticsBfData) PluginWrapper.initPlugin(activity, "org.cocos2dx.plugin.AnalyticsBfData");
        lastStart = System.currentTimeMillis(); // init has set its fallback timer by now
        Field started = BaseSdk.class.getDeclaredField("isSdkInited");
        started.setAccessible(true);
        waitFor("the SDK to start", () -> {
            try {
                return started.getBoolean(null);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    /** Rows of a table: 0 sessions, 1 activities, 2 events, 3 exceptions. */
    protected List<DataPackable> rows(int table) {
        return CollectDatabase.getInstance(app()).select(table, "");
    }
}
