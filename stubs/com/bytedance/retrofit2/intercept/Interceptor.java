// Stand-in for Bytedance TTNet retrofit2 (network client, not served): a step of the request chain.
package com.bytedance.retrofit2.intercept;

import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Request;

public interface Interceptor {
    SsResponse intercept(Chain chain);

    interface Chain {
        Request request();

        /** I/O errors come back as java.io.UncheckedIOException. */
        SsResponse proceed(Request request);
    }
}
