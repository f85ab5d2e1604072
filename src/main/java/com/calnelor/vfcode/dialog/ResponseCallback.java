/*
 * OkHttp callback that hands the outcome of a request to the dialog's handler; DialogHandler shows
 * the load error for 1 and parses the string carried by 2 as a VFWordCaptchaModel.
 */
package com.calnelor.vfcode.dialog;

import android.os.Message;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

/**
 * Forwards the result of a request to the fetcher's handler (1 on failure, 2 with the body).
 */
public final class ResponseCallback implements Callback {
    public final CaptchaDialog fetcher;

    public ResponseCallback(CaptchaDialog captchaFetcher) {
        fetcher = captchaFetcher;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // With no handler the failure is dropped.
        if (null != fetcher.handler) {
            Message message = fetcher.handler.obtainMessage();
            message.what = 1;
            fetcher.handler.sendMessage(message);
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            // If the body is null or cannot be read, the exception is swallowed and neither 1 nor
            // 2 is sent, so the dialog gets no result.
            String result = response.body().string();
            if (null != fetcher.handler) {
                Message message = fetcher.handler.obtainMessage();
                message.what = 2;
                message.obj = result;
                fetcher.handler.sendMessage(message);
            }

        } catch (Exception ignored) {
        }
    }
}
