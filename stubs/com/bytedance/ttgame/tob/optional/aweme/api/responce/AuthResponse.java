/*
 * TEMPORARY stand-in, only so that the platform front (UserExecutor, Douyin login type 3) compiles
 * before the game-service framework and Douyin sign-in areas bring their own classes in. When
 * those land, this file is deleted (the lead does so at merge). No Douyin service is registered
 * here: getService answers null.
 */
package com.bytedance.ttgame.tob.optional.aweme.api.responce;

public class AuthResponse {
    public int errorCode;
    public String errorMsg;
    public String authCode;

    public boolean isSuccess() {
        return errorCode == 0;
    }

    public boolean isCancel() {
        return errorCode == -2;
    }
}
