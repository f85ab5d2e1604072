/* Stand-in for Bytedance's retrofit2 HTTP client (com.bytedance.retrofit2, not served by a registry); members the project calls: sees each request of a retrofit on its way out and its answer on the way back. */
package com.bytedance.retrofit2.intercept;

import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Request;

public interface Interceptor {
    SsResponse intercept(Chain chain);

    interface Chain {
        Request request();

        SsResponse proceed(Request request);
    }
}
