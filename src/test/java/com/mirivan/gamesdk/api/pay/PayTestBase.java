package com.mirivan.gamesdk.api.pay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.mirivan.gamesdk.api.LoginActivity;
import com.mirivan.gamesdk.api.MiriVanGameApi;
import com.mirivan.gamesdk.api.SdkTestBase;
import com.mirivan.gamesdk.api.callback.PayResult;
import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.server.AccountServer;
import com.mirivan.gamesdk.server.PayServer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The account stand-in with its pay and user-center part, the game's main screen and a signed-in player. */
public abstract class PayTestBase extends SdkTestBase {
    protected PayServer pay;
    protected Activity game;
    protected final List<PayResult> results = new ArrayList<>();

    @Before
    public void startPay() {
        pay = new PayServer(server);
        server.checkFcm = 0;
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    /** Signs in on the SDK's login screen, as the game's doLogin does. */
    protected AccountServer.User signIn(String name, String pwd, String mobile) {
        return signIn(server.addUser(name, pwd, mobile), pwd);
    }

    protected AccountServer.User signIn(AccountServer.User u, String pwd) {
        ActivityController<LoginActivity> c = doLogin(LoginActivity.class);
        type(c.get(), "fh_login_user_edt", u.userName);
        type(c.get(), "fh_login_pwd_edt", pwd);
        click(c.get(), "fh_login_btn");
        await(() -> c.get().isFinishing());
        c.pause().stop().destroy();
        shadowOf(app).getNextStartedService();
        return u;
    }

    /** The game's pay call. */
    protected void pay(float money, String orderNo) {
        MiriVanGameApi.getInstance().pay(game, "元宝", money + "元宝", money, orderNo, "ext", results::add);
    }

    /** The last dialog of that class shown (a progress dialog may be shown over it). */
    protected static Dialog dialog(Class<? extends Dialog> type) {
        List<Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i))) return shown.get(i);
        }
        return null;
    }

    protected static View dialogView(Dialog d, String id) {
        return d.findViewById(MResource.getIdByName(d.getContext(), "id", id));
    }

    /** Types digits and OK on the pay-password keypad. */
    protected static void keypad(Activity a, String digits) {
        click(a, "fh_set_paypwd_edt");
        for (char c : digits.toCharArray()) {
            click(a, "fh_keybord_btn_" + c);
        }
        click(a, "fh_keybord_btn_ok");
    }

    /** What the third-party pay page hands to fqweb.tellresult, read from the page as a browser would. */
    protected static String pageResult(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            int start = page.indexOf("tellresult('") + "tellresult('".length();
            return page.substring(start, page.indexOf("')", start));
        }
    }

    protected void awaitResult() {
        await(() -> !results.isEmpty());
        assertTrue(results.size() == 1);
    }
}
