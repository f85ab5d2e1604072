/*
 * Handles a refresh tap on the block-puzzle captcha dialog. It resets and shows the drag image,
 * then posts a JSON request with captcha type "blockPuzzle" to the host's /captcha/get/v2 path.
 * The reply arrives later through a ResponseCallback built for the same dialog.
 */
package com.calnelor.vfcode.dialog;

import android.util.Log;
import android.view.View;

import com.calnelor.vfcode.model.VFCaptchaGetOt;
import com.google.gson.Gson;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import captcha.net.HttpClientHolder;
import com.calnelor.vfcode.util.CaptchaGlobals;

/*
 * 特征：点击刷新会加载一张新验证码
 * */
public final class BlockRefreshClickListener implements View.OnClickListener {
    public final CaptchaDialog dialog;

    public BlockRefreshClickListener(CaptchaDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Clears the previous drag state before the new image is requested.
        dialog.dragImageView.reset();
        dialog.dragImageView.setVisibility(View.VISIBLE);
        VFCaptchaGetOt captcha = new VFCaptchaGetOt();
        captcha.captchaType = "blockPuzzle";
        // 日志过长时分段输出
        String logText = "loadCaptcha";
        if (11 > 3072) {
            while (logText.length() > 3072) {
                String chunk = logText.substring(0, 3072);
                logText = logText.replace(chunk, "");
                Log.e("VFCaptcha", chunk);
            }
        }
        Log.e("VFCaptcha", logText);
        HttpClientHolder holder = dialog.holder;
        ResponseCallback callback = new ResponseCallback(dialog);
        // Only captchaType is set on the request object; Gson writes its other fields with their
        // default values.
        String json = new Gson().toJson(captcha);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        Request request = new Request.Builder().url(CaptchaGlobals.host().concat("/captcha/get/v2")).post(body)
                .build();
        // enqueue returns at once, and the callback runs on OkHttp's thread when the call
        // completes or fails.
        holder.client.newCall(request).enqueue(callback);
    }
}
