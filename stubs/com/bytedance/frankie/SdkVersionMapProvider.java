/* Stand-in for Bytedance Frankie, the hot-fix (patch) library (not served by a registry): the SDK names and versions a patch may target. */
package com.bytedance.frankie;

import java.util.Map;

public interface SdkVersionMapProvider {
    Map<String, String> getSdkVersionMap();
}
