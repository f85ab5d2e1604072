/* Stand-in for Bytedance's retrofit2 HTTP client (com.bytedance.retrofit2, not served by a registry); members the project calls: the HTTP engine under a retrofit. */
package com.bytedance.retrofit2.client;

public interface Client {
    SsCall newSsCall(Request request) throws java.io.IOException;

    interface Provider {
        Client get();
    }
}
