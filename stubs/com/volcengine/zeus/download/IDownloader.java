// Stand-in for Volcengine Zeus (plugin framework, not served): the host's plugin downloader.
package com.volcengine.zeus.download;

import android.content.Context;

import java.util.List;

public interface IDownloader {
    void download(Context appContext, String downloadUrl, String fileName, boolean deleteIfExist, String saveDir,
                  int needRetryCount, String fileMd5, List<String> backUpUrls,
                  IZeusDownloadListener downloadListener, IZeusDownloadInterceptor downloadInterceptor);

    interface Provider {
        IDownloader provideDownloader();
    }
}
