/*
 * Receives the device ID from BaseSdk.getDeviceId, possibly only after init succeeds.
 */
package com.obvivex.analyticssdk;

public interface ObtainDeviceidCallback {
    void onReceived(String deviceId);
}
