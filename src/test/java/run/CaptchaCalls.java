package run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.calnelor.vfcode.VFBase;
import com.calnelor.vfcode.server.CaptchaServer;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import com.calnelor.vfcode.dialog.CaptchaDialog;
import com.calnelor.vfcode.dialog.WordCaptchaDialog;

/**
 * The captcha front as the engine's scripts call it: VFBase. The stand-in captcha server is
 * started on the manifest's VF_CAPTCHA_HOST the first time a dialog is asked for.
 */
public final class CaptchaCalls {
    /** What the results listener was given, "token|captchaVerification". */
    public static final List<String> results = new ArrayList<>();
    private static CaptchaServer server;

    private CaptchaCalls() {
    }

    public static String init(Activity main, String secretKey) {
        VFBase.getInstance().init(main, secretKey);
        return "captcha set up with key " + secretKey;
    }

    public static String setLogEnable(Activity main, String on) {
        VFBase.setLogEnable(Boolean.parseBoolean(on));
        return "log " + Boolean.parseBoolean(on);
    }

    public static String showVFBlockDialog(Activity main, String arg) throws Exception {
        startServer(main);
        VFBase.getInstance().showVFBlockDialog(main, (token, verification) ->
                results.add(ProgramRun.got("captcha listener", token + "|" + verification)));
        CaptchaDialog dialog = (CaptchaDialog) ShadowDialog.getLatestDialog();
        return waitLoaded(dialog, dialog.progressBar) + ", slider max " + dialog.dragImageView.seekBar.getMax();
    }

    public static String showWordCaptchaDialog(Activity main, String arg) throws Exception {
        startServer(main);
        VFBase.getInstance().showWordCaptchaDialog(main, (token, verification) ->
                results.add(ProgramRun.got("captcha listener", token + "|" + verification)));
        WordCaptchaDialog dialog = (WordCaptchaDialog) ShadowDialog.getLatestDialog();
        return waitLoaded(dialog, dialog.progressBar) + ", tip \"" + dialog.resultText.getText() + "\"";
    }

    public static String dismissVFBlockDialog(Activity main, String arg) {
        VFBase.getInstance().dismissVFBlockDialog();
        return front();
    }

    public static String dismissWordCaptchaDialog(Activity main, String arg) {
        VFBase.getInstance().dismissWordCaptchaDialog();
        return front();
    }

    public static String destory(Activity main, String arg) {
        VFBase.getInstance().destory();
        return front() + ", results " + results;
    }

    private static void startServer(Activity main) throws Exception {
        if (server == null) {
            server = CaptchaServer.start(main.getPackageManager().getApplicationInfo(main.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("VF_CAPTCHA_HOST"));
        }
    }

    /** Runs the main looper until the dialog's spinner is gone (the puzzle or an error came). */
    private static String waitLoaded(Dialog dialog, ProgressBar spinner) throws InterruptedException {
        for (int i = 0; i < 500 && spinner.getVisibility() != View.GONE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        String toast = ShadowToast.getLatestToast() == null ? "" : ", toast shown";
        return dialog.getClass().getSimpleName() + (dialog.isShowing() ? " shown" : " not shown")
                + (spinner.getVisibility() == View.GONE ? ", loaded" : ", still loading") + toast;
    }

    private static String front() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "no captcha dialog shown"
                : dialog.getClass().getSimpleName() + " still shown";
    }
}
