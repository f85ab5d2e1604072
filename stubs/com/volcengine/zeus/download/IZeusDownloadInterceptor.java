// Stand-in for Volcengine Zeus (plugin framework, not served): lets the host stop a download.
package com.volcengine.zeus.download;

public interface IZeusDownloadInterceptor {
    boolean intercept();
}
