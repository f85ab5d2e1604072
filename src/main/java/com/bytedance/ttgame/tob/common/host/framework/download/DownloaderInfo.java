package com.bytedance.ttgame.tob.common.host.framework.download;

/**
 * State of one download.
 */
public class DownloaderInfo {
    long curBytes;
    long totalBytes;
    final String savePath;
    final String fileName;
    long downloadTime;

    DownloaderInfo(String savePath, String fileName) {
        this.savePath = savePath;
        this.fileName = fileName;
    }

    public long getCurBytes() {
        return curBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getFileName() {
        return fileName;
    }

    public long getDownloadTime() {
        return downloadTime;
    }
}
