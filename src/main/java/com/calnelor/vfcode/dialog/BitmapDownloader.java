/*
 * Runnable that downloads two images over HTTP one after the other, decodes each into a Bitmap,
 * writes them onto the given CaptchaDialog and then posts message 8 to that dialog's handler. Each
 * download fails on its own: an exception is printed, the matching field is set to null, and the
 * message is still sent.
 */
package com.calnelor.vfcode.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Use a child thread to download bitmap data.
 *
 */
public final class BitmapDownloader implements Runnable {
    /**
     * Dialog that receives both bitmaps and whose handler gets the completion message.
     */
    public final CaptchaDialog fetcher;
    public final String wordUrl;
    public final String bgUrl;

    public BitmapDownloader(CaptchaDialog captchaFetcher, String wordUrl, String bgUrl) {
        fetcher = captchaFetcher;
        this.wordUrl = wordUrl;
        this.bgUrl = bgUrl;
    }

    @Override
    public void run() {
        HttpURLConnection connection;
        InputStream inputStream;
        BufferedInputStream bufferedInputStream;
        int size;

        Bitmap wordBitmap = null;
        try {
            connection = (HttpURLConnection) new URL(wordUrl).openConnection();
            size = connection.getContentLength();
            connection.connect();
            inputStream = connection.getInputStream();
            // getContentLength returns -1 when the length is unknown, so the buffer falls back to
            // 8192 bytes; a known length sizes the buffer to the whole image.
            bufferedInputStream = new BufferedInputStream(inputStream, size > 0 ? size : 8192);
            wordBitmap = BitmapFactory.decodeStream(bufferedInputStream);
            bufferedInputStream.close();
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The image from wordUrl goes into backgroundBitmap, which is null if its download or
        // decode failed.
        fetcher.backgroundBitmap = wordBitmap;

        Bitmap bgBitmap = null;
        try {
            connection = (HttpURLConnection) new URL(bgUrl).openConnection();
            size = connection.getContentLength();
            connection.connect();
            inputStream = connection.getInputStream();
            bufferedInputStream = new BufferedInputStream(inputStream, size > 0 ? size : 8192);
            bgBitmap = BitmapFactory.decodeStream(bufferedInputStream);
            bufferedInputStream.close();
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The image from bgUrl goes into captchaBitmap, which is also null on failure.
        fetcher.captchaBitmap = bgBitmap;

        // Both fields are set before the message is sent, so the receiver of 8 sees both results;
        // nothing is sent when the handler is null.
        if (null != fetcher.handler) {
            Message message = fetcher.handler.obtainMessage();
            message.what = 8;
            fetcher.handler.sendMessage(message);
        }
    }
}
