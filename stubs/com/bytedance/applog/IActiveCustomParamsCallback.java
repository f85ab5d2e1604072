// Stand-in for Bytedance AppLog (the analytics SDK, not served): extra params the host adds to the activation request.
package com.bytedance.applog;

import java.util.Map;

public interface IActiveCustomParamsCallback {
    Map<String, String> getParams();
}
