/*
 * Returns an OkHttp client builder with ten-second read, write and connect timeouts and a
 * RequestInterceptor, so callers can still adjust it before building.
 */
package captcha.net;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

public abstract class ClientBuilder {
    public static OkHttpClient.Builder createBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .connectTimeout(10L, TimeUnit.SECONDS)
                .followRedirects(false)
                .followSslRedirects(false);

        builder.addInterceptor(new RequestInterceptor());
        return builder;
    }
}
