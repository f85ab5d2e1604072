// Stand-in for Volcengine Zeus (plugin framework, not served): one plugin in a plugin info answer.
package com.volcengine.zeus.download;

public class PluginDownloadBean {
    public String mPackageName;
    public int mVersionCode;
    public int mErrorCode;
    public String mCustomMsg;
    public String extraInfo;

    @Override
    public String toString() {
        return "PluginDownloadBean{" + mPackageName + ":" + mVersionCode + ", error=" + mErrorCode + ", customMsg=" + mCustomMsg + "}";
    }
}
