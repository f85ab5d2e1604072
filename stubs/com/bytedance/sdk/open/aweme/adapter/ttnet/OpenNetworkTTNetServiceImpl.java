/*
 * Stand-in for the Douyin Open SDK (com.bytedance.sdk.open.*, not served by a registry): the SDK's TTNet network adapter (its real
 * classes need TTNet, see README "Files left out"); this one does the request over HttpURLConnection.
 */
package com.bytedance.sdk.open.aweme.adapter.ttnet;

import com.bytedance.sdk.open.aweme.core.OpenNetworkService;
import com.bytedance.sdk.open.aweme.core.net.OpenHostRequest;
import com.bytedance.sdk.open.aweme.core.net.OpenHostResponse;
import com.bytedance.sdk.open.aweme.core.net.OpenResponseBody;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class OpenNetworkTTNetServiceImpl implements OpenNetworkService {
    @Override
    public OpenHostResponse execute(OpenHostRequest request) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod(request.method);
            for (Map.Entry<String, String> h : request.headers.entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            if (request.body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", request.contentType);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(request.body);
                }
            }
            int code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            OpenResponseBody body = in == null ? null
                    : new OpenResponseBody(conn.getContentType(), conn.getContentLengthLong(), in);
            conn.disconnect();
            return new OpenHostResponse(request.url, code, conn.getResponseMessage(), body);
        } catch (Exception e) {
            return new OpenHostResponse(request.url, -1, String.valueOf(e), null);
        }
    }
}
