package captcha.net;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import com.calnelor.vfcode.util.DebugFlags;

/**
 * Passes every captcha request on, logging it when the debug setting is on.
 */
public final class RequestInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (DebugFlags.enabled) {
            Log.e("vfcode", request.method() + " " + request.url());
        }
        return chain.proceed(request);
    }
}
