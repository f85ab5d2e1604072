package com.bytedance.ttgame.tob.common.host.api.callback;

/**
 * Result of GBCommonSDK.init: one of the two is called per init.
 */
public interface InitCallback {
    void onSuccess();

    void onFailed(int code, String message);
}
