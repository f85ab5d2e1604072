/*
 * Holds the inputs for one verified-exchange request: whether the screen is portrait, an access
 * token, a source tag, a client key and a caller entry string. The five-argument constructor sets
 * every field, and each field also has its own getter and setter, so any value can be changed
 * after construction. No value is checked, trimmed or given a default, so a null passed in stays
 * null.
 */
package com.bytedance.sdk.open.aweme.openverifiedexchange.domain.model;

public class VerifiedExchangeParams {

    /**
     * 是否竖屏
     */
    private boolean isOrientationPortrait
    ;
    private String accessToken;

    private String sourceFrom;

    private String clientKey;

    public String getCallerLocalEntry() {
        return callerLocalEntry;
    }

    public void setCallerLocalEntry(String callerLocalEntry) {
        this.callerLocalEntry = callerLocalEntry;
    }

    public String getClientKey() {
        return clientKey;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    /**
     * Declared below its accessors. Java field order has no effect on them, and the constructor
     * fills it like the other four.
     */
    private String callerLocalEntry;

    public VerifiedExchangeParams(boolean isOrientationPortrait,
            String accessToken, String sourceFrom, String clientKey,
            String callerLocalEntry) {
        this.isOrientationPortrait = isOrientationPortrait;
        this.accessToken = accessToken;
        this.sourceFrom = sourceFrom;
        this.clientKey = clientKey;
        this.callerLocalEntry = callerLocalEntry;
    }

    public boolean isOrientationPortrait() {
        return isOrientationPortrait;
    }

    public void setOrientationPortrait(boolean orientationPortrait) {
        isOrientationPortrait = orientationPortrait;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getSourceFrom() {
        return sourceFrom;
    }

    public void setSourceFrom(String sourceFrom) {
        this.sourceFrom = sourceFrom;
    }

}
