package run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;

/**
 * The start command (README): starts the program as Android would (the Application, the launcher,
 * then the activity it opens), prints what the main screen holds and writes a screenshot, then
 * makes the engine's calls given in -Drun.calls ("Area.call argument", separated by " ;; ") on the
 * running program and prints what comes back. Run only on request: mvn test -Dtest=ProgramRun.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramRun {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        // the platform's login and order server stand-in, which the start already asks for its IP list
        standin.PlatformServer.start();
        android.app.Application app = RuntimeEnvironment.getApplication();
        System.out.println("== Application: " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("== Launcher: " + launcher.getName());
        print(splash.getWindow().getDecorView(), "  ");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(app).getNextStartedActivity();
        Class<? extends Activity> mainClass =
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity main = Robolectric.buildActivity(mainClass, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== Main activity: " + mainClass.getName());
        View root = main.getWindow().getDecorView();
        print(root, "  ");
        screenshot(root, new File("target/screenshot.png"));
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
            int dot = name.indexOf('.');
            Method m = Class.forName("run." + name.substring(0, dot) + "Calls")
                    .getMethod(name.substring(dot + 1), Activity.class, String.class);
            System.out.println("== Call " + name + " " + arg);
            Object back = m.invoke(null, main, arg);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("   returned: " + back);
            for (Intent opened; (opened = shadowOf(app).getNextStartedActivity()) != null; ) {
                System.out.println("   screen opened: " + opened.getComponent().getClassName());
            }
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("   dialog shown:");
                print(dialog.getWindow().getDecorView(), "     ");
            }
            printMessages();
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
        System.out.println(indent + v.getClass().getSimpleName() + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), indent + "  ");
            }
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
