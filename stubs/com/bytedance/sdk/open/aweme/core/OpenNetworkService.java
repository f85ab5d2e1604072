/* Stand-in for the Douyin Open SDK (com.bytedance.sdk.open.*, not served by a registry): the host's HTTP client that the SDK's requests go through. */
package com.bytedance.sdk.open.aweme.core;

import com.bytedance.sdk.open.aweme.core.net.OpenHostRequest;
import com.bytedance.sdk.open.aweme.core.net.OpenHostResponse;

public interface OpenNetworkService {
    OpenHostResponse execute(OpenHostRequest request);
}
