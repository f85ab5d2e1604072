package com.bytedance.ttgame.tob.optional.aweme.api.callback;

/** The Douyin access token and open id the game got for its authorization (cached by IAwemeService). */
public class DouYinAuthInfo {
    private final String douYinAccessToken;
    private final String douYinOpenId;

    public DouYinAuthInfo(String douYinAccessToken, String douYinOpenId) {
        this.douYinAccessToken = douYinAccessToken;
        this.douYinOpenId = douYinOpenId;
    }

    public String getDouYinAccessToken() {
        return douYinAccessToken;
    }

    public String getDouYinOpenId() {
        return douYinOpenId;
    }

    @Override
    public String toString() {
        return "DouYinAuthInfo{douYinAccessToken='" + douYinAccessToken + "', douYinOpenId='" + douYinOpenId + "'}";
    }
}
