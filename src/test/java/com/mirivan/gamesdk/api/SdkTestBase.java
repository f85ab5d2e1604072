package com.mirivan.gamesdk.api;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.mirivan.gamesdk.api.callback.LoginResult;
import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.util.PreferenceUtils;
import com.mirivan.gamesdk.server.AccountServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The account server stand-in, the SDK initialised as the game does, and helpers to drive screens. */
public abstract class SdkTestBase {
    protected static final String APP_ID = "1001";
    protected static final String SECRET = "s3cr3t";
    protected AccountServer server;
    protected Application app;
    protected final List<LoginResult> logins = new ArrayList<>();

    @Before
    public void startSdk() throws Exception {
        server = new AccountServer();
        server.addApp(APP_ID, SECRET);
        System.setProperty("mirivan.sdk.server", server.url());
        app = RuntimeEnvironment.getApplication();
        PreferenceUtils.getInstance(app).getEditor().clear().commit();
        MiriVanGameApi.setLogout();
        MiriVanGameApi.getInstance().init(app, APP_ID, SECRET);
    }

    @After
    public void stopServer() {
        System.clearProperty("mirivan.sdk.server");
        server.stop();
    }

    /** Runs the main thread and its timers until the condition holds (the server answers on a pool thread). */
    protected void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The game's doLogin; returns the sign-in screen it opened, created. */
    protected <T extends Activity> ActivityController<T> doLogin(Class<T> screen) {
        MiriVanGameApi.getInstance().doLogin(app, result -> logins.add(result));
        return start(screen);
    }

    /** The next screen started, created and shown. */
    protected <T extends Activity> ActivityController<T> start(Class<T> screen) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertTrue("expected " + screen.getSimpleName() + " but was " + next,
                next != null && screen.getName().equals(next.getComponent().getClassName()));
        return Robolectric.buildActivity(screen, next).setup();
    }

    protected static View view(Activity a, String id) {
        return a.findViewById(MResource.getIdByName(a, "id", id));
    }

    protected static void type(Activity a, String id, String text) {
        ((EditText) view(a, id)).setText(text);
    }

    protected static void click(Activity a, String id) {
        assertTrue(id + " not clickable", view(a, id).performClick());
    }

    /** Destroys the screen once it finished itself, as Android would. */
    protected static void closeIfFinishing(ActivityController<?> c) {
        if (c.get().isFinishing()) {
            c.pause().stop().destroy();
        }
    }
}
