/*
 * Listener with one no-argument method, onGetAppsInfo, for implementers.
 */
package com.obvivex.analyticssdk;

public interface GetAppsInfoCallback {
    void onGetAppsInfo();
}
