package com.calnelor.platform;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.calnelor.platform.template.LogoActivity;
import com.tencent.mm.opensdk.channel.a.b;
import com.tencent.mm.opensdk.modelbase.BaseResp;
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

    public static void installApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.metaData = new Bundle();
        if (WECHAT.equals(packageName)) {
            // what the WeChat app declares: its open SDK level and its pay screen
            info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
            info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                    "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI");
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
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

    /** The WeChat app answering: it opens the game's wxapi entry screen with its response. */
    public static <T extends Activity> T wechatAnswers(Class<T> entry, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), entry.getName());
        intent.putExtras(bundle);
        String content = "weixin://sendresp";
        int sdkVersion = 0x28000000;
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_sdkVersion", sdkVersion);
        intent.putExtra("_mmessage_appPackage", WECHAT);
        intent.putExtra("_mmessage_checksum", b.a(content, sdkVersion, WECHAT));
        intent.putExtra("_wxapi_command_type", resp.getType());
        return Robolectric.buildActivity(entry, intent).setup().get();
    }

    public static void stop() {
        PlatformServer.stop();
    }
}
