/* Stand-in for NoHttp (com.yanzhenjie.nohttp, here renamed com.yk.nohttp; no registry reached here
 * serves it), with the members the install report uses: a request queue that sends each request
 * with HttpURLConnection on a worker thread and answers on the main thread, as NoHttp does. */
package com.yk.nohttp.rest;

public interface OnResponseListener<T> {
    void onStart(int what);

    /** A reply came (any HTTP status). */
    void onSucceed(int what, Response<T> response);

    /** No reply: the exception is in the response. */
    void onFailed(int what, Response<T> response);

    void onFinish(int what);
}
