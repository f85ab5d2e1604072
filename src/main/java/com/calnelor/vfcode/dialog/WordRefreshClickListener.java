/*
 * Reloads a word captcha on click. It clears the view's collected words, empties its container and
 * puts back only the content view, then asks the dialog to load a new captcha.
 */
package com.calnelor.vfcode.dialog;

import android.view.View;

import com.calnelor.vfcode.widget.VFWordImageView;

public final class WordRefreshClickListener implements View.OnClickListener {
    public final WordCaptchaDialog dialog;

    public WordRefreshClickListener(WordCaptchaDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        VFWordImageView wordImageView = dialog.wordView;
        wordImageView.words.clear();
        wordImageView.container.removeAllViews();
        wordImageView.container.addView(wordImageView.contentView);
        dialog.loadCaptcha();
    }
}
