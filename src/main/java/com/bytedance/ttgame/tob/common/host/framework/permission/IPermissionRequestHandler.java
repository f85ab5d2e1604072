package com.bytedance.ttgame.tob.common.host.framework.permission;

/**
 * A host's own permission flow; returning true means it took the request and answers the listener.
 */
public interface IPermissionRequestHandler {
    boolean requestPermission(String[] permissions, IPermissionReqListener listener);
}
