/* Stand-in for NoHttp (com.yanzhenjie.nohttp, here renamed com.yk.nohttp; no registry reached here
 * serves it), with the members the install report uses: a request queue that sends each request
 * with HttpURLConnection on a worker thread and answers on the main thread, as NoHttp does. */
package com.yk.nohttp.rest;

import com.yk.nohttp.RequestMethod;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class StringRequest {
    final String url;
    final RequestMethod method;
    InputStream body;
    String contentType;

    public StringRequest(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    public void setDefineRequestBody(InputStream body, String contentType) {
        this.body = body;
        this.contentType = contentType;
    }

    String parse(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
