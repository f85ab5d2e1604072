/* Stand-in for NoHttp (com.yanzhenjie.nohttp, here renamed com.yk.nohttp; no registry reached here
 * serves it), with the members the install report uses: a request queue that sends each request
 * with HttpURLConnection on a worker thread and answers on the main thread, as NoHttp does. */
package com.yk.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    private final ExecutorService workers = Executors.newFixedThreadPool(3);
    private final Handler main = new Handler(Looper.getMainLooper());

    public void add(int what, StringRequest request, OnResponseListener<String> listener) {
        main.post(() -> listener.onStart(what));
        workers.execute(() -> {
            Response<String> response;
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(request.url).openConnection();
                c.setConnectTimeout(10000);
                c.setReadTimeout(10000);
                c.setRequestMethod(request.method.name());
                if (request.body != null) {
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", request.contentType);
                    try (OutputStream out = c.getOutputStream()) {
                        copy(request.body, out);
                    }
                }
                int code = c.getResponseCode();
                InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                if (in != null) {
                    try (InputStream i = in) {
                        copy(i, bytes);
                    }
                }
                response = new Response<>(code, request.parse(bytes.toByteArray()), null);
            } catch (Exception e) {
                response = new Response<>(-1, null, e);
            }
            Response<String> r = response;
            main.post(() -> {
                if (r.isSucceed()) {
                    listener.onSucceed(what, r);
                } else {
                    listener.onFailed(what, r);
                }
                listener.onFinish(what);
            });
        });
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
    }
}
