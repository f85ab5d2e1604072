// Stand-in for Bytedance TTNet retrofit2 (network client, not served): one call of an API method.
package com.bytedance.retrofit2;

public interface Call<T> {
    SsResponse<T> execute() throws Exception;

    void enqueue(Callback<T> callback);

    void cancel();
}
