/* Stand-in for Bytedance's retrofit2 HTTP client (com.bytedance.retrofit2, not served by a registry): makes API objects
   from interfaces annotated with GET/POST, Query, Header and Body; a call runs the interceptors in order, then the
   client, and converts the answer's body with the first converter factory that takes its type. */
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
import java.util.concurrent.atomic.AtomicBoolean;

public final class Retrofit {
    private final String endpoint;
    private final List<Converter.Factory> converterFactories;
    private final List<CallAdapter.Factory> callAdapterFactories;
    private final List<Interceptor> interceptors;
    private final Executor httpExecutor;
    private final Client.Provider clientProvider;

    private Retrofit(Builder b) {
        endpoint = b.endpoint;
        converterFactories = Collections.unmodifiableList(new ArrayList<>(b.converterFactories));
        callAdapterFactories = Collections.unmodifiableList(new ArrayList<>(b.callAdapterFactories));
        interceptors = Collections.unmodifiableList(new ArrayList<>(b.interceptors));
        httpExecutor = b.httpExecutor;
        clientProvider = b.clientProvider;
    }

    public String endpoint() {
        return endpoint;
    }

    public List<Interceptor> interceptors() {
        return interceptors;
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

    private Object invoke(Method method, Object[] args) throws Exception {
        Type returnType = method.getGenericReturnType();
        CallAdapter<?> adapter = null;
        for (CallAdapter.Factory factory : callAdapterFactories) {
            adapter = factory.get(returnType, method.getAnnotations(), this);
            if (adapter != null) {
                break;
            }
        }
        Type responseType;
        if (adapter != null) {
            responseType = adapter.responseType();
        } else if (method.getReturnType() == Call.class && returnType instanceof ParameterizedType) {
            responseType = ((ParameterizedType) returnType).getActualTypeArguments()[0];
        } else {
            throw new IllegalArgumentException("no call adapter for " + returnType + " of " + method);
        }
        RealCall<Object> call = new RealCall<>(buildRequest(method, args), responseType, method.getAnnotations());
        return adapter != null ? adapter.adapt(call) : call;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Request buildRequest(Method method, Object[] args) throws Exception {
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
        StringBuilder url = new StringBuilder(join(endpoint, path));
        List<Header> headers = new ArrayList<>();
        TypedOutput body = null;
        Annotation[][] paramAnnotations = method.getParameterAnnotations();
        Type[] paramTypes = method.getGenericParameterTypes();
        boolean hasQuery = url.indexOf("?") >= 0;
        for (int i = 0; i < args.length; i++) {
            for (Annotation a : paramAnnotations[i]) {
                if (a instanceof Query && args[i] != null) {
                    url.append(hasQuery ? '&' : '?').append(URLEncoder.encode(((Query) a).value(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(String.valueOf(args[i]), "UTF-8"));
                    hasQuery = true;
                } else if (a instanceof com.bytedance.retrofit2.http.Header && args[i] != null) {
                    headers.add(new Header(((com.bytedance.retrofit2.http.Header) a).value(), String.valueOf(args[i])));
                } else if (a instanceof Body) {
                    if (args[i] instanceof TypedOutput) {
                        body = (TypedOutput) args[i];
                    } else {
                        for (Converter.Factory factory : converterFactories) {
                            Converter converter = factory.requestBodyConverter(paramTypes[i], paramAnnotations[i], method.getAnnotations(), this);
                            if (converter != null) {
                                body = (TypedOutput) converter.convert(args[i]);
                                break;
                            }
                        }
                        if (body == null) {
                            throw new IllegalArgumentException("no converter for the body of " + method);
                        }
                    }
                }
            }
        }
        return new Request(httpMethod, url.toString(), headers, body);
    }

    private static String join(String base, String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        if (base.endsWith("/") && path.startsWith("/")) {
            return base + path.substring(1);
        }
        if (!base.endsWith("/") && !path.startsWith("/") && !path.isEmpty()) {
            return base + "/" + path;
        }
        return base + path;
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneaky(Throwable t) throws E {
        throw (E) t;
    }

    private final class RealCall<T> implements Call<T> {
        private final Request request;
        private final Type responseType;
        private final Annotation[] annotations;
        private final AtomicBoolean executed = new AtomicBoolean();

        RealCall(Request request, Type responseType, Annotation[] annotations) {
            this.request = request;
            this.responseType = responseType;
            this.annotations = annotations;
        }

        @Override
        public Request request() {
            return request;
        }

        @SuppressWarnings("unchecked")
        @Override
        public SsResponse<T> execute() {
            if (!executed.compareAndSet(false, true)) {
                throw new IllegalStateException("Already executed");
            }
            return (SsResponse<T>) new RealChain(0, request).proceed(request);
        }

        @Override
        public void enqueue(final Callback<T> callback) {
            Runnable run = () -> {
                SsResponse<T> response;
                try {
                    response = execute();
                } catch (Throwable t) {
                    callback.onFailure(this, t);
                    return;
                }
                callback.onResponse(this, response);
            };
            if (httpExecutor != null) {
                httpExecutor.execute(run);
            } else {
                new Thread(run, "retrofit-call").start();
            }
        }

        private final class RealChain implements Interceptor.Chain {
            private final int index;
            private final Request request;

            RealChain(int index, Request request) {
                this.index = index;
                this.request = request;
            }

            @Override
            public Request request() {
                return request;
            }

            @Override
            public SsResponse proceed(Request request) {
                if (index < interceptors.size()) {
                    return interceptors.get(index).intercept(new RealChain(index + 1, request));
                }
                try {
                    Response raw = clientProvider.get().newSsCall(request).execute();
                    if (raw.getStatus() < 200 || raw.getStatus() >= 300) {
                        return SsResponse.error(raw.getBody(), raw);
                    }
                    return SsResponse.success(convert(raw.getBody()), raw);
                } catch (Throwable t) {
                    throw sneaky(t);
                }
            }

            private Object convert(TypedInput body) throws Exception {
                if (responseType == TypedInput.class) {
                    return body;
                }
                for (Converter.Factory factory : converterFactories) {
                    Converter<TypedInput, ?> converter = factory.responseBodyConverter(responseType, annotations, Retrofit.this);
                    if (converter != null) {
                        return converter.convert(body);
                    }
                }
                throw new IllegalArgumentException("no converter for " + responseType);
            }
        }
    }

    public static final class Builder {
        private String endpoint;
        private final List<Converter.Factory> converterFactories = new ArrayList<>();
        private final List<CallAdapter.Factory> callAdapterFactories = new ArrayList<>();
        private final List<Interceptor> interceptors = new ArrayList<>();
        private Executor httpExecutor;
        private Client.Provider clientProvider;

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

        public Builder httpExecutor(Executor executor) {
            this.httpExecutor = executor;
            return this;
        }

        public Builder client(Client.Provider provider) {
            this.clientProvider = provider;
            return this;
        }

        public Retrofit build() {
            if (endpoint == null) {
                throw new IllegalStateException("Endpoint may not be null.");
            }
            if (clientProvider == null) {
                throw new IllegalStateException("Client may not be null.");
            }
            return new Retrofit(this);
        }
    }
}
