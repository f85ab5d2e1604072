package run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.mirivan.gamesdk.api.MiriVanGameApi;
import com.mirivan.gamesdk.api.MiriVanGameApplication;
import com.mirivan.gamesdk.server.AccountServer;
import com.mirivan.gamesdk.server.PayServer;

import org.cocos2dx.plugin.PluginWrapper;
import org.cocos2dx.plugin.extend.PluginIAPBase;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The account SDK's calls as the game's scripts make them (the host API MiriVanGameApi and the
 * cocos2d-x pay plug-in IAPMirivan). The first call starts the account server stand-in on
 * 127.0.0.1, whole (with its pay and user-center part, PayServer), and points the SDK at it
 * (system property mirivan.sdk.server).
 */
public class MirivanCalls {
    private static AccountServer server;
    private static PayServer pay;
    private static final List<String> reported = new ArrayList<>();

    static AccountServer server() throws Exception {
        if (server == null) {
            server = new AccountServer();
            pay = new PayServer(server);
            System.setProperty("mirivan.sdk.server", server.url());
        }
        return server;
    }

    /** The account server's pay and user-center part (started with it). */
    static PayServer payServer() throws Exception {
        server();
        return pay;
    }

    /** arg "appId,secret": MiriVanGameApi.init. */
    public static String init(Activity main, String arg) throws Exception {
        String[] a = arg.split(",");
        server().addApp(a[0], a[1]);
        MiriVanGameApi.getInstance().init(main, a[0], a[1]);
        MiriVanGameApi.getInstance().setSdkLoginOutListener(() -> reported.add(ProgramRun.got("logout listener", "logged out")));
        return "app id " + MiriVanGameApplication.getFH_APP_ID();
    }

    /** MiriVanGameApi.doLogin: returns the sign-in screen it opened (the result comes when the user signs in). */
    public static String login(Activity main, String arg) throws Exception {
        server();
        MiriVanGameApi.getInstance().doLogin(main, r -> reported.add(ProgramRun.got("login listener",
                "login " + r.getCode() + " " + r.getUserId() + " " + r.getToken())));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main.getApplication()).peekNextStartedActivity();
        return next == null ? "no screen" : "screen " + next.getComponent().getClassName();
    }

    /**
     * arg "phone idName": the user reads the last SMS code sent to the phone (the codes are random,
     * so a run's calls cannot name one) and types it into that view of the topmost screen.
     */
    public static String typeSmsCode(Activity main, String arg) throws Exception {
        String[] a = arg.split(" ");
        return ScreenCalls.type(main, a[1] + " " + server().lastSmsCode(a[0]));
    }

    /** MiriVanGameApi.doLoginOut: what the logout listener got. */
    public static String logout(Activity main, String arg) {
        reported.clear();
        MiriVanGameApi.doLoginOut();
        return String.valueOf(reported) + ", signed in " + MiriVanGameApi.getInstance().IsLogin();
    }

    /** arg "amount,productName,orderId": IAPMirivan.payForProduct, created by name as the engine does. */
    public static String payForProduct(Activity main, String arg) throws Exception {
        server();
        String[] a = arg.split(",");
        Object iap = PluginWrapper.initPlugin(main, "org.cocos2dx.plugin.IAPMirivan");
        Hashtable<String, String> info = new Hashtable<>();
        info.put("amount", a[0]);
        info.put("productName", a[1]);
        info.put("orderId", a[2]);
        PluginIAPBase.results.clear();
        ((PluginIAPBase) iap).payForProduct(info);
        shadowOf(Looper.getMainLooper()).idle();
        return "results " + PluginIAPBase.results + " (0 success, 1 fail, 2 cancel, 3 useless)";
    }
}
