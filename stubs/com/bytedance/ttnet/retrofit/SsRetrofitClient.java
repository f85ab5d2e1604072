/* Stand-in for Bytedance's TTNet retrofit client (com.bytedance.ttnet, not served by a registry): runs a request over
   HttpURLConnection; an HTTP error status is an answer, a network failure an IOException. */
package com.bytedance.ttnet.retrofit;

import com.bytedance.retrofit2.client.Client;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.retrofit2.client.SsCall;
import com.bytedance.retrofit2.mime.TypedByteArray;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SsRetrofitClient implements Client {
    @Override
    public SsCall newSsCall(final Request request) {
        return new SsCall() {
            private volatile HttpURLConnection connection;

            @Override
            public Response execute() throws IOException {
                HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                connection = conn;
                try {
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    conn.setRequestMethod(request.getMethod());
                    for (Header header : request.getHeaders()) {
                        conn.addRequestProperty(header.getName(), header.getValue());
                    }
                    if (request.getBody() != null) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", request.getBody().mimeType());
                        try (OutputStream out = conn.getOutputStream()) {
                            request.getBody().writeTo(out);
                        }
                    }
                    int status = conn.getResponseCode();
                    List<Header> headers = new ArrayList<>();
                    for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                        if (e.getKey() == null) {
                            continue;
                        }
                        for (String v : e.getValue()) {
                            headers.add(new Header(e.getKey(), v));
                        }
                    }
                    InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    if (in != null) {
                        try (InputStream is = in) {
                            byte[] buf = new byte[4096];
                            int n;
                            while ((n = is.read(buf)) > 0) {
                                bytes.write(buf, 0, n);
                            }
                        }
                    }
                    return new Response(request.getUrl(), status, conn.getResponseMessage(), headers,
                            new TypedByteArray(conn.getContentType(), bytes.toByteArray()));
                } finally {
                    conn.disconnect();
                }
            }

            @Override
            public void cancel() {
                HttpURLConnection conn = connection;
                if (conn != null) {
                    conn.disconnect();
                }
            }
        };
    }
}
