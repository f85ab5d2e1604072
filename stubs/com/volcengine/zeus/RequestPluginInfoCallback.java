// Stand-in for Volcengine Zeus (plugin framework, not served): answer of a plugin info request.
package com.volcengine.zeus;

import com.volcengine.zeus.download.PluginDownloadBean;

import java.util.List;

public interface RequestPluginInfoCallback {
    void onResult(List<PluginDownloadBean> result);
}
