/* Stand-in for the Douyin Open SDK (com.bytedance.sdk.open.*, not served by a registry): the host app's information the SDK sends with its requests. */
package com.bytedance.sdk.open.aweme.core;

import android.util.SparseArray;

public interface OpenHostInfoService {
    String getAppName();

    String getUpdateVersionCode();

    String getAppId();

    String getDeviceId();

    String getVersionCode();

    String getInstallId();

    String getVersionName();

    String getChannel();

    SparseArray<String> extraInfo();
}
