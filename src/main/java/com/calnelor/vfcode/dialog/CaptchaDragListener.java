package com.calnelor.vfcode.dialog;

import com.calnelor.vfcode.model.VFCaptchaCheckOt;
import com.calnelor.vfcode.model.VFPoint;
import com.calnelor.vfcode.widget.VFDragImageView;
import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import com.calnelor.vfcode.util.AesUtil;
import com.calnelor.vfcode.util.CaptchaGlobals;

/**
 * When the slider is let go, sends where the piece stands for checking; the answer goes to
 * CheckCallback.
 */
public final class CaptchaDragListener implements VFDragImageView.DragListenner {
    public final CaptchaDialog dialog;

    public CaptchaDragListener(CaptchaDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDragEnd(int x) {
        Gson gson = new Gson();
        VFCaptchaCheckOt check = new VFCaptchaCheckOt();
        check.captchaType = "blockPuzzle";
        check.token = CaptchaGlobals.token;
        check.pointJson = AesUtil.encrypt(gson.toJson(new VFPoint(x, 5.0)), dialog.secretKey);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), gson.toJson(check));
        Request request = new Request.Builder().url(CaptchaGlobals.host().concat("/captcha/check/v2")).post(body)
                .build();
        dialog.holder.client.newCall(request).enqueue(new CheckCallback(dialog));
    }
}
