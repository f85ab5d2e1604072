// Stand-in for Bytedance TTNet (the Cronet-based network client, not served): the same exchange
// over HttpURLConnection.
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
                connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                try {
                    connection.setRequestMethod(request.getMethod());
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    for (Header h : request.getHeaders()) {
                        connection.addRequestProperty(h.getName(), h.getValue());
                    }
                    if (request.getBody() != null) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", request.getBody().mimeType());
                        try (OutputStream out = connection.getOutputStream()) {
                            request.getBody().writeTo(out);
                        }
                    }
                    int status = connection.getResponseCode();
                    List<Header> headers = new ArrayList<>();
                    for (Map.Entry<String, List<String>> e : connection.getHeaderFields().entrySet()) {
                        if (e.getKey() != null) {
                            for (String v : e.getValue()) {
                                headers.add(new Header(e.getKey(), v));
                            }
                        }
                    }
                    InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
                    byte[] bytes = new byte[0];
                    if (in != null) {
                        try (InputStream is = in) {
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            byte[] buf = new byte[8192];
                            int n;
                            while ((n = is.read(buf)) > 0) {
                                out.write(buf, 0, n);
                            }
                            bytes = out.toByteArray();
                        }
                    }
                    return new Response(request.getUrl(), status, connection.getResponseMessage(), headers,
                            new TypedByteArray(connection.getContentType(), bytes));
                } finally {
                    connection.disconnect();
                }
            }

            @Override
            public void cancel() {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        };
    }
}
