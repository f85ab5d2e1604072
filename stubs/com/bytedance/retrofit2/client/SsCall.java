// Stand-in for Bytedance TTNet retrofit2 (network client, not served): one prepared HTTP exchange.
package com.bytedance.retrofit2.client;

import java.io.IOException;

public interface SsCall {
    Response execute() throws IOException;

    void cancel();
}
