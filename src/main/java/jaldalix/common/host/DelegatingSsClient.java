/*
 * Client that picks a HostClient for each request by passing the stored Context and the request
 * URL to HostClientManager.findClient, then lets that client build the call.
 */
package jaldalix.common.host;

import android.content.Context;

import com.bytedance.retrofit2.client.Client;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.client.SsCall;

/**
 * 封装类；负责根据请求的url选取合适的client
 */
public class DelegatingSsClient implements Client {

    private Context mContext;

    @Deprecated
    public DelegatingSsClient(Context context){
        mContext = context;
    }

    @Override
    public SsCall newSsCall(Request request) {
        HostClient commonClient = HostClientManager.findClient(mContext, request.getUrl());
        if (commonClient != null) {
            return commonClient.newSsCall(request);
        }
        // When no client matches the URL, null is returned instead of a call, so callers must
        // handle a missing call.
        return null;
    }
}
