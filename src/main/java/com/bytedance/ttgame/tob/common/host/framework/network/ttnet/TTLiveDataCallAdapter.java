package com.bytedance.ttgame.tob.common.host.framework.network.ttnet;

import androidx.lifecycle.LiveData;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.CallAdapter;
import com.bytedance.ttgame.tob.common.host.framework.network.ApiResponse;

import java.lang.reflect.Type;

/**
 * Adapts an API call to a LiveData that runs it when first observed.
 */
public class TTLiveDataCallAdapter implements CallAdapter<LiveData<ApiResponse<?>>> {
    private final Type responseType;

    public TTLiveDataCallAdapter(Type responseType) {
        this.responseType = responseType;
    }

    @Override
    public Type responseType() {
        return responseType;
    }

    @Override
    public <R> LiveData<ApiResponse<?>> adapt(Call<R> call) {
        return new CallLiveData(this, call);
    }
}
