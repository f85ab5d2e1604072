/*
 * Forwards the result of an asynchronous OkHttp call to a word-captcha dialog's UI handler. A
 * failure posts a message with what 3, and a response posts what 4 with the body text as obj.
 * Nothing is posted once the dialog's handler is null.
 */
package com.calnelor.vfcode.dialog;

import android.os.Message;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

public final class CaptchaCallback implements Callback {
    public final WordCaptchaDialog dialog;

    public CaptchaCallback(WordCaptchaDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        if (dialog.uiHandler != null) {
            Message message = dialog.uiHandler.obtainMessage();
            message.what = 3;
            dialog.uiHandler.sendMessage(message);
        }
    }

    @Override
    public final void onResponse(Call call, Response response) {
        try {
            // string() reads the whole body. Any exception while reading is swallowed, so in that
            // case no message is posted at all.
            String str = response.body().string();
            if (dialog.uiHandler != null) {
                Message message = dialog.uiHandler.obtainMessage();
                message.what = 4;
                message.obj = str;
                dialog.uiHandler.sendMessage(message);
            }

        } catch (Exception ignored) {
        }
    }
}
