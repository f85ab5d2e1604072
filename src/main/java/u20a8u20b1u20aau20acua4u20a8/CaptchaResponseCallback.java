package u20a8u20b1u20aau20acua4u20a8;

import android.os.Handler;
import android.os.Message;

import com.calnelor.ykhttp.okhttp3.Call;
import com.calnelor.ykhttp.okhttp3.Callback;
import com.calnelor.ykhttp.okhttp3.Response;

import java.io.IOException;

/*
 * 验证码请求回调，把结果交给弹窗的处理器
 * */
public final class CaptchaResponseCallback implements Callback {
    public final CaptchaDialog dialog;

    public CaptchaResponseCallback(CaptchaDialog dialog) {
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
