package run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.mirivan.gamesdk.api.MiriVanGameApi;
import com.mirivan.gamesdk.api.MiriVanGameApplication;
import com.mirivan.gamesdk.api.model.MiriVanPlayer;
import com.mirivan.gamesdk.server.AccountServer;
import com.mirivan.gamesdk.server.PayServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The game's calls into the account SDK's payment and user center (MiriVanGameApi.pay,
 * showFloatView, deletFloatView, getUserInfo), and the game operator's mail, gifts and notices put
 * on the server. The server stand-in is MirivanCalls' account server with its pay and user-center
 * part (PayServer); orders stay unpaid unless a test marks them.
 */
public class MirivanPayCalls {
    private static final List<Integer> results = new ArrayList<>();

    /**
     * arg "money,orderName,orderId": MiriVanGameApi.pay; returns the codes the pay listener got so
     * far (-5 not signed in, -2 bad arguments) and the screen it opened (the cashier, or the
     * real-name dialog's IdentityActivity once confirmed).
     */
    public static String pay(Activity main, String arg) throws Exception {
        MirivanCalls.server();
        String[] a = arg.split(",");
        results.clear();
        MiriVanGameApi.getInstance().pay(main, a[1], a[1], Float.parseFloat(a[0]), a[2], "",
                r -> results.add(ProgramRun.got("pay listener", r.getCode())));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main.getApplication()).peekNextStartedActivity();
        return "pay results " + results + (next == null ? "" : ", screen " + next.getComponent().getClassName());
    }

    /** MiriVanGameApi.showFloatView: returns the service started for the floating icon. */
    public static String showFloatView(Activity main, String arg) throws Exception {
        MirivanCalls.server();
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
    public static String getUserInfo(Activity main, String arg) throws Exception {
        MirivanCalls.server();
        MiriVanPlayer p = MiriVanGameApi.getUserInfo();
        return p == null ? "null" : p.getId() + " " + p.getUser_name() + " coins " + p.getFeihuobi_count();
    }

    /** The operator: arg "userName title,text" sends that player a mail. */
    public static String sendMail(Activity main, String arg) throws Exception {
        String[] a = arg.split(" ", 2);
        String[] mail = a[1].split(",", 2);
        AccountServer.User u = MirivanCalls.server().user(a[0]);
        if (u == null) return "no player " + a[0];
        return "mail " + MirivanCalls.payServer().addMail(u, mail[0], mail[1]).mid + " to " + u.userName;
    }

    /** The operator: arg "name,code[,code...]" adds a gift pack for the app inited, one code a player. */
    public static String addGift(Activity main, String arg) throws Exception {
        String[] a = arg.split(",");
        PayServer.Gift g = MirivanCalls.payServer().addGift(MiriVanGameApplication.getFH_APP_ID(), a[0],
                Arrays.copyOfRange(a, 1, a.length));
        return "gift " + g.gid + " of app " + g.appid + ", codes " + g.codes;
    }

    /** The operator: arg "title,text" posts a notice. */
    public static String addNotice(Activity main, String arg) throws Exception {
        String[] a = arg.split(",", 2);
        MirivanCalls.payServer().addNotice(a[0], a[1]);
        return "notice " + a[0];
    }
}
