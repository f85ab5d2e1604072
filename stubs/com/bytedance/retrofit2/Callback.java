/* Stand-in for Bytedance's retrofit2 HTTP client (com.bytedance.retrofit2, not served by a registry); members the project calls: the answer or the failure of an enqueued call. */
package com.bytedance.retrofit2;

public interface Callback<T> {
    void onResponse(Call<T> call, SsResponse<T> response);

    void onFailure(Call<T> call, Throwable t);
}
