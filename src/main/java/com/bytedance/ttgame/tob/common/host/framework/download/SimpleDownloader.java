package com.bytedance.ttgame.tob.common.host.framework.download;

import com.bytedance.ttgame.tob.common.host.framework.network.AppExecutors;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads one file over HTTP on the network executor: the main URL, then each backup URL,
 * each tried 1 + retryCount times.
 */
public class SimpleDownloader {
    public static void startDownload(final DownloaderInitConfig config) {
        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                download(config);
            }
        });
    }

    static void download(DownloaderInitConfig config) {
        DownloaderInfo info = new DownloaderInfo(config.saveDir, config.fileName);
        DownloaderListener listener = config.listener;
        if (config.interceptor != null && config.interceptor.intercept()) {
            if (listener != null) {
                listener.onFail(info, new DownloaderException(-2, "intercepted"));
            }
            return;
        }
        if (listener != null) {
            listener.onStart(info);
        }
        long start = System.currentTimeMillis();
        List<String> urls = new ArrayList<>();
        urls.add(config.url);
        urls.addAll(config.backUrls);
        DownloaderException last = new DownloaderException(-1, "no url");
        for (String url : urls) {
            for (int i = 0; i <= config.retryCount; i++) {
                try {
                    fetch(url, new File(config.saveDir, config.fileName), info, listener);
                    info.downloadTime = System.currentTimeMillis() - start;
                    if (listener != null) {
                        listener.onSuccess(info);
                    }
                    return;
                } catch (DownloaderException e) {
                    last = e;
                } catch (Exception e) {
                    last = new DownloaderException(-1, String.valueOf(e));
                }
            }
        }
        if (listener != null) {
            listener.onFail(info, last);
        }
    }

    private static void fetch(String url, File target, DownloaderInfo info, DownloaderListener listener) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new DownloaderException(code, "http " + code);
            }
            info.totalBytes = connection.getContentLengthLong();
            info.curBytes = 0;
            target.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    info.curBytes += n;
                    if (listener != null) {
                        listener.onProgress(info);
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
