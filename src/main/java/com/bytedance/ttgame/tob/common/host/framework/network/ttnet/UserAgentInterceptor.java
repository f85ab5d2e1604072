/*
 * Adds a User-Agent header to every outgoing request and then passes the rebuilt request down the
 * chain. The header joins the package name and app version given at construction with the platform
 * http.agent system property. TTRetrofitFactory installs one of these per client.
 */
package com.bytedance.ttgame.tob.common.host.framework.network.ttnet;

import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class UserAgentInterceptor implements Interceptor {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final String packageName;
    private final String appVersion;
    private static String version;

    public UserAgentInterceptor(String packageName, String appVersion) {
        this.packageName = packageName;
        this.appVersion = appVersion;
    }

    @Override
    public SsResponse intercept(Chain chain) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{chain}, this, changeQuickRedirect, false, "c810a191529d339f9fb4daecf4e04f6c");
        if (proxy != null) {
            return (SsResponse) proxy.result;
        }
        Request request = chain.request();
        List<Header> oldHeaders = request.getHeaders();
        // A new list is built from the old headers, so this method itself never modifies the
        // incoming request's header list.
        List<Header> newHeaders = new ArrayList<>(oldHeaders);
        // With packageName a.b, appVersion 1.0 and http.agent X, the header reads a.b/1.0 X;
        // connection/okhttp; and a null property prints as null.
        String userAgent = packageName + "/" + appVersion + " " + System.getProperty("http.agent") + "; connection/okhttp;";
        // The header is appended, not replaced, so any User-Agent already on the request is also
        // kept.
        newHeaders.add(new Header("User-Agent", userAgent));
        request = request.newBuilder().headers(newHeaders).build();
        return chain.proceed(request);
    }
}
