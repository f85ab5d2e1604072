// Stand-in for Volcengine Zeus (plugin framework, not served): plugin state events.
package com.volcengine.zeus;

public interface ZeusPluginStateListener {
    void onEvent(String pkgName, int event, Object extraInfo);
}
