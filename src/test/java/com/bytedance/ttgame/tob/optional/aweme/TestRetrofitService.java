package com.bytedance.ttgame.tob.optional.aweme;

import androidx.lifecycle.MutableLiveData;

import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.ttgame.tob.common.host.framework.network.ApiResponse;
import com.bytedance.ttgame.tob.common.host.framework.network.IRetrofit;
import com.bytedance.ttgame.tob.common.host.framework.network.IRetrofitService;
import com.google.gson.Gson;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * For the tests: the host's network factory (IRetrofitService), whose TTRetrofit implementation is
 * not in the build yet (README "Files left out"). It does what the API interfaces' annotations say
 * over HttpURLConnection (JSON body with Gson, header, query) and answers with LiveData<ApiResponse>.
 */
final class TestRetrofitService implements IRetrofitService {
    private final Gson gson = new Gson();

    @Override
    public IRetrofit getRetrofit(String baseUrl) {
        return new IRetrofit() {
            @Override
            public <T> T create(Class<T> api) {
                return api.cast(Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api},
                        (proxy, method, args) -> {
                            MutableLiveData<ApiResponse<Object>> live = new MutableLiveData<>();
                            Type bodyType = ((ParameterizedType) ((ParameterizedType) method.getGenericReturnType())
                                    .getActualTypeArguments()[0]).getActualTypeArguments()[0];
                            String path = method.getAnnotation(POST.class).value();
                            new Thread(() -> live.postValue(post(baseUrl + path, method.getParameterAnnotations(), args, bodyType))).start();
                            return live;
                        }));
            }
        };
    }

    private ApiResponse<Object> post(String url, Annotation[][] annotations, Object[] args, Type bodyType) {
        try {
            String body = "";
            StringBuilder query = new StringBuilder();
            List<String[]> headers = new ArrayList<>();
            for (int i = 0; i < args.length; i++) {
                for (Annotation a : annotations[i]) {
                    if (a instanceof Body) {
                        body = gson.toJson(args[i]);
                    } else if (a instanceof Query) {
                        query.append(query.length() == 0 ? "?" : "&").append(((Query) a).value()).append('=')
                                .append(URLEncoder.encode(String.valueOf(args[i]), "UTF-8"));
                    } else if (a instanceof com.bytedance.retrofit2.http.Header) {
                        headers.add(new String[]{((com.bytedance.retrofit2.http.Header) a).value(), String.valueOf(args[i])});
                    }
                }
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url + query).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            for (String[] h : headers) {
                conn.setRequestProperty(h[0], h[1]);
            }
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            List<Header> responseHeaders = new ArrayList<>();
            for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                if (e.getKey() != null) {
                    responseHeaders.add(new Header(e.getKey(), e.getValue().get(0)));
                }
            }
            Response raw = new Response(url, code, conn.getResponseMessage(), responseHeaders);
            try (InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                return new ApiResponse<>(SsResponse.success(gson.fromJson(text, bodyType), raw));
            }
        } catch (Exception e) {
            return new ApiResponse<>(e);
        }
    }
}
