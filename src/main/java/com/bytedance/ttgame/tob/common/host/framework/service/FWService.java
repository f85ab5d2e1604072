package com.bytedance.ttgame.tob.common.host.framework.service;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;

/**
 * Framework settings for the host's helpers.
 */
public interface FWService extends IService {
    PermissionSettings getPermissionSettings();

    class PermissionSettings {
        /**
         * On target SDK 30+, leave out WRITE_EXTERNAL_STORAGE from permission requests.
         */
        public boolean target30Compat;

        public boolean getTarget30Compat() {
            return target30Compat;
        }
    }
}
