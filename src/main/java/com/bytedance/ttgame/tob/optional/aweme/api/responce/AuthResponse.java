/*
 * Carries the result of an authorization request: an error code and message, the auth code and
 * granted permissions, and the environment the authorization ran in. The four-argument constructor
 * picks the environment from GBCommonSDK.isRunningCloud. The five-argument one then overwrites it
 * with the value it is given. isSuccess, isCancel and isCloudGame read these fields directly.
 */
package com.bytedance.ttgame.tob.optional.aweme.api.responce;

import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class AuthResponse {

    public static ChangeQuickRedirect changeQuickRedirect;

    public static final String ENV_CLOUD_GAME = "cloud_game";
    public static final String ENV_MOBILE = "osdk";

    /**
     * Error codes paired with the MSG_ strings below; they differ from 0 (success) and -2
     * (cancel), which the checks further down treat specially.
     */
    public static final int FEATURE_DISABLE = 1;
    public static final int DOUYIN_OPEN_API_ERROR = 2;
    public static final int CLIENT_KEY_EMPTY = 3;
    public static final int CALL_BEFORE_INIT = -200001;

    public static final String MSG_FEATURE_DISABLE = "功能被禁用";
    public static final String MSG_DOUYIN_OPEN_API_ERROR = "DOUYIN_OPEN_API_ERROR";
    public static final String MSG_CLIENT_KEY_EMPTY = "DOUYIN_CLIENT_KEY_EMPTY";
    public static final String MSG_CALL_BEFORE_INIT = "当前初始化未完成，请在初始化完成后调用";


    public int errorCode;
    public String errorMsg;
    public String authCode;
    public String grantedPermissions;
    /**
     * This default is always overwritten, since both constructors run the four-argument one, which
     * sets the field in both branches.
     */
    public String authorizeEnv = ENV_MOBILE;


    public boolean isSuccess() {
        return errorCode == 0;
    }

    public boolean isCancel() {
        // -2 is read as a cancel; any other non-zero code is a failure that is not a cancel, so
        // isSuccess and isCancel are never both true.
        return errorCode == -2;
    }

    public boolean isCloudGame() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "4baba3962f7a9b2cda0c45a8bd3bd020");
        if (proxy != null) {
            return (boolean) proxy.result;
        }
        // The constant goes first in equals, so a null authorizeEnv yields false without throwing.
        return ENV_CLOUD_GAME.equals(authorizeEnv);

    }

    public AuthResponse(int errorCode, String errorMsg, String authCode, String grantedPermissions) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.authCode = authCode;
        this.grantedPermissions = grantedPermissions;
        // For example, when isRunningCloud returns true, authorizeEnv becomes cloud_game and
        // isCloudGame later returns true.
        if (GBCommonSDK.isRunningCloud()) {
            authorizeEnv = ENV_CLOUD_GAME;
        } else {
            authorizeEnv = ENV_MOBILE;
        }

    }

    public AuthResponse(int errorCode, String errorMsg,
                        String authCode, String grantedPermissions,
                        String authorizeEnv) {
        this(errorCode, errorMsg, authCode, grantedPermissions);
        // Runs after the delegated constructor, so the passed value, even null, replaces the one
        // chosen from isRunningCloud.
        this.authorizeEnv = authorizeEnv;
    }

    @Override
    public String toString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "023ffab43438a7958d5b5a88da049603");
        if (proxy != null) {
            return (String) proxy.result;
        }
        return "AuthResponse{" +
                "errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                ", authCode='" + authCode + '\'' +
                ", grantedPermissions='" + grantedPermissions + '\'' +
                ", authorizeEnv='" + authorizeEnv + '\'' +
                '}';
    }

}
