/* Stand-in for Bytedance Frankie, the hot-fix (patch) library (not served by a registry): what the host tells it and the request it makes for it. */
package com.bytedance.frankie;

import android.app.Application;

public interface IFrankieConfig {
    Application getApplication();

    long getAppId();

    String getChannel();

    String getDeviceId();

    String executePatchRequest(int method, String url, byte[] body, String contentType);

    boolean isMainProcess();

    String getPatchDirName();
}
