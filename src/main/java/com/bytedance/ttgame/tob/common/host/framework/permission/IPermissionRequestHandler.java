package com.bytedance.ttgame.tob.common.host.framework.permission;

/**
 * A host that asks for permissions itself; true means it took the request.
 */
public interface IPermissionRequestHandler {
    boolean requestPermission(String[] permissions, IPermissionReqListener callback);
}
