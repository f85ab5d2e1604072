/* Stand-in for NoHttp (com.yanzhenjie.nohttp, here renamed com.yk.nohttp; no registry reached here
 * serves it), with the members the install report uses: a request queue that sends each request
 * with HttpURLConnection on a worker thread and answers on the main thread, as NoHttp does. */
package com.yk.nohttp.rest;

public class Response<T> {
    private final int code;
    private final T result;
    private final Exception exception;

    Response(int code, T result, Exception exception) {
        this.code = code;
        this.result = result;
        this.exception = exception;
    }

    public int responseCode() {
        return code;
    }

    public T get() {
        return result;
    }

    public boolean isSucceed() {
        return exception == null;
    }

    public Exception getException() {
        return exception;
    }
}
