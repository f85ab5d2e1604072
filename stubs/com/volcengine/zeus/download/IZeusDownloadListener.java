// Stand-in for Volcengine Zeus (plugin framework, not served): progress of a plugin download.
package com.volcengine.zeus.download;

public interface IZeusDownloadListener {
    void onStart();

    void onProgress(long curBytes, long totalBytes);

    void onSuccess(String savePath, String fileName, long downloadTime);

    void onFailed(Throwable throwable, int code, String message);
}
