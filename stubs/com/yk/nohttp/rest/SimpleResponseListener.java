/* Stand-in for NoHttp (com.yanzhenjie.nohttp, here renamed com.yk.nohttp; no registry reached here
 * serves it), with the members the install report uses: a request queue that sends each request
 * with HttpURLConnection on a worker thread and answers on the main thread, as NoHttp does. */
package com.yk.nohttp.rest;

public abstract class SimpleResponseListener<T> implements OnResponseListener<T> {
    @Override
    public void onStart(int what) {
    }

    @Override
    public void onSucceed(int what, Response<T> response) {
    }

    @Override
    public void onFailed(int what, Response<T> response) {
    }

    @Override
    public void onFinish(int what) {
    }
}
