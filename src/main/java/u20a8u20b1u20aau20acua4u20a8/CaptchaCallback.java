package u20a8u20b1u20aau20acua4u20a8;

import android.os.Message;

import com.calnelor.ykhttp.okhttp3.Call;
import com.calnelor.ykhttp.okhttp3.Callback;
import com.calnelor.ykhttp.okhttp3.Response;

import java.io.IOException;

public final class CaptchaCallback implements Callback {
    public final WordCaptchaDialog dialog;

    public CaptchaCallback(WordCaptchaDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        // A null handler means the dialog was dismissed, so the failure is dropped.
        if (dialog.handler != null) {
            Message message = dialog.handler.obtainMessage();
            message.what = 3;
            dialog.handler.sendMessage(message);
        }
    }

    @Override
    public final void onResponse(Call call, Response response) {
        try {
            // The body is read on the calling thread, and only the resulting string is posted to
            // the handler as message 4.
            String str = response.body().string();
            if (dialog.handler != null) {
                Message message = dialog.handler.obtainMessage();
                message.what = 4;
                message.obj = str;
                dialog.handler.sendMessage(message);
            }

        } catch (Exception ignored) {
        }
    }
}
