package com.bytedance.ttgame.tob.common.host.api.config;

/**
 * Optional package information a game hands to init.
 */
public class InitConfig {
    public String packageChannel;
    public String packageTag;
    public String extraInfo;

    public String getPackageChannel() {
        return packageChannel;
    }

    public String getPackageTag() {
        return packageTag;
    }

    public String getExtraInfo() {
        return extraInfo;
    }
}
