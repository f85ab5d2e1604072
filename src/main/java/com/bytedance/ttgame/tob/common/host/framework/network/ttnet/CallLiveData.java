/*
 * Wraps one network call in a LiveData that sends the request the first time the LiveData gains an
 * active observer and then emits exactly one ApiResponse. The outcome is that response on success
 * or the thrown error on failure. TTLiveDataCallAdapter (referenced here) supplies the Call
 * through the package-private constructor. The atomic started flag ensures that later activations
 * only re-deliver the stored value and never enqueue the call again.
 */
package com.bytedance.ttgame.tob.common.host.framework.network.ttnet;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.ttgame.tob.common.host.framework.network.ApiResponse;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import androidx.lifecycle.LiveData;

import java.util.concurrent.atomic.AtomicBoolean;

public class CallLiveData extends LiveData<ApiResponse<?>> {
    public static ChangeQuickRedirect changeQuickRedirect;
    final TTLiveDataCallAdapter adapter;
    final Call call;
    /**
     * Flips from false to true once and never resets, so at most one enqueue happens per instance.
     */
    AtomicBoolean started = new AtomicBoolean(false);

    CallLiveData(TTLiveDataCallAdapter adapter, Call call) {
        this.adapter = adapter;
        this.call = call;
    }

    @Override
    public void onActive() {
        // When the proxy returns a result, the method returns without running its own body,
        // including super.onActive().
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "989198897cff046b98310ab07ea76c68");
        if (proxy != null) {
            return;
        }
        super.onActive();
        // 只在第一次变为活跃时发起请求
        if (started.compareAndSet(false, true)) {
            final Callback callback = new Callback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onResponse(Call call, SsResponse response) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{call, response}, this, changeQuickRedirect, false, "3bbe04351c788b720a55d50bb2224a6d");
                    if (proxyResult != null) {
                        return;
                    }
                    // postValue is used because the callback may run off the main thread; LiveData
                    // hands the value to observers on the main thread.
                    ApiResponse<?> apiResponse = new ApiResponse<>(response);
                    CallLiveData.this.postValue(apiResponse);
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{call, t}, this, changeQuickRedirect, false, "35e6430a34a5371ac0c1affe887c315f");
                    if (proxyResult != null) {
                        return;
                    }
                    // Failures become an ApiResponse too, so observers handle one value type for
                    // both outcomes.
                    ApiResponse<?> apiResponse = new ApiResponse<Object>(t);
                    CallLiveData.this.postValue(apiResponse);
                }
            };
            call.enqueue(callback);
        }
    }
}
