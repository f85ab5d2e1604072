package com.calnelor.platform;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.calnelor.platform.template.LogoActivity;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.PlatformServer;

/** Shared steps of the platform front's tests: the program's start, and the apps outside it. */
public final class PlatformTestSupport {
    public static final String WECHAT = "com.tencent.mm";
    public static final String QQ = "com.tencent.mobileqq";

    private PlatformTestSupport() {
    }

    /** Starts the program as Android does: the launcher, then (after its 1.5 s) the activity it opens. */
    public static UnityPlayerActivity startGame() throws Exception {
        PlatformServer.start();
        synchronized (UnityPlayer.pageCalls) {
            UnityPlayer.pageCalls.clear();
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(LogoActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(app).getNextStartedActivity();
        UnityPlayerActivity main = Robolectric.buildActivity(UnityPlayerActivity.class, next).setup().get();
        waitFor(() -> pageCalls().contains("callBackToJs(100, init sdk sucess!)"));
        return main;
    }

    public static List<String> pageCalls() {
        synchronized (UnityPlayer.pageCalls) {
            return new ArrayList<>(UnityPlayer.pageCalls);
        }
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; page calls: " + pageCalls());
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static void removeApp(String packageName) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(packageName);
    }

    /** The next activity started towards another app's package, or null. */
    public static Intent nextStartedTowards(String packageName) {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            ComponentName c = i.getComponent();
            if (c != null && packageName.equals(c.getPackageName())) {
                return i;
            }
        }
        return null;
    }

    public static void stop() {
        PlatformServer.stop();
    }
}
