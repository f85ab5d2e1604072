// Stand-in for Bytedance TTNet retrofit2 (network client, not served): builds API interfaces
// whose methods (@GET/@POST with @Query and @Body parameters) run through the interceptors and
// the client; bodies are converted by the converter factories, return types by the call adapters.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Client;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

public final class Retrofit {
    private final String endpoint;
    private final List<Converter.Factory> converterFactories;
    private final List<CallAdapter.Factory> callAdapterFactories;
    private final List<Interceptor> interceptors;
    private final Client.Provider clientProvider;
    private final Executor httpExecutor;

    private Retrofit(Builder b) {
        endpoint = b.endpoint;
        converterFactories = b.converterFactories;
        callAdapterFactories = b.callAdapterFactories;
        interceptors = b.interceptors;
        clientProvider = b.clientProvider;
        httpExecutor = b.httpExecutor;
    }

    public String endpoint() {
        return endpoint;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(final Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            return invoke(method, args == null ? new Object[0] : args);
        });
    }

    private Object invoke(Method method, Object[] args) throws IOException {
        String httpMethod;
        String path;
        if (method.isAnnotationPresent(GET.class)) {
            httpMethod = "GET";
            path = method.getAnnotation(GET.class).value();
        } else if (method.isAnnotationPresent(POST.class)) {
            httpMethod = "POST";
            path = method.getAnnotation(POST.class).value();
        } else {
            throw new IllegalArgumentException("no HTTP method on " + method);
        }
        StringBuilder url = new StringBuilder(path.startsWith("http") ? path : join(endpoint, path));
        TypedOutput body = null;
        Annotation[][] paramAnnotations = method.getParameterAnnotations();
        Type[] paramTypes = method.getGenericParameterTypes();
        for (int i = 0; i < args.length; i++) {
            for (Annotation a : paramAnnotations[i]) {
                if (a instanceof Query && args[i] != null) {
                    url.append(url.indexOf("?") < 0 ? '?' : '&')
                            .append(URLEncoder.encode(((Query) a).value(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(args[i]), "UTF-8"));
                } else if (a instanceof Body) {
                    body = convertBody(paramTypes[i], paramAnnotations[i], method.getAnnotations(), args[i]);
                }
            }
        }
        Request request = new Request(httpMethod, url.toString(), Collections.<Header>emptyList(), body);
        Type returnType = method.getGenericReturnType();
        CallAdapter<?> adapter = null;
        for (CallAdapter.Factory factory : callAdapterFactories) {
            adapter = factory.get(returnType, method.getAnnotations(), this);
            if (adapter != null) {
                break;
            }
        }
        Type responseType = adapter != null ? adapter.responseType()
                : ((ParameterizedType) returnType).getActualTypeArguments()[0];
        Converter<TypedInput, ?> converter = null;
        for (Converter.Factory factory : converterFactories) {
            converter = factory.responseBodyConverter(responseType, method.getAnnotations(), this);
            if (converter != null) {
                break;
            }
        }
        HttpCall<Object> call = new HttpCall<>(request, (Converter<TypedInput, Object>) converter);
        return adapter != null ? adapter.adapt(call) : call;
    }

    @SuppressWarnings("unchecked")
    private TypedOutput convertBody(Type type, Annotation[] paramAnnotations, Annotation[] methodAnnotations, Object value) throws IOException {
        if (value instanceof TypedOutput) {
            return (TypedOutput) value;
        }
        for (Converter.Factory factory : converterFactories) {
            Converter<Object, TypedOutput> c = (Converter<Object, TypedOutput>) factory.requestBodyConverter(type, paramAnnotations, methodAnnotations, this);
            if (c != null) {
                return c.convert(value);
            }
        }
        throw new IllegalArgumentException("no body converter for " + type);
    }

    private static String join(String base, String path) {
        if (base.endsWith("/") && path.startsWith("/")) {
            return base + path.substring(1);
        }
        if (!base.endsWith("/") && !path.startsWith("/") && !path.isEmpty()) {
            return base + "/" + path;
        }
        return base + path;
    }

    private final class HttpCall<T> implements Call<T> {
        private final Request request;
        private final Converter<TypedInput, T> converter;
        private volatile com.bytedance.retrofit2.client.SsCall running;

        HttpCall(Request request, Converter<TypedInput, T> converter) {
            this.request = request;
            this.converter = converter;
        }

        @SuppressWarnings("unchecked")
        @Override
        public SsResponse<T> execute() throws Exception {
            try {
                return (SsResponse<T>) new Chain(0, request).proceed(request);
            } catch (UncheckedIOException e) {
                throw e.getCause();
            }
        }

        @Override
        public void enqueue(final Callback<T> callback) {
            httpExecutor.execute(() -> {
                SsResponse<T> response;
                try {
                    response = execute();
                } catch (Throwable t) {
                    callback.onFailure(this, t);
                    return;
                }
                callback.onResponse(this, response);
            });
        }

        @Override
        public void cancel() {
            if (running != null) {
                running.cancel();
            }
        }

        private final class Chain implements Interceptor.Chain {
            private final int index;
            private final Request request;

            Chain(int index, Request request) {
                this.index = index;
                this.request = request;
            }

            @Override
            public Request request() {
                return request;
            }

            @Override
            public SsResponse proceed(Request next) {
                if (index < interceptors.size()) {
                    return interceptors.get(index).intercept(new Chain(index + 1, next));
                }
                try {
                    running = clientProvider.get().newSsCall(next);
                    Response raw = running.execute();
                    if (raw.getStatus() < 200 || raw.getStatus() >= 300) {
                        return SsResponse.error(raw.getBody(), raw);
                    }
                    T body = converter == null || raw.getBody() == null ? null : converter.convert(raw.getBody());
                    return SsResponse.success(body, raw);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
    }

    public static final class Builder {
        private String endpoint;
        private final List<Converter.Factory> converterFactories = new ArrayList<>();
        private final List<CallAdapter.Factory> callAdapterFactories = new ArrayList<>();
        private final List<Interceptor> interceptors = new ArrayList<>();
        private Client.Provider clientProvider;
        private Executor httpExecutor;

        public Builder setEndpoint(String endpoint) {
            this.endpoint = endpoint;
            return this;
        }

        public Builder addConverterFactory(Converter.Factory factory) {
            converterFactories.add(factory);
            return this;
        }

        public Builder addCallAdapterFactory(CallAdapter.Factory factory) {
            callAdapterFactories.add(factory);
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Builder client(Client.Provider provider) {
            clientProvider = provider;
            return this;
        }

        public Builder httpExecutor(Executor executor) {
            httpExecutor = executor;
            return this;
        }

        public Retrofit build() {
            if (endpoint == null || clientProvider == null || httpExecutor == null) {
                throw new IllegalStateException("endpoint, client and httpExecutor are required");
            }
            return new Retrofit(this);
        }
    }
}
