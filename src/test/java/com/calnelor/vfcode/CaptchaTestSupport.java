package com.calnelor.vfcode;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.calnelor.vfcode.dialog.VFIResultsListener;
import com.calnelor.vfcode.server.CaptchaServer;
import com.unity3d.player.UnityPlayerActivity;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the captcha tests share: the main activity, the stand-in server, waiting, touching. */
final class CaptchaTestSupport {
    static final String HOST = "http://127.0.0.1:18931";

    /** Results the listener was given, as "token|verification". */
    static final class Results implements VFIResultsListener {
        final List<String> got = new ArrayList<>();

        @Override
        public void onResultsClick(String token, String captchaVerification) {
            got.add(token + "|" + captchaVerification);
        }
    }

    private CaptchaTestSupport() {
    }

    /** The program's main activity, with VFBase set up as the engine does it. */
    static Activity startMain() {
        Activity main = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        VFBase.getInstance().init(main, "app-secret");
        return main;
    }

    static CaptchaServer server() throws Exception {
        return CaptchaServer.start(HOST);
    }

    /** Runs the main looper until the condition holds (network answers come from other threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A finger put down at (x0, y) and lifted at (x1, y), in the view's own coordinates. */
    static void touch(View view, float x0, float x1, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
