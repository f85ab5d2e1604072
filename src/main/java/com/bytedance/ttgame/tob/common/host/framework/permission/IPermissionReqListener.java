package com.bytedance.ttgame.tob.common.host.framework.permission;

/**
 * Result of a permission request: whether all were granted, and each permission's result.
 */
public interface IPermissionReqListener {
    void onPermissionRequest(boolean isAllGranted, String[] permissions, int[] grantResults);
}
