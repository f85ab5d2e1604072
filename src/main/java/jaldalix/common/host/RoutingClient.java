/*
 * Acts as a retrofit Client by handing each request to the HostClient that
 * HostClientManager.findClient chooses from the stored context and the request URL, and returns
 * null when none is found.
 */
package jaldalix.common.host;

import android.content.Context;

import com.bytedance.retrofit2.client.Client;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.client.SsCall;

public class RoutingClient implements Client {
    private Context mContext;

    @Deprecated
    public RoutingClient(Context context) {
        mContext = context;
    }

    @Override
    public SsCall newSsCall(com.bytedance.retrofit2.client.Request request) {
        HostClient hc = HostClientManager.findClient(mContext, request.getUrl());
        if (hc != null) {
            return hc.newSsCall(request);
        } else {
            // no client matches this URL
            return null;
        }
    }
}
