/*
 * Stand-in for the Douyin app's authorization screen, which the Douyin Open SDK hands an
 * authorize request to. It signs in only with what it is given: signIn(authCode) plays a user who
 * agrees (the answer carries that code and the scopes asked for), cancel() one who backs out,
 * fail(code, msg) an error. The answer goes, as the app sends it, to the caller's entry activity
 * (request.callerLocalEntry in the caller's package), which the call returns after starting it.
 */
package standin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;

public class DouyinApp {
    private static Activity sCaller;
    private static String sClientKey;
    private static Authorization.Request sPending;

    public static synchronized void receive(Activity caller, String clientKey, Authorization.Request request) {
        sCaller = caller;
        sClientKey = clientKey;
        sPending = request;
    }

    public static synchronized Authorization.Request pending() {
        return sPending;
    }

    public static synchronized String pendingClientKey() {
        return sClientKey;
    }

    public static Intent signIn(String authCode) {
        return answer(0, "", authCode);
    }

    public static Intent cancel() {
        return answer(-2, "cancel", null);
    }

    public static Intent fail(int code, String msg) {
        return answer(code, msg, null);
    }

    private static synchronized Intent answer(int code, String msg, String authCode) {
        if (sPending == null) {
            return null;
        }
        Authorization.Response response = new Authorization.Response();
        response.errorCode = code;
        response.errorMsg = msg;
        response.authCode = authCode;
        response.state = sPending.state;
        response.grantedPermissions = code == 0 ? sPending.scope : null;
        Bundle extras = new Bundle();
        response.toBundle(extras);
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(sCaller.getPackageName(), sPending.callerLocalEntry));
        intent.putExtras(extras);
        sCaller.startActivity(intent);
        sPending = null;
        return intent;
    }
}
