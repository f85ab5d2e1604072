/* Stand-in for TTNet's host interceptor (renamed into this package; not served by a registry). It picks hosts from the
   vendor's dispatch settings; with none served here each request goes to the host it names. */
package jaldalix.common.host;

import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.intercept.Interceptor;

public class HostInterceptor implements Interceptor {
    @Override
    public SsResponse intercept(Chain chain) {
        return chain.proceed(chain.request());
    }
}
