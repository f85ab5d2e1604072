package run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import h5.sgs.pay.Alipay;
import h5.sgs.pay.Wxpay;
import h5.sgs.platform.AnysdkDispatch;
import h5.sgs.platform.WxShare;
import standin.PlatformServer;

/**
 * The platform front's calls that the game's scripts make (ProgramRun: "Platform.name argument").
 * Each returns what reached the game's page (callBackToJs, pay callbacks) and the latest toast.
 * The platform's server is the stand-in on 127.0.0.1 (started here).
 */
public class PlatformCalls {
    private static final AnysdkDispatch DISPATCH = new AnysdkDispatch();

    /** arg: 1 WeChat, 2 QQ, 3 Douyin. */
    public static String login(Activity main, String arg) throws Exception {
        return call(() -> DISPATCH.login(arg));
    }

    public static String logout(Activity main, String arg) throws Exception {
        return call(DISPATCH::logout);
    }

    public static String switchUser(Activity main, String arg) throws Exception {
        return call(DISPATCH::switchUser);
    }

    /** arg: {"out_trade_no":..,"productId":..,"money":..,"notify_url":..} */
    public static String payForProduct(Activity main, String arg) throws Exception {
        return call(() -> DISPATCH.payForProduct(arg));
    }

    /** arg: the prepay JSON (appid, partnerid, prepayid, package, noncestr, sign, timestamp). */
    public static String wxPay(Activity main, String arg) throws Exception {
        return call(() -> Wxpay.pay(arg));
    }

    /** arg: the signed Alipay order string. */
    public static String aliPay(Activity main, String arg) throws Exception {
        return call(() -> Alipay.pay(arg));
    }

    /** arg: role JSON (role_id, role_name, role_lever, server_id, ...). */
    public static String submitThirdMessage(Activity main, String arg) throws Exception {
        return call(() -> DISPATCH.submitThirdMessage(arg));
    }

    public static String createRoleMessage(Activity main, String arg) throws Exception {
        return call(() -> DISPATCH.createRoleMessage(arg));
    }

    public static String callQueryCertification(Activity main, String arg) throws Exception {
        return call(DISPATCH::callQueryCertification);
    }

    public static String getters(Activity main, String arg) {
        return "isLogined=" + DISPATCH.isLogined() + " sessionId=" + DISPATCH.getSessionID()
                + " accessToken=" + DISPATCH.getAccessToken() + " sdkVersion=" + DISPATCH.getSDKVersion();
    }

    /** arg: the text to share to a WeChat chat. */
    public static String wxShareText(Activity main, String arg) throws Exception {
        return call(() -> WxShare.ShareMesage(arg, 0));
    }

    private static String call(Runnable r) throws Exception {
        PlatformServer.start();
        int before;
        synchronized (UnityPlayer.pageCalls) {
            before = UnityPlayer.pageCalls.size();
        }
        ShadowToast.reset();
        r.run();
        // answers come back from the server and the pay task on other threads
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> back;
        synchronized (UnityPlayer.pageCalls) {
            back = new ArrayList<>(UnityPlayer.pageCalls.subList(before, UnityPlayer.pageCalls.size()));
        }
        String toast = ShadowToast.getTextOfLatestToast();
        return "to page: " + back + (toast == null ? "" : " toast: " + toast);
    }
}
