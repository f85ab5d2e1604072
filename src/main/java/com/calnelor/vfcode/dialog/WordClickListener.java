package com.calnelor.vfcode.dialog;

import com.calnelor.vfcode.model.VFCaptchaCheckOt;
import com.calnelor.vfcode.model.VFPoint;
import com.calnelor.vfcode.widget.VFWordImageView;
import com.google.gson.Gson;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import com.calnelor.vfcode.util.AesUtil;
import com.calnelor.vfcode.util.CaptchaGlobals;

/**
 * When the last word is clicked, sends the clicked points in order for checking; the answer goes
 * to CaptchaCallback.
 */
public final class WordClickListener implements VFWordImageView.WordListenner {
    public final WordCaptchaDialog dialog;

    public WordClickListener(WordCaptchaDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onWordsClicked(List<VFPoint> points) {
        Gson gson = new Gson();
        VFCaptchaCheckOt check = new VFCaptchaCheckOt();
        check.captchaType = "clickWord";
        check.token = CaptchaGlobals.token;
        check.pointJson = AesUtil.encrypt(gson.toJson(points), dialog.secretKey);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), gson.toJson(check));
        Request request = new Request.Builder().url(CaptchaGlobals.host().concat("/captcha/check/v2")).post(body)
                .build();
        dialog.httpClient.client.newCall(request).enqueue(new CaptchaCallback(dialog));
    }
}
