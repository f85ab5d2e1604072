package com.calnelor.ykinstall.model;

/**
 * The device facts of one install report, filled by YkDataUtils and sent by HttpUtils.
 */
public class InstallModel {
    public String channelBlock;
    public int systemType;
    public String systemVersion;
    public String language;
    public int heightDp;
    public int widthDp;
    public int cpuCount;
    public int timezoneOffset;
    public String timezone;
    public float pixelDensity;
    public long apkInstallTime;
    public String manufacturer;
    public String phoneModel;
    public String internalIp;
    public int timeMode;
    public int colorMode;
    public int batteryLevel;
    public int batteryMode;
    public String deviceId;
}
