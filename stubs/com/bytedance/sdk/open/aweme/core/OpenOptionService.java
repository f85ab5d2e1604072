/* Stand-in for the Douyin Open SDK (com.bytedance.sdk.open.*, not served by a registry): the host's common parameters, added to the SDK's requests. */
package com.bytedance.sdk.open.aweme.core;

import java.util.Map;

public interface OpenOptionService {
    Map<String, String> getCommonParams();
}
