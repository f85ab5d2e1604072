/* Stand-in for the Douyin Open SDK (com.bytedance.sdk.open.*, not served by a registry): one HTTP request. */
package com.bytedance.sdk.open.aweme.core.net;

import java.util.Map;

public class OpenHostRequest {
    public final String method;
    public final String url;
    public final Map<String, String> headers;
    public final String contentType;
    public final byte[] body;

    public OpenHostRequest(String method, String url, Map<String, String> headers, String contentType, byte[] body) {
        this.method = method;
        this.url = url;
        this.headers = headers;
        this.contentType = contentType;
        this.body = body;
    }
}
