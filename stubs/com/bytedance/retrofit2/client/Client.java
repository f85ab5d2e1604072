// Stand-in for Bytedance TTNet retrofit2 (network client, not served): the HTTP engine.
package com.bytedance.retrofit2.client;

import java.io.IOException;

public interface Client {
    SsCall newSsCall(Request request) throws IOException;

    interface Provider {
        Client get();
    }
}
