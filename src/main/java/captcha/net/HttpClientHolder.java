package captcha.net;

import com.calnelor.ykhttp.okhttp3.OkHttpClient;

public final class HttpClientHolder {
    public static HttpClientHolder instance;
    public final OkHttpClient client;

    {
        client = ClientBuilder.createBuilder().build();
    }
}
