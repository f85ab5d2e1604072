/*
 * A lazily created singleton that holds at most one CaptchaDialog and one WordCaptchaDialog. Each
 * show call dismisses any open dialog of the same kind, creates and shows a new one, and then sets
 * its resultsListener. When the caller gives no listener, a ResultsClickIgnore is used. init
 * stores the context and secret key in CaptchaGlobals, and destory dismisses both dialogs.
 */
package com.calnelor.vfcode;

import android.content.Context;

import com.calnelor.vfcode.dialog.VFIResultsListener;

import com.calnelor.vfcode.dialog.CaptchaDialog;
import com.calnelor.vfcode.dialog.WordCaptchaDialog;

import com.calnelor.vfcode.util.CaptchaGlobals;
import com.calnelor.vfcode.util.DebugFlags;

import app.dialog.results.ResultsClickIgnore;

public class VFBase {
    private static VFBase vfBase;
    private CaptchaDialog blockDialog;
    private WordCaptchaDialog wordCaptchaDialog;

    public static void setLogEnable(boolean debug) {
        // The flag is static in DebugFlags, so it affects logging everywhere that reads it, not
        // just this instance.
        DebugFlags.enabled = debug;
    }

    public void showVFBlockDialog(Context context) {
        realShowVFBlockDialog(context);
        // The listener is assigned only after realShowVFBlockDialog has created and shown the
        // dialog.
        blockDialog.resultsListener = new ResultsClickIgnore();
    }

    public void showWordCaptchaDialog(Context context) {
        realShowWordCaptchaDialog(context);
        wordCaptchaDialog.resultsListener = new ResultsClickIgnore();
    }

    public void showVFBlockDialog(Context context, VFIResultsListener listener) {
        realShowVFBlockDialog(context);
        blockDialog.resultsListener = listener;
    }

    public void showWordCaptchaDialog(Context context, VFIResultsListener listener) {
        realShowWordCaptchaDialog(context);
        wordCaptchaDialog.resultsListener = listener;
    }

    private VFBase() {
    }

    public static VFBase getInstance() {
        // The instance is created on the first call and then reused.
        if (vfBase == null) {
            vfBase = new VFBase();
        }
        return vfBase;
    }

    private void realShowVFBlockDialog(Context context) {
        // The previous block dialog is dismissed first, so a second show call replaces it instead
        // of stacking another dialog.
        dismissVFBlockDialog();
        blockDialog = new CaptchaDialog(context);
        blockDialog.show();
    }

    public void destory() {
        dismissWordCaptchaDialog();
        dismissVFBlockDialog();
    }

    public void dismissVFBlockDialog() {
        if (blockDialog != null) {
            blockDialog.dismiss();
            // The field is cleared, so repeated dismiss or destory calls do nothing.
            blockDialog = null;
        }
    }

    public void dismissWordCaptchaDialog() {
        if (wordCaptchaDialog != null) {
            wordCaptchaDialog.dismiss();
            wordCaptchaDialog = null;
        }
    }

    public void init(Context context, String secretKey) {
        CaptchaGlobals.context = context;
        CaptchaGlobals.secretKey = secretKey;
    }

    public void realShowWordCaptchaDialog(Context context) {
        // The same rule as for the block dialog applies: only the newest word captcha dialog is
        // kept open.
        dismissWordCaptchaDialog();
        wordCaptchaDialog = new WordCaptchaDialog(context);
        wordCaptchaDialog.show();
    }
}
