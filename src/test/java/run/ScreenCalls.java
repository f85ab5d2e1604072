package run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A user's fingers on the topmost screen (ProgramRun: "Screen.name argument"): the showing dialog,
 * else the topmost activity, else a window the app added (the floating icon). Views are found by
 * their id name or their text.
 */
public final class ScreenCalls {
    private ScreenCalls() {
    }

    /** arg "idName text": types the text into that view. */
    public static String type(Activity main, String arg) {
        String[] a = arg.split(" ", 2);
        TextView v = (TextView) find(a[0]);
        v.requestFocus();
        v.setText(a.length > 1 ? a[1] : "");
        return "typed into " + a[0];
    }

    /** arg: an id name or a text shown; taps it (the first clickable one holding it, else a touch). */
    public static String tap(Activity main, String arg) {
        View v = find(arg);
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.isClickable()) {
                p.performClick();
                return "tapped " + arg;
            }
        }
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, action,
                    at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0));
        }
        return "touched " + arg;
    }

    /** The Back key: on the showing dialog, else the topmost activity. */
    public static String back(Activity main, String arg) {
        Dialog d = showingDialog();
        if (d != null) {
            d.onBackPressed();
            return "back on " + d.getClass().getSimpleName();
        }
        ProgramRun.top().onBackPressed();
        return "back on " + ProgramRun.top().getClass().getSimpleName();
    }

    /** Prints the topmost screen as the user sees it now (the showing dialog, else the topmost activity), with a screenshot. */
    public static String show(Activity main, String arg) throws Exception {
        Dialog d = showingDialog();
        ProgramRun.show((d != null ? d.getWindow() : ProgramRun.top().getWindow()).getDecorView());
        return "shown";
    }

    /** arg: milliseconds to wait while the main looper and the SDKs' threads run. */
    public static String wait(Activity main, String arg) throws InterruptedException {
        for (long ms = Long.parseLong(arg.trim()); ms > 0; ms -= 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            ProgramRun.settle();
        }
        return "waited " + arg + " ms";
    }

    /** The dialog shown on top, or null. */
    static Dialog showingDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    private static View find(String name) {
        List<View> roots = new ArrayList<>();
        Dialog d = showingDialog();
        if (d != null) {
            roots.add(d.getWindow().getDecorView());
        }
        roots.add(ProgramRun.top().getWindow().getDecorView());
        WindowManager wm = (WindowManager) ProgramRun.top().getSystemService(Context.WINDOW_SERVICE);
        List<View> windows = new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews());
        Collections.reverse(windows);
        roots.addAll(windows);
        for (View root : roots) {
            View v = find(root, name);
            if (v != null) {
                return v;
            }
        }
        throw new IllegalArgumentException("no view shown with id name or text " + name);
    }

    private static View find(View v, String name) {
        if (!v.isShown()) {
            return null;
        }
        if (name.equals(ProgramRun.idName(v)) || (v instanceof TextView && name.contentEquals(((TextView) v).getText()))) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
