package com.bytedance.ttgame.tob.optional.aweme;

import static com.calnelor.platform.PlatformTestSupport.pageCalls;
import static com.calnelor.platform.PlatformTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.ttgame.tob.optional.aweme.impl.activity.DouYinEntryActivity;
import com.calnelor.platform.PlatformTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import h5.sgs.platform.AnysdkDispatch;
import standin.DouyinApp;

/**
 * Job 1: Douyin sign-in from the platform front (login type 3): the authorize request goes to the
 * Douyin app (stand-in) with its scopes, DouYinEntryActivity brings the answer back, and the game's
 * page gets the session; a cancel gives 106, an error 105.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private final AnysdkDispatch dispatch = new AnysdkDispatch();
    private Activity main;

    @Before
    public void start() throws Exception {
        DouyinStart.freshFramework();
        main = DouyinStart.initSdk(PlatformTestSupport.startGame());
    }

    @After
    public void stop() {
        PlatformTestSupport.stop();
    }

    /** The Douyin app's answer reaches the caller's entry activity, as Android delivers it. */
    private void deliver(Intent answer) {
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(answer, started);
        assertEquals(DouYinEntryActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(DouYinEntryActivity.class, started).create().get().isFinishing());
    }

    @Test
    public void signInGivesTheGameTheSession() throws Exception {
        dispatch.login("3");
        DouyinStart.idle();
        assertEquals("user_info,webcast.game.doulink.game2dy.bind", DouyinApp.pending().scope);
        assertEquals("ww", DouyinApp.pending().state);
        assertEquals("{\"osdk_extra_info_app_id\":100001}", DouyinApp.pending().extras.getString("open_extra"));
        assertEquals("douyin_client_key_placeholder", DouyinApp.pendingClientKey());

        deliver(DouyinApp.signIn("dy-code-1"));
        waitFor(() -> pageCalls().contains("callBackToJs(603, logined sucess!)"));
        assertEquals("dy-code-1", dispatch.getAccessToken());
    }

    @Test
    public void cancelGives106AndErrorGives105() throws Exception {
        dispatch.login("3");
        DouyinStart.idle();
        deliver(DouyinApp.cancel());
        waitFor(() -> pageCalls().stream().anyMatch(c -> c.startsWith("callBackToJs(106")));

        dispatch.login("3");
        DouyinStart.idle();
        deliver(DouyinApp.fail(-15, "auth denied"));
        waitFor(() -> pageCalls().stream().anyMatch(c -> c.startsWith("callBackToJs(105")));
    }
}
