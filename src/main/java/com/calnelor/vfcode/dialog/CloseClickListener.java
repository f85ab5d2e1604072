/*
 * Holds the CaptchaDialog given at construction and calls its dismiss on every click of the view
 * it is set on.
 */
package com.calnelor.vfcode.dialog;

import android.view.View;

/**
 * Dismisses the captcha dialog when clicked.
 *
 */
public final class CloseClickListener implements View.OnClickListener {
    public final CaptchaDialog dialog;

    public CloseClickListener(CaptchaDialog captchaDialog) {
        dialog = captchaDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
