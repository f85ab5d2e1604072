/*
 * Passes the result of the word-captcha fetch to the dialog's UI handler. A network failure sends
 * message code 6, and a response sends code 2 with the body text as the message object. Nothing is
 * sent once dismiss has cleared the dialog's handler.
 */
package com.calnelor.vfcode.dialog;

import android.os.Handler;
import android.os.Message;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

/*
 * 验证码请求回调，把结果交给弹窗的处理器
 * */
public final class CaptchaResponseCallback implements Callback {
    public final WordCaptchaDialog dialog;

    public CaptchaResponseCallback(WordCaptchaDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Handler handler = dialog.uiHandler;
        if (handler != null) {
            Message uiMsg = handler.obtainMessage();
            uiMsg.what = 6;
            dialog.uiHandler.sendMessage(uiMsg);
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            // The HTTP status is not checked, so the body text of any response is forwarded.
            String picCodeValue = response.body().string();
            Handler handler = dialog.uiHandler;
            if (handler != null) {
                Message uiMsg = handler.obtainMessage();
                uiMsg.what = 2;
                uiMsg.obj = picCodeValue;
                dialog.uiHandler.sendMessage(uiMsg);
            }
        } catch (Exception e) {

        }
    }
}
