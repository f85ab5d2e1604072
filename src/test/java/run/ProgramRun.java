package run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start command (README): starts the program as Android would (the Application, the launcher,
 * then the activity it opens), then makes the engine's calls given in -Drun.calls ("Area.call
 * argument", separated by " ;; ") on the running program and prints what comes back. Each activity
 * started is brought up on a stack (its view tree printed, a screenshot written), each service
 * started is created; the topmost screen is where ScreenCalls' fingers act. The log goes to
 * stdout (robolectric.logging, the pom's run profile). Run only on request: mvn test -Dtest=ProgramRun.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramRun {
    /** The activities brought up, the topmost last. */
    static final List<ActivityController<?>> stack = new ArrayList<>();
    private static final Map<ComponentName, ServiceController<?>> services = new HashMap<>();
    private static Application app;
    private static int shots;
    private static Dialog shownDialog;
    private static String copied;

    @Test
    public void run() throws Exception {
        // the platform's login and order server stand-in, which the start already asks for its IP list
        standin.PlatformServer.start();
        // the hot-fix patch server, given the patch files in -Drun.patches
        standin.PatchServer patches = standin.PatchServer.start();
        File[] given = new File(System.getProperty("run.patches", "-")).listFiles();
        for (int i = 0; given != null && i < given.length; i++) {
            patches.add(given[i].getName(), Files.readAllBytes(given[i].toPath()));
        }
        app = RuntimeEnvironment.getApplication();
        System.out.println("== Application: " + app.getClass().getName());
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        settle();
        Activity main = top();
        printMessages();
        String calls = System.getProperty("run.calls", "");
        for (String call : calls.split(" ;; ")) {
            call = call.trim();
            if (call.isEmpty()) {
                continue;
            }
            int space = call.indexOf(' ');
            String name = space < 0 ? call : call.substring(0, space);
            String arg = space < 0 ? "" : call.substring(space + 1);
            System.out.println("== Call " + name + " " + arg);
            int toasts = ShadowToast.shownToastCount();
            try {
                int dot = name.indexOf('.');
                Method m = Class.forName("run." + name.substring(0, dot) + "Calls")
                        .getMethod(name.substring(dot + 1), Activity.class, String.class);
                Object back = m.invoke(null, main, arg);
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("   returned: " + back);
                settle();
            } catch (Exception e) {
                System.out.println("   threw: " + (e instanceof InvocationTargetException ? e.getCause() : e));
            }
            if (ShadowToast.shownToastCount() > toasts) {
                System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
            }
            ClipData clip = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
            String text = clip == null ? null : String.valueOf(clip.getItemAt(0).getText());
            if (text != null && !text.equals(copied)) {
                copied = text;
                System.out.println("   copied: " + copied);
            }
            Dialog dialog = ScreenCalls.showingDialog();
            if (dialog != null && dialog != shownDialog) {
                shownDialog = dialog;
                System.out.println("   dialog shown:");
                print(dialog.getWindow().getDecorView(), "     ");
            }
            printMessages();
        }
    }

    static Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** What a listener that a call set gets, printed as it arrives. */
    static <T> T got(String listener, T what) {
        System.out.println("   " + listener + " got: " + what);
        return what;
    }

    /** Brings up the activities and services started, and closes the activities finished, until none is left. */
    static void settle() {
        for (boolean changed = true; changed; ) {
            shadowOf(Looper.getMainLooper()).idle();
            changed = false;
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; changed = true) {
                open(i);
            }
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; changed = true) {
                startService(i);
            }
            for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; changed = true) {
                ServiceController<?> s = services.remove(i.getComponent());
                if (s != null) {
                    s.destroy();
                }
            }
            for (int k = stack.size() - 1; k >= 0; k--) {
                ActivityController<?> c = stack.get(k);
                if (c.get().isFinishing()) {
                    stack.remove(k);
                    (k == stack.size() ? c.pause().stop() : c).destroy();
                    System.out.println("== Screen closed: " + c.get().getClass().getName());
                    if (k == stack.size() && k > 0) {
                        stack.get(k - 1).restart().resume();
                    }
                    changed = true;
                }
            }
        }
    }

    private static void open(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            System.out.println("   asked for " + intent.getAction() + (intent.getData() == null ? "" : " " + intent.getData()));
            return;
        }
        try {
            ActivityController<?> c = Robolectric.buildActivity(
                    Class.forName(component.getClassName()).asSubclass(Activity.class), intent).setup();
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).pause().stop();
            }
            stack.add(c);
            System.out.println("== Screen: " + component.getClassName());
            show(c.get().getWindow().getDecorView());
        } catch (ClassNotFoundException e) {
            System.out.println("   handed to another app: " + component.flattenToShortString());
        } catch (Exception e) {
            System.out.println("   screen " + component.getClassName() + " threw: " + e);
        }
    }

    /** Prints the view tree with the views' id names and writes a screenshot. */
    static void show(View root) throws Exception {
        print(root, "  ");
        screenshot(root, new File("target/screenshot-" + ++shots + ".png"));
    }

    private static void startService(Intent intent) {
        ComponentName component = intent.getComponent();
        try {
            ServiceController<?> s = services.get(component);
            if (s == null) {
                s = Robolectric.buildService(Class.forName(component.getClassName()).asSubclass(Service.class), intent).create();
                services.put(component, s);
                System.out.println("   service started: " + component.getClassName());
            }
            s.startCommand(0, services.size());
        } catch (Exception e) {
            System.out.println("   service " + intent + " threw: " + e);
        }
    }

    private static int printed;
    private static int printedPage;

    private static void printMessages() {
        synchronized (UnityPlayer.messages) {
            for (; printed < UnityPlayer.messages.size(); printed++) {
                System.out.println("   to engine: " + UnityPlayer.messages.get(printed));
            }
        }
        synchronized (UnityPlayer.pageCalls) {
            for (; printedPage < UnityPlayer.pageCalls.size(); printedPage++) {
                System.out.println("   to the game's page: " + UnityPlayer.pageCalls.get(printedPage));
            }
        }
    }

    private static void print(View v, String indent) {
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        String id = idName(v);
        System.out.println(indent + v.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text + (v.isShown() ? "" : " (hidden)"));
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), indent + "  ");
            }
        }
    }

    static String idName(View v) {
        try {
            return v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
        } catch (Resources.NotFoundException e) {
            return ""; // an id made at run time has no name
        }
    }

    private static void screenshot(View root, File file) throws Exception {
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Screenshot: " + file.getPath());
    }
}
