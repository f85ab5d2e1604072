package u20a8u20b1u20aau20acua4u20a8;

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
    public final CaptchaFetcher fetcher;
    public final String wordUrl;
    public final String bgUrl;

    public BitmapDownloader(CaptchaFetcher captchaFetcher, String wordUrl, String bgUrl) {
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
            // Uses the content length as buffer size; an unknown length (-1) makes this
            // constructor throw, leaving the bitmap null.
            bufferedInputStream = new BufferedInputStream(inputStream, size);
            wordBitmap = BitmapFactory.decodeStream(bufferedInputStream);
            bufferedInputStream.close();
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        fetcher.wordBitmap = wordBitmap;

        Bitmap bgBitmap = null;
        try {
            connection = (HttpURLConnection) new URL(bgUrl).openConnection();
            size = connection.getContentLength();
            connection.connect();
            inputStream = connection.getInputStream();
            bufferedInputStream = new BufferedInputStream(inputStream, size);
            bgBitmap = BitmapFactory.decodeStream(bufferedInputStream);
            bufferedInputStream.close();
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        fetcher.bgBitmap = bgBitmap;

        // Message 8 is sent even when one or both bitmaps are null, so the receiver has to handle
        // missing images.
        if (null != fetcher.handler) {
            Message message = fetcher.handler.obtainMessage();
            message.what = 8;
            fetcher.handler.sendMessage(message);
        }
    }
}
