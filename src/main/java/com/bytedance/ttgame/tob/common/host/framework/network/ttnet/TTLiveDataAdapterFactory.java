/*
 * Supplies the call-adapter factory that lets service methods declare the return type
 * LiveData<ApiResponse<T>>. get() unwraps that type to T and hands it to a TTLiveDataCallAdapter.
 * It returns null for other return types and throws when LiveData wraps anything other than a
 * parameterized ApiResponse. For example, LiveData<ApiResponse<User>> yields body type User.
 */
package com.bytedance.ttgame.tob.common.host.framework.network.ttnet;

import com.bytedance.retrofit2.CallAdapter;
import com.bytedance.retrofit2.Retrofit;
import com.bytedance.ttgame.tob.common.host.framework.network.ApiResponse;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import androidx.lifecycle.LiveData;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TTLiveDataAdapterFactory extends CallAdapter.Factory {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static TTLiveDataAdapterFactory create() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "7e805d5fb3e7e58f25f3c46c43cab7e2");
        if (proxy != null) {
            return (TTLiveDataAdapterFactory) proxy.result;
        }
        return new TTLiveDataAdapterFactory();
    }

    @Override
    public CallAdapter<?> get(Type type, Annotation[] annotations, Retrofit retrofit) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{type, annotations, retrofit}, this, changeQuickRedirect, false, "d4a1e2b295e72578bcd28ab8732914ae");
        if (proxy != null) {
            return (CallAdapter) proxy.result;
        }
        // Null means this factory does not handle the type, so non-LiveData return types are left
        // to other registered adapter factories.
        if (getRawType(type) != LiveData.class) {
            return null;
        }
        // The cast assumes LiveData carries a type argument; a raw LiveData return type would fail
        // here with a ClassCastException.
        Type observableType = getParameterUpperBound(0, (ParameterizedType) type);
        Class<?> rawObservableType = getRawType(observableType);
        if (rawObservableType != ApiResponse.class) {
            throw new IllegalArgumentException("type must be a resource");
        }
        // A raw ApiResponse gives no body type to extract, so it is rejected.
        if (!(observableType instanceof ParameterizedType)) {
            throw new IllegalArgumentException(
                    "resource must be parameterized");
        }
        // This is the inner type argument, e.g. User in ApiResponse<User>, which the adapter uses
        // when converting the body.
        Type bodyType = getParameterUpperBound(0, (ParameterizedType) observableType);
        return new TTLiveDataCallAdapter(bodyType);
    }
}
