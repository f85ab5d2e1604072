package com.bytedance.ttgame.tob.optional.aweme;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bytedance.ttgame.tob.common.host.api.GBApplication;
import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.calnelor.douyin.android.DySdkRunner;
import com.syritec.douyin.DyInitCallback;
import com.unity3d.player.UnityPlayerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import jaldalix.common.host.SdkInitHelper;
import jaldalix.common.host.StateManager;
import jaldalix.common.host.ZeusManager;

/**
 * The program's start for the Douyin tests: the Application (with the framework's process-wide
 * state put back to a fresh process, as Robolectric keeps statics between tests), the main
 * activity, and the SDK init the engine makes through DySdkRunner.
 */
final class DouyinStart {
    static Activity startAndInit() throws Exception {
        freshFramework();
        return initSdk(Robolectric.buildActivity(UnityPlayerActivity.class).setup().get());
    }

    /** The framework's process-wide state as in a fresh process, and the Application's start again. */
    static void freshFramework() throws Exception {
        set(StateManager.INSTANCE, "state", StateManager.State.NIL);
        set(StateManager.INSTANCE, "isZeusPrepared", false);
        set(StateManager.INSTANCE, "isInitRequestCompleted", false);
        set(SdkInitHelper.INSTANCE, "pendingInit", null);
        Field loaded = ZeusManager.class.getDeclaredField("allPluginsLoaded");
        loaded.setAccessible(true);
        ((java.util.concurrent.atomic.AtomicBoolean) loaded.get(ZeusManager.INSTANCE)).set(false);
        ((GBApplication) RuntimeEnvironment.getApplication()).onCreate();
        idle();
    }

    /** The SDK init the engine makes on its main activity (DySdkRunner.init). */
    static Activity initSdk(Activity activity) {
        DySdkRunner runner = new DySdkRunner();
        runner.setGameActivity(activity);
        runner.init(activity, new DyInitCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed(int code, String message) {
                throw new AssertionError("init failed " + code + " " + message);
            }
        });
        idle();
        assertTrue(GBCommonSDK.isInited());
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (work and answers on other threads), 10 s at most. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            idle();
        }
    }

    private static void set(Object target, String name, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    private DouyinStart() {
    }
}
