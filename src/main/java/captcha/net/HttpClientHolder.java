/*
 * Gives each instance its own OkHttp client, built with ClientBuilder's settings.
 */
package captcha.net;

import okhttp3.OkHttpClient;

public final class HttpClientHolder {
    public static HttpClientHolder instance;
    public final OkHttpClient client;

    {
        client = ClientBuilder.createBuilder().build();
    }
}
