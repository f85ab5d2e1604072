package com.obvivex.analyticssdk.action;

import android.content.Context;

/**
 * Makes the SDK's requests by type: 1 uploads a packed batch, 4 looks up the collector's address.
 */
public class ActionService {
    public static final int TYPE_UPLOAD = 1;
    public static final int TYPE_IP_LOOKUP = 4;

    public static ActionSupport getAction(Context context, int type) {
        if (type != TYPE_UPLOAD && type != TYPE_IP_LOOKUP) {
            throw new IllegalArgumentException("unknown action type " + type);
        }
        return new ActionSupport(context.getApplicationContext(), type);
    }
}
