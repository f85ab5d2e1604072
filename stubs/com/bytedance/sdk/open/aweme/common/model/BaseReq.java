/* Stand-in for the Douyin Open SDK (com.bytedance.sdk.open.*, not served by a registry): the base of a request sent to the Douyin app. */
package com.bytedance.sdk.open.aweme.common.model;

import android.os.Bundle;

public abstract class BaseReq {
    public Bundle extras;

    public abstract int getType();
}
