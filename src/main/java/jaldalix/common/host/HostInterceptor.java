package jaldalix.common.host;

import android.net.Uri;

import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.intercept.Interceptor;

/**
 * Sends the SDK's requests to the host set by the system property "jaldalix.host" (scheme, host
 * and port, e.g. http://127.0.0.1:8080) when it is set; otherwise they go where they were built.
 */
public class HostInterceptor implements Interceptor {
    @Override
    public SsResponse intercept(Chain chain) {
        Request request = chain.request();
        String host = System.getProperty("jaldalix.host");
        if (host != null && !host.isEmpty()) {
            Uri target = Uri.parse(host);
            Uri url = Uri.parse(request.getUrl()).buildUpon()
                    .scheme(target.getScheme())
                    .encodedAuthority(target.getEncodedAuthority())
                    .build();
            request = request.newBuilder().url(url.toString()).build();
        }
        return chain.proceed(request);
    }
}
