package com.calnelor.platform.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.calnelor.plat.base.PlatSdk;
import com.calnelor.platform.PlatformTestSupport;
import com.calnelor.platform.UserInterface;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

import h5.sgs.platform.AnysdkDispatch;

@RunWith(RobolectricTestRunner.class)
public class LogoActivityTest {
    @After
    public void tearDown() {
        PlatformTestSupport.stop();
    }

    @Test
    public void launcherOpensMainActivityAfterSplashAndPlatformInits() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LogoActivity.class.getName(), launch.getComponent().getClassName());
        LogoActivity splash = Robolectric.buildActivity(LogoActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(app).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        PlatformTestSupport.startGame();
        assertTrue(PlatformTestSupport.pageCalls().contains("callBackToJs(100, init sdk sucess!)"));
        // the IP list for the login retry came from the server
        PlatformTestSupport.waitFor(() -> UserInterface.getInstance().getAliYunIps() != null);
        assertEquals(Collections.singletonList("127.0.0.1:18091"), UserInterface.getInstance().getAliYunIps());
        assertEquals("1.0.0", new AnysdkDispatch().getSDKVersion());
    }

    @Test
    public void nonAnysdkStartsTheOlderBase() throws Exception {
        startNonAnysdkGame();
        assertEquals("com.calnelor.plat.executor.PlatformExecutor", PlatSdk.getInstance().getClass().getName());
        assertEquals("1.0.0", new AnysdkDispatch().getSDKVersion());
        assertEquals("release", PlatSdk.getInstance().getEvn());
        new AnysdkDispatch().login("1");
        new AnysdkDispatch().payForProduct("{\"out_trade_no\":\"cp-7\",\"productId\":\"p6\",\"money\":\"6\"}");
        PlatformTestSupport.waitFor(() -> PlatformTestSupport.pageCalls().contains("callBackToJs(207, 正在支付)"));
        assertEquals("T1", com.calnelor.plat.base.PlatPayInter.getInstance().getOrderId());
    }

    @Test
    public void progressDismissedBeforeItIsShownStaysClosed() throws Exception {
        startNonAnysdkGame();
        Thread request = new Thread(() -> {
            PlatSdk.getInstance().showProgress();
            PlatSdk.getInstance().dismissProgress();
        });
        request.start();
        request.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static void startNonAnysdkGame() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData.putInt("NON_ANYSDK", 1);
        PlatformTestSupport.startGame();
    }
}
