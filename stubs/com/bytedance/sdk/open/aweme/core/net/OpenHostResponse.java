/* Stand-in for the Douyin Open SDK (com.bytedance.sdk.open.*, not served by a registry): one HTTP answer. */
package com.bytedance.sdk.open.aweme.core.net;

public class OpenHostResponse {
    public final String url;
    public final int code;
    public final String message;
    public final OpenResponseBody body;

    public OpenHostResponse(String url, int code, String message, OpenResponseBody body) {
        this.url = url;
        this.code = code;
        this.message = message;
        this.body = body;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }
}
