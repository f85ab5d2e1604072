/* Stand-in for Tencent push (TPNS, com.tencent.android.tpush; its AAR is not served by a registry
 * reached here): see XGPushManager. */
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
