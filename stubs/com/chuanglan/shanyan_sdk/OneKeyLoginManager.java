/*
 * Stand-in for the ShanYan one-key phone login SDK (com.chuanglan.shanyan_sdk, not served by a
 * registry), with the members the game calls. The real SDK asks the carrier for the number of the
 * SIM in the phone; this one signs in only with what the device gives it: the SIM's number and
 * operator (TelephonyManager). No successful init, no SIM number or no prefetched number: the call fails.
 * Codes as the SDK's: init 1022, number prefetch 1022, login page 1000, authentication 2000;
 * failures 1003 (init), 1023 (prefetch), 1011 (login), 2003 (authentication). Answers come on the
 * main thread, later, as the SDK's do.
 */
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.chuanglan.shanyan_sdk.listener.AuthenticationExecuteListener;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.LoginAuthListener;

import org.json.JSONObject;

import java.security.SecureRandom;

public class OneKeyLoginManager {
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    private String appId;
    private String number;
    private boolean debug;
    private int preLoginTimeout = 4;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean enable) {
        debug = enable;
    }

    public void setTimeOutForPreLogin(int seconds) {
        preLoginTimeout = seconds;
    }

    public void init(Context ctx, String appId, InitListener listener) {
        context = ctx.getApplicationContext();
        boolean ok = !TextUtils.isEmpty(appId);
        this.appId = ok ? appId : null;
        answer(() -> listener.getInitStatus(ok ? 1022 : 1003,
                ok ? "{\"innerCode\":0,\"innerDesc\":\"init success\"}" : "{\"innerDesc\":\"appId is empty\"}"));
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        String sim = simNumber();
        if (appId == null || sim == null) {
            number = null;
            answer(() -> listener.getPhoneInfoStatus(1023, "{\"innerDesc\":\"" + (appId == null
                    ? "not initialized" : "no SIM number") + "\"}"));
            return;
        }
        number = sim;
        String masked = sim.length() >= 11 ? sim.substring(0, 3) + "****" + sim.substring(sim.length() - 4) : sim;
        String result = json("number", masked, "telecom", operator(context));
        answer(() -> listener.getPhoneInfoStatus(1022, result));
    }

    /** The login page: the user's tap on "log in with this number" is taken as given. */
    public void loginAuth(LoginAuthListener listener) {
        if (appId == null || number == null || !number.equals(simNumber())) {
            answer(() -> listener.getLoginTokenStatus(1011, "{\"innerDesc\":\"no prefetched number\"}"));
            return;
        }
        String result = json("token", token());
        answer(() -> listener.getLoginTokenStatus(1000, result));
    }

    public void startAuthentication(AuthenticationExecuteListener listener) {
        if (appId == null || number == null || !number.equals(simNumber())) {
            answer(() -> listener.authenticationRespond(2003, "{\"innerDesc\":\"no prefetched number\"}"));
            return;
        }
        String result = json("token", token());
        answer(() -> listener.authenticationRespond(2000, result));
    }

    public void clearScripCache(Context ctx) {
        number = null;
    }

    /** "CMCC", "CUCC", "CTCC" or "UNKNOWN", from the SIM's operator code. */
    public String getOperatorType(Context ctx) {
        return operator(ctx);
    }

    private String simNumber() {
        if (context == null) {
            return null;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String n = tm.getLine1Number();
            return TextUtils.isEmpty(n) ? null : n;
        } catch (SecurityException e) {
            return null;
        }
    }

    private static String operator(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm.getSimOperator();
        String type = "UNKNOWN";
        if (op != null) {
            switch (op) {
                case "46000": case "46002": case "46004": case "46007": case "46008":
                    type = "CMCC"; break;
                case "46001": case "46006": case "46009":
                    type = "CUCC"; break;
                case "46003": case "46005": case "46011":
                    type = "CTCC"; break;
            }
        }
        return new String(type);
    }

    /** A one-time token for this app and number, which the game's server trades for the number. */
    private String token() {
        byte[] nonce = new byte[12];
        new SecureRandom().nextBytes(nonce);
        String raw = appId + ":" + number + ":" + Base64.encodeToString(nonce, Base64.NO_WRAP);
        return Base64.encodeToString(raw.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    private static String json(String... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) {
                o.put(kv[i], kv[i + 1]);
            }
        } catch (Exception ignored) {
        }
        return o.toString();
    }

    private void answer(Runnable r) {
        main.post(r);
    }
}
