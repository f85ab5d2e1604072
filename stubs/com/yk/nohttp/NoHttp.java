/* Stand-in for NoHttp (com.yanzhenjie.nohttp, here renamed com.yk.nohttp; no registry reached here
 * serves it), with the members the install report uses: a request queue that sends each request
 * with HttpURLConnection on a worker thread and answers on the main thread, as NoHttp does. */
package com.yk.nohttp;

import com.yk.nohttp.rest.RequestQueue;

public class NoHttp {
    private static RequestQueue queue;

    public static synchronized RequestQueue getRequestQueueInstance() {
        if (queue == null) {
            queue = new RequestQueue();
        }
        return queue;
    }
}
