package u20a8u20b1u20aau20acua4u20a8;

import android.util.Log;
import android.view.View;

import com.calnelor.vfcode.model.VFCaptchaGetOt;
import com.calnelor.ykhttp.gson.Gson;
import com.calnelor.ykhttp.okhttp3.MediaType;
import com.calnelor.ykhttp.okhttp3.Request;
import com.calnelor.ykhttp.okhttp3.RequestBody;
import captcha.net.HttpClientHolder;

/*
 * 特征：点击刷新会加载一张新验证码
 * */
public final class RefreshClickListener implements View.OnClickListener {
    public final BlockPuzzleDialog dialog;

    public RefreshClickListener(BlockPuzzleDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.slider.reset();
        dialog.puzzleView.setVisibility(View.VISIBLE);
        BlockPuzzleDialog dialog_a = dialog;
        VFCaptchaGetOt NetOt = new VFCaptchaGetOt();
        NetOt.captchaType = "blockPuzzle";
        // 日志过长时分段输出
        String logText = "loadCaptcha";
        if ((long) 11 > 3072) {
            while (logText.length() > 3072) {
                String chunk = logText.substring(0, 3072);
                logText = logText.replace(chunk, "");
                Log.e("VFCaptcha", chunk);
            }
        }
        Log.e("VFCaptcha", logText);
        HttpClientHolder holder = dialog_a.httpClient;
        PuzzleResponseCallback callback = new PuzzleResponseCallback(dialog_a);
        String json = new Gson().toJson(NetOt);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        Request request = new Request.Builder().url("http://openapi.example".concat("/captcha/get/v2")).post(body)
                .build();
        holder.client.newCall(request).enqueue(callback);
    }
}
