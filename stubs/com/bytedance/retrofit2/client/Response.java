/* Stand-in for Bytedance's retrofit2 HTTP client (com.bytedance.retrofit2, not served by a registry); members the project's ApiResponse and API interfaces use: the raw HTTP answer. */
package com.bytedance.retrofit2.client;

import java.util.List;

public final class Response {
    private final String url;
    private final int status;
    private final String reason;
    private final List<Header> headers;
    private final com.bytedance.retrofit2.mime.TypedInput body;

    public Response(String url, int status, String reason, List<Header> headers) {
        this(url, status, reason, headers, null);
    }

    public Response(String url, int status, String reason, List<Header> headers, com.bytedance.retrofit2.mime.TypedInput body) {
        this.url = url;
        this.status = status;
        this.reason = reason;
        this.headers = headers;
        this.body = body;
    }

    public com.bytedance.retrofit2.mime.TypedInput getBody() { return body; }

    public String getUrl() { return url; }
    public int getStatus() { return status; }
    public String getReason() { return reason; }
    public List<Header> getHeaders() { return headers; }
}
