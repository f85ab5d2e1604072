package com.bytedance.ttgame.tob.common.host.framework.download;

/**
 * Asked before a download starts: true stops it.
 */
public interface DownloaderInterceptor {
    boolean intercept();
}
