package com.bytedance.ttgame.tob.framework;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.ttgame.tob.common.host.api.GBApplication;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import jaldalix.common.host.SdkInitHelper;
import jaldalix.common.host.StateManager;
import jaldalix.common.host.ZeusManager;

/**
 * Robolectric keeps static state between tests of one JVM; a real start is a fresh process. This
 * puts the framework's process-wide state back to a fresh process and starts the Application
 * again, then runs the main looper.
 */
final class FrameworkStart {
    static GBApplication freshStart() throws Exception {
        set(StateManager.INSTANCE, "state", StateManager.State.NIL);
        set(StateManager.INSTANCE, "isZeusPrepared", false);
        set(StateManager.INSTANCE, "isInitRequestCompleted", false);
        set(SdkInitHelper.INSTANCE, "pendingInit", null);
        ((java.util.concurrent.atomic.AtomicBoolean) get(ZeusManager.INSTANCE, "allPluginsLoaded")).set(false);
        GBApplication app = (GBApplication) RuntimeEnvironment.getApplication();
        app.onCreate();
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }

    private static Object get(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    private static void set(Object target, String name, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    private FrameworkStart() {
    }
}
