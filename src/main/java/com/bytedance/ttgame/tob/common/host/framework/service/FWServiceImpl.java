package com.bytedance.ttgame.tob.common.host.framework.service;

/**
 * FWService of this program; the permission settings start from their defaults.
 */
public class FWServiceImpl implements FWService {
    private final PermissionSettings permissionSettings = new PermissionSettings();

    @Override
    public PermissionSettings getPermissionSettings() {
        return permissionSettings;
    }
}
