package run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.calnelor.ykinstall.YkInstallRunner;
import com.fendelia.gametpnssdk.TpnsSdkUtils;
import com.syritec.ykinstall.AppInstallLsner;
import com.tencent.android.tpush.XGIOperateCallback;
import com.unity3d.player.MyVideoView;
import com.unity3d.player.OneKeyLoginMain;
import com.unity3d.player.UnityEditBoxDialog;
import com.unity3d.player.YinShiDialog;
import com.unity3d.player.YinShiWebView;

import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import tracker.InstallCollector;

/**
 * The engine-side helpers' calls that the engine's scripts make (the engine plays its part, no
 * more): each makes the call on the running program and returns what came back. Messages to the
 * engine (UnitySendMessage) are printed by ProgramRun.
 */
public class EngineCalls {
    /** What the consent dialog's buttons gave to the engine's listener, in order. */
    public static final List<Integer> consentCodes = new ArrayList<>();
    /** The web view the scripts opened last. */
    public static YinShiWebView web;

    /** The native edit box: arg "title|text|inputMode|inputFlag|returnType|maxLength". */
    public static String editBox(Activity main, String arg) {
        String[] a = (arg + "|||||").split("\\|", -1);
        UnityEditBoxDialog dialog = new UnityEditBoxDialog(main, a[0], a[1], num(a[2], 0), num(a[3], 1),
                num(a[4], 1), num(a[5], 0));
        dialog.show();
        return "edit box shown";
    }

    /** The consent dialog; the engine's listener collects the button codes. */
    public static String consentDialog(Activity main, String arg) {
        YinShiDialog dialog = new YinShiDialog(main);
        dialog.setOnBtnClickListener(code -> consentCodes.add(code));
        dialog.show();
        return "consent dialog shown";
    }

    /** The scripts' web view on page arg, with a 500 ms touch cool-down, over the main activity; then two
     * presses in a row, as a quick double tap gives them. */
    public static String webView(Activity main, String arg) {
        web = new YinShiWebView(main);
        web.setTouchCd(500);
        main.addContentView(web, new ViewGroup.LayoutParams(-1, -1));
        web.loadUrl(arg);
        int toasts = ShadowToast.shownToastCount();
        long t = SystemClock.uptimeMillis();
        web.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        boolean second = web.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        return "page " + shadowOf(web).getLastLoadedUrl() + "; second press handled=" + second + ", toasts "
                + (ShadowToast.shownToastCount() - toasts) + ": " + ShadowToast.getTextOfLatestToast();
    }

    /** The scripts close their web view: off the screen, then closeWebview. */
    public static String webViewClose(Activity main, String arg) {
        ((ViewGroup) web.getParent()).removeView(web);
        web.closeWebview();
        return "destroyed=" + shadowOf(web).wasDestroyCalled();
    }

    /** The scripts' video view filling the main activity, then UpMeasure with arg "widthxheight" as EXACTLY
     * specs (0: UNSPECIFIED, its own size). */
    public static String videoView(Activity main, String arg) {
        MyVideoView video = new MyVideoView(main);
        main.addContentView(video, new ViewGroup.LayoutParams(-1, -1));
        idle();
        String[] wh = (arg + "x").split("x");
        video.UpMeasure(spec(num(wh[0], 0)), spec(num(wh[1], 0)));
        return "on screen " + video.getWidth() + "x" + video.getHeight() + "; measured " + video.getMeasuredWidth()
                + "x" + video.getMeasuredHeight();
    }

    /** One-key phone login: Init(context, 310052, arg = the login service's app key). */
    public static String oneKeyLoginInit(Activity main, String arg) {
        new OneKeyLoginMain().Init(main, 310052, arg);
        idle();
        return "number=" + new OneKeyLoginMain().getNumber() + " telecom=" + new OneKeyLoginMain().getTelecom();
    }

    public static String oneKeyLoginGetPhoneInfo(Activity main, String arg) {
        new OneKeyLoginMain().GetPhoneInfo();
        idle();
        return new OneKeyLoginMain().getPhoneInfo();
    }

    public static String oneKeyLoginGetToken(Activity main, String arg) {
        new OneKeyLoginMain().GetToken();
        idle();
        return "token=" + new OneKeyLoginMain().getAccessToken();
    }

    /** Push: registration (arg "debug" turns the logs on). */
    public static String pushRegister(Activity main, String arg) {
        Result r = new Result();
        TpnsSdkUtils.init(main, "debug".equals(arg), r);
        return r.await() + " token=" + TpnsSdkUtils.getToken(main);
    }

    /** Push: binds the player's account (arg). */
    public static String pushAccount(Activity main, String arg) {
        Result r = new Result();
        TpnsSdkUtils.upsertAccounts(main, arg, r);
        return r.await();
    }

    /** Push: adds the tags in arg ("a,b") and queries the device's tags. */
    public static String pushTags(Activity main, String arg) {
        Result add = new Result();
        TpnsSdkUtils.appendTags(main, "append", new HashSet<>(Arrays.asList(arg.split(","))), add);
        Result query = new Result();
        TpnsSdkUtils.queryTags(main, "query", 10, 100, query);
        return "append: " + add.await() + "; query: " + query.await();
    }

    /** Install report: the game's first start (YkInstallRunner.onCreate); the tracker stand-in
     * is started here when no ykinstall.tracker setting points elsewhere. */
    public static String installReport(Activity main, String arg) throws Exception {
        if (System.getProperty("ykinstall.tracker") == null) {
            new InstallCollector(0);
        }
        String[] back = new String[1];
        new YkInstallRunner().onCreate(main, new AppInstallLsner() {
            @Override
            public void onInstallFinish(String data) {
                back[0] = "onInstallFinish " + data;
            }

            @Override
            public void onInstallError(int code, String message) {
                back[0] = "onInstallError " + code + " " + message;
            }
        });
        for (int i = 0; i < 500 && back[0] == null; i++) {
            idle();
            Thread.sleep(10);
        }
        return back[0];
    }

    /** Install report: the game started from a link (arg), YkInstallRunner.onIntent. */
    public static String installWakeUp(Activity main, String arg) {
        String[] back = new String[1];
        new YkInstallRunner().onIntent(new android.content.Intent(android.content.Intent.ACTION_VIEW,
                android.net.Uri.parse(arg)), data -> back[0] = "onWakeUpFinish " + data);
        return back[0];
    }

    /** The engine's push callback: keeps what the SDK answered. */
    static class Result implements XGIOperateCallback {
        volatile String text;

        @Override
        public void onSuccess(Object data, int flag) {
            text = "onSuccess data=" + data + " flag=" + flag;
        }

        @Override
        public void onFail(Object data, int errCode, String msg) {
            text = "onFail code=" + errCode + " msg=" + msg;
        }

        String await() {
            for (int i = 0; i < 500 && text == null; i++) {
                idle();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    break;
                }
            }
            idle();
            return text;
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int spec(int px) {
        return View.MeasureSpec.makeMeasureSpec(px, px > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED);
    }

    private static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }
}
