/*
 * Downloads the image at a URL on the thread that runs it and decodes it into a Bitmap. The result
 * is stored in the word-captcha dialog's downloadedBitmap field. It then sends message code 9 to
 * the dialog's UI handler. On any error the stack trace is printed and null is stored, but the
 * message is still sent.
 */
package com.calnelor.vfcode.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/*
 * 网络请求，下载图片
 * */
public final class ImageDownloader implements Runnable {
    public final WordCaptchaDialog dialog;
    public final String url;

    public ImageDownloader(WordCaptchaDialog dialog, String url) {
        this.dialog = dialog;
        this.url = url;
    }

    @Override
    public void run() {
        WordCaptchaDialog dialog = this.dialog;
        String url = this.url;
        Bitmap bitmap = null;
        try {
            URL imageUrl = new URL(url);
            URLConnection conn = imageUrl.openConnection();
            int length = ((HttpURLConnection) conn).getContentLength();
            conn.connect();
            InputStream is = conn.getInputStream();
            // The buffer size is the reported content length when it is between 1 and 8191, and
            // 8192 otherwise. For example, a 3000-byte image gets a 3000-byte buffer, and an
            // unknown length of -1 gets 8192.
            BufferedInputStream bis = new BufferedInputStream(is, length > 0 && length < 8192 ? length : 8192);
            bitmap = BitmapFactory.decodeStream(bis);
            bis.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.downloadedBitmap = bitmap;
        Handler handler = dialog.uiHandler;
        if (handler != null) {
            Message uiMsg = handler.obtainMessage();
            uiMsg.what = 9;
            dialog.uiHandler.sendMessage(uiMsg);
        }
    }
}
