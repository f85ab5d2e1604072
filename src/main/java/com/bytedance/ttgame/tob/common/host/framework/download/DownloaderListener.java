package com.bytedance.ttgame.tob.common.host.framework.download;

/**
 * Progress of one SimpleDownloader download; called on the download thread.
 */
public interface DownloaderListener {
    void onStart(DownloaderInfo info);

    void onProgress(DownloaderInfo info);

    void onSuccess(DownloaderInfo info);

    void onFail(DownloaderInfo info, DownloaderException exception);
}
