/*
 * OkHttp callback that hands the outcome of a request to the dialog's handler; DialogHandler
 * treats 3 as a failed check and parses the string carried by 4 as a VFCaptchaCheckModel.
 */
package com.calnelor.vfcode.dialog;

import android.os.Message;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

/**
 * Forwards the result of a request to the fetcher's handler (3 on failure, 4 with the body).
 */
public final class CheckCallback implements Callback {
    public final CaptchaDialog fetcher;

    public CheckCallback(CaptchaDialog captchaFetcher) {
        fetcher = captchaFetcher;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // With no handler the failure is dropped and the IOException is not used.
        if (null != fetcher.handler) {
            Message message = fetcher.handler.obtainMessage();
            message.what = 3;
            fetcher.handler.sendMessage(message);
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            // If the body is null or cannot be read, the exception is swallowed and no message is
            // sent at all.
            String result = response.body().string();
            if (null != fetcher.handler) {
                Message message = fetcher.handler.obtainMessage();
                message.what = 4;
                message.obj = result;
                fetcher.handler.sendMessage(message);
            }

        } catch (Exception ignored) {
        }
    }
}
