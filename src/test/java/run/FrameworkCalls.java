package run;

import android.app.Activity;

import com.calnelor.douyin.android.DySdkRunner;
import com.syritec.douyin.DyInitCallback;

/**
 * The engine's calls into the game-service framework: its scripts create one DySdkRunner (a
 * com.syritec.douyin.DySdk) and call it. Data-link reports go to the data-link server stand-in
 * (standin.DataLinkServer on 127.0.0.1:8790, the module's default -Ddatalink.url), started here.
 */
public final class FrameworkCalls {
    private static DySdkRunner runner;

    private static DySdkRunner runner() {
        if (runner == null) {
            try {
                standin.DataLinkServer.start();
            } catch (java.io.IOException e) {
                throw new IllegalStateException("data-link server stand-in", e);
            }
            runner = new DySdkRunner();
        }
        return runner;
    }

    /** Framework.dyInit: setGameActivity then init; returns the callback's answer. */
    public static String dyInit(Activity mainActivity, String arg) {
        final StringBuilder back = new StringBuilder();
        runner().setGameActivity(mainActivity);
        runner().init(mainActivity, new DyInitCallback() {
            @Override
            public void onFailed(int code, String message) {
                back.append("onFailed ").append(code).append(' ').append(message);
            }

            @Override
            public void onSuccess() {
                back.append("onSuccess");
            }
        });
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        return back.length() == 0 ? "(no callback yet)" : back.toString();
    }

    /** Framework.dyGameActive deviceId */
    public static String dyGameActive(Activity mainActivity, String arg) {
        return String.valueOf(runner().onGameActive(mainActivity, arg));
    }

    /** Framework.dyAccountRegister userId */
    public static String dyAccountRegister(Activity mainActivity, String arg) {
        return String.valueOf(runner().onAccountRegister(arg));
    }

    /** Framework.dyAccountLogin userId */
    public static String dyAccountLogin(Activity mainActivity, String arg) {
        return String.valueOf(runner().onAccountLogin(arg));
    }

    /** Framework.dyPay "userId roleId orderId amount productId" */
    public static String dyPay(Activity mainActivity, String arg) {
        String[] a = arg.trim().split("\\s+");
        return String.valueOf(runner().onPay(a[0], a[1], a[2], Long.parseLong(a[3]), a[4]));
    }

    private FrameworkCalls() {
    }
}
