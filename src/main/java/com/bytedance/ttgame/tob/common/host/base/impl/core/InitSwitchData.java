package com.bytedance.ttgame.tob.common.host.base.impl.core;

/**
 * Answer of the init-switch request: whether the SDK may init, and why not.
 */
public class InitSwitchData {
    public boolean osdkStatus = true;
    public String osdkStatusOffReason;

    public boolean enableOsdkInit() {
        return osdkStatus;
    }

    public String getOsdkStatusOffReason() {
        return osdkStatusOffReason;
    }
}
