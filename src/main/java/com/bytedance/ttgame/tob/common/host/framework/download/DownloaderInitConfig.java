package com.bytedance.ttgame.tob.common.host.framework.download;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * What SimpleDownloader fetches: the URL (and backups), where to save it, retries, listener.
 */
public class DownloaderInitConfig {
    final Context context;
    final String url;
    final String saveDir;
    final String fileName;
    int retryCount;
    final List<String> backUrls = new ArrayList<>();
    DownloaderListener listener;
    DownloaderInterceptor interceptor;

    private DownloaderInitConfig(Context context, String url, String saveDir, String fileName) {
        this.context = context;
        this.url = url;
        this.saveDir = saveDir;
        this.fileName = fileName;
    }

    public static class Builder {
        private final DownloaderInitConfig config;

        public Builder(Context context, String url, String saveDir, String fileName) {
            config = new DownloaderInitConfig(context, url, saveDir, fileName);
        }

        public Builder withRetryCount(int retryCount) {
            config.retryCount = retryCount;
            return this;
        }

        public Builder withBackUrls(List<String> backUrls) {
            config.backUrls.addAll(backUrls);
            return this;
        }

        public Builder withDownloaderListener(DownloaderListener listener) {
            config.listener = listener;
            return this;
        }

        public Builder withDownloaderInterceptor(DownloaderInterceptor interceptor) {
            config.interceptor = interceptor;
            return this;
        }

        public DownloaderInitConfig build() {
            return config;
        }
    }
}
