/*
 * Listener with one no-argument method, onGetOaid, for implementers.
 */
package com.obvivex.analyticssdk;

public interface GetOaidCallback {
    void onGetOaid();
}
