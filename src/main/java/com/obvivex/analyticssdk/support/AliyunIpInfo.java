/*
 * Keeps one lazily created, process-wide instance whose mutable string map callers fetch with
 * getInstance and then read or fill in place.
 */
package com.obvivex.analyticssdk.support;

import java.util.HashMap;
import java.util.Map;

public class AliyunIpInfo {

    private Map<String, String> hostParams = new HashMap<String, String>();

    private static AliyunIpInfo instance = null;

    private AliyunIpInfo() {
    }

    public static AliyunIpInfo getInstance() {
        if (instance == null)
            instance = new AliyunIpInfo();
        return instance;
    }

    public Map<String, String> getHostParams() {
        return hostParams;
    }

}
