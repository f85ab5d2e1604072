/*
 * Builds Retrofit clients from process-wide static settings. The settings are the package name and
 * app version from init() and two lists of interceptor factories registered through
 * addInterceptorFactory(). createCompatibleRetrofit() reads these at build time, so registrations
 * made after a client is built do not reach that client. Each build adds Gson conversion, LiveData
 * call adaptation and the HttpExecutor. Interceptors are added in a fixed order: pre factories,
 * then HostInterceptor and UserAgentInterceptor, then the remaining factories.
 */
package com.bytedance.ttgame.tob.common.host.framework.network.ttnet;

import com.bytedance.retrofit2.Retrofit;
import com.bytedance.retrofit2.client.Client;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.bytedance.ttgame.tob.common.host.framework.callback.IFactory;
import com.bytedance.ttnet.retrofit.SsRetrofitClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import jaldalix.common.host.GsonConverter;
import jaldalix.common.host.HttpExecutor;
import jaldalix.common.host.HostInterceptor;

import java.util.ArrayList;
import java.util.List;

public final class TTRetrofitFactory {
    private static final String TAG = "TTRetrofitFactory";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Factories added with isPreFactory true; their interceptors come before HostInterceptor.
     */
    private static final List<IFactory<? extends Interceptor>> sPreInterceptorFactories = new ArrayList<>();
    /**
     * Factories added with isPreFactory false; their interceptors come after UserAgentInterceptor.
     */
    private static final List<IFactory<? extends Interceptor>> sInterceptorFactories = new ArrayList<>();
    private static final Gson sGson = new GsonBuilder().create();
    /**
     * Stays null until init runs; string concatenation then puts the text null into the User-Agent
     * built by UserAgentInterceptor.
     */
    private static String packageName;
    private static String appVersion;

    /**
     * Only affects clients built after the call, because the values are copied into each
     * UserAgentInterceptor at build time.
     */
    public static void init(String packageName, String appVersion) {
        TTRetrofitFactory.packageName = packageName;
        TTRetrofitFactory.appVersion = appVersion;
    }

    public static Retrofit createCompatibleRetrofit(String endpoint) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{endpoint}, null, changeQuickRedirect, true, "7dcbe6a7b4298217961cd3a446e7562e");
        if (proxy != null) {
            return (Retrofit) proxy.result;
        }
        Retrofit.Builder builder = new Retrofit.Builder();
        builder
                .addConverterFactory(GsonConverter.create(sGson))
                .addCallAdapterFactory(TTLiveDataAdapterFactory.create());
        // The endpoint is the base URL that service method paths resolve against.
        builder.httpExecutor(new HttpExecutor()).setEndpoint(endpoint);
        List<IFactory<? extends Interceptor>> preInterceptors = sPreInterceptorFactories;
        ALogger.i(TAG, "sPreInterceptorFactories size = " + preInterceptors.size() + " , sInterceptorFactories size = " + sInterceptorFactories.size());
        // Each factory's create() runs once per build, so every Retrofit gets its own interceptor
        // instances.
        for (IFactory<? extends Interceptor> factory : preInterceptors) {
            builder.addInterceptor(factory.create());
        }
        // Placing these between the two registered groups keeps the order pre factories,
        // HostInterceptor, UserAgentInterceptor, then the remaining factories.
        builder.addInterceptor(new HostInterceptor()).addInterceptor(new UserAgentInterceptor(packageName, appVersion));
        for (IFactory<? extends Interceptor> factory : sInterceptorFactories) {
            builder.addInterceptor(factory.create());
        }
        // The provider creates a new SsRetrofitClient each time get() is called, rather than
        // storing one.
        builder.client(
                new Client.Provider() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public Client get() {
                        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "28bad291a4760da711bf0aa94013da0a");
                        if (proxyResult != null) {
                            return (Client) proxyResult.result;
                        }
                        return new SsRetrofitClient();
                    }
                }
        );

        return builder.build();
    }

    /**
     * There is no duplicate check, so registering the same factory twice adds its interceptor
     * twice to every later build.
     */
    public static void addInterceptorFactory(IFactory<? extends Interceptor> interceptor, boolean isPreFactory) {
        if (PatchProxy.proxy(new Object[]{interceptor, new Byte(isPreFactory ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, "9afbb036f62cd384b9a34e319a4e7568") != null) {
            return;
        }
        if (isPreFactory) {
            sPreInterceptorFactories.add(interceptor);
        } else {
            sInterceptorFactories.add(interceptor);
        }
    }
}
