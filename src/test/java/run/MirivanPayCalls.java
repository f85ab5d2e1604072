package run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.mirivan.gamesdk.api.MiriVanGameApi;
import com.mirivan.gamesdk.api.model.MiriVanPlayer;
import com.mirivan.gamesdk.server.AccountServer;
import com.mirivan.gamesdk.server.PayServer;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's calls into the account SDK's payment and user center (MiriVanGameApi.pay,
 * showFloatView, deletFloatView, getUserInfo). The server stand-in is MirivanCalls' account server
 * with the pay and user-center part (PayServer) added; orders stay unpaid unless a test marks them.
 */
public class MirivanPayCalls {
    private static PayServer pay;
    private static AccountServer payOn;
    private static final List<Integer> results = new ArrayList<>();

    private static void server() throws Exception {
        AccountServer account = MirivanCalls.server();
        if (payOn != account) {
            pay = new PayServer(account);
            payOn = account;
        }
    }

    /**
     * arg "money,orderName,orderId": MiriVanGameApi.pay; returns the codes the pay listener got so
     * far (-5 not signed in, -2 bad arguments) and the screen it opened (the cashier, or the
     * real-name dialog's IdentityActivity once confirmed).
     */
    public static String pay(Activity main, String arg) throws Exception {
        server();
        String[] a = arg.split(",");
        results.clear();
        MiriVanGameApi.getInstance().pay(main, a[1], a[1], Float.parseFloat(a[0]), a[2], "",
                r -> results.add(ProgramRun.got("pay listener", r.getCode())));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main.getApplication()).peekNextStartedActivity();
        return "pay results " + results + (next == null ? "" : ", screen " + next.getComponent().getClassName());
    }

    /** MiriVanGameApi.showFloatView: returns the service started for the floating icon. */
    public static String showFloatView(Activity main, String arg) {
        MiriVanGameApi.showFloatView();
        Intent s = shadowOf(main.getApplication()).peekNextStartedService();
        return "service " + (s == null ? null : s.getComponent().getClassName());
    }

    /** MiriVanGameApi.deletFloatView: returns the service stopped. */
    public static String deletFloatView(Activity main, String arg) {
        MiriVanGameApi.deletFloatView();
        Intent s = shadowOf(main.getApplication()).getNextStoppedService();
        return "stopped " + (s == null ? null : s.getComponent().getClassName());
    }

    /** MiriVanGameApi.getUserInfo: the signed-in player (id, name, coins) or null. */
    public static String getUserInfo(Activity main, String arg) {
        MiriVanPlayer p = MiriVanGameApi.getUserInfo();
        return p == null ? "null" : p.getId() + " " + p.getUser_name() + " coins " + p.getFeihuobi_count();
    }
}
