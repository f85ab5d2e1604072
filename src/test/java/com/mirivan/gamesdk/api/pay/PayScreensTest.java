package com.mirivan.gamesdk.api.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirivan.gamesdk.api.BuyMirivanMoneyActivity;
import com.mirivan.gamesdk.api.info.FhBuyHistoryActivity;
import com.mirivan.gamesdk.api.info.FhMyFHBActivity;
import com.mirivan.gamesdk.api.info.FhPayPwdActivity;
import com.mirivan.gamesdk.api.info.FhUserInfoActivity;
import com.mirivan.gamesdk.api.util.JavaScriptInterface;
import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.view.FhPayAgreementDialog;
import com.mirivan.gamesdk.server.AccountServer;
import com.mirivan.gamesdk.server.PayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class PayScreensTest extends PayTestBase {

    private static ListView list(android.app.Activity a) {
        return (ListView) view(a, "fh_pay_list").findViewById(MResource.getIdByName(a, "id", "fh_list_view"));
    }

    /** Pays the open page after the payer finished on it (the test's own call marks the order paid). */
    private void payOnPage(ActivityController<? extends FHBPayActivity> c) throws Exception {
        view(c.get(), "fh_pay_zfb_btn").performClick();
        click(c.get(), "fh_pay_button");
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        ActivityController<FhPayWebActivity> web = start(FhPayWebActivity.class);
        String url = web.get().getIntent().getStringExtra("url");
        pay.markPaid(url.substring(url.indexOf("order_no=") + 9));
        WebView page = (WebView) view(web.get(), "fh_agreement_webview");
        ((JavaScriptInterface) shadowOf(page).getJavascriptInterface("fqweb")).tellresult(pageResult(url));
        shadowOf(Looper.getMainLooper()).idle();
        closeIfFinishing(web);
        c.pause().stop().destroy();
    }

    @Test
    public void buyingCoinsAddsThemAndListsThePurchase() throws Exception {
        AccountServer.User u = server.addUser("player01", "secret12", "13800000001");
        u.feihuobi = 5;
        signIn(u, "secret12");
        ActivityController<FhMyFHBActivity> mine = Robolectric.buildActivity(FhMyFHBActivity.class).setup();
        assertEquals("数量：5个", ((TextView) view(mine.get(), "fh_money_num_text")).getText().toString());

        click(mine.get(), "fh_buy_btn");
        ActivityController<BuyMirivanMoneyActivity> buy = start(BuyMirivanMoneyActivity.class);
        android.widget.GridView packs = (android.widget.GridView) view(buy.get(), "fh_num_gridview");
        await(() -> packs.getAdapter() != null && packs.getAdapter().getCount() == pay.packs.size());
        click(buy.get(), "pay_button");  // the first pack (6 coins) is chosen
        ActivityController<FHBPayActivity> c = start(FHBPayActivity.class);
        assertEquals(View.GONE, view(c.get(), "fh_pay_fhb_btn").getVisibility());  // no coins for coins
        payOnPage(c);
        awaitToast("飞火币购买成功");
        assertEquals(11f, u.feihuobi, 0);
        PayServer.Order o = pay.orders(u).get(0);
        assertEquals("9", o.type);
        assertEquals(6, o.num);
        await(() -> buy.get().isFinishing());

        mine.pause().resume();  // back on the balance screen: refreshed
        await(() -> "数量：11个".contentEquals(((TextView) view(mine.get(), "fh_money_num_text")).getText()));
        click(mine.get(), "fh_top_more");
        ActivityController<FhBuyHistoryActivity> history = start(FhBuyHistoryActivity.class);
        await(() -> list(history.get()).getAdapter() != null && list(history.get()).getCount() >= 1);
    }

    /** Too few coins on the cashier: buy a pack from its offer, come back and pay with the coins. */
    @Test
    public void cashierPaysWithCoinsBoughtFromItsOffer() throws Exception {
        AccountServer.User u = server.addUser("player01", "secret12", "13800000001");
        u.payPassword = "123456";
        signIn(u, "secret12");
        pay(6f, "G1");
        ActivityController<PayActivity> c = start(PayActivity.class);
        await(() -> server.calls().contains("AppDiscount-moneyToFeihuobi"));
        view(c.get(), "fh_pay_fhb_btn").performClick();
        await(() -> "6".contentEquals(((TextView) view(c.get(), "fh_pay_fhb_num_text")).getText()));
        click(c.get(), "fh_pay_button");
        assertTrue(dialogView(ShadowDialog.getLatestDialog(), "fh_dialog_ok").performClick());
        c.pause();
        ActivityController<BuyMirivanMoneyActivity> buy = start(BuyMirivanMoneyActivity.class);
        android.widget.GridView packs = (android.widget.GridView) view(buy.get(), "fh_num_gridview");
        await(() -> packs.getAdapter() != null && packs.getAdapter().getCount() > 0);
        click(buy.get(), "pay_button");
        payOnPage(start(FHBPayActivity.class));
        await(() -> buy.get().isFinishing());
        assertEquals(6f, u.feihuobi, 0);
        c.resume();  // back on the cashier, coins still checked
        click(c.get(), "fh_pay_button");
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        start(FhPayPwdActivity.class);
    }

    @Test
    public void userCenterShowsTheTotalOfPaidOrders() throws Exception {
        signIn("player01", "secret12", "13800000001");
        pay(6f, "G1");
        ActivityController<PayActivity> c = start(PayActivity.class);
        await(() -> server.calls().contains("AppDiscount-moneyToFeihuobi"));
        payOnPage(c);
        ActivityController<FhUserInfoActivity> info = Robolectric.buildActivity(FhUserInfoActivity.class).setup();
        info.pause().resume();  // shown again: the player is fetched anew
        await(() -> "6.00".contentEquals(((TextView) view(info.get(), "fh_userinfo_money_text")).getText()));
    }

    @Test
    public void cashierLinksToThePayHistoryAndThePayAgreement() throws Exception {
        AccountServer.User u = signIn("player01", "secret12", "13800000001");
        pay(6f, "G1");
        ActivityController<PayActivity> c = start(PayActivity.class);
        await(() -> server.calls().contains("AppDiscount-moneyToFeihuobi"));
        payOnPage(c);
        assertEquals(1, results.get(0).getCode());

        pay(3f, "G2");
        ActivityController<PayActivity> next = start(PayActivity.class);
        click(next.get(), "fh_top_more");
        ActivityController<PayHistoryActivity> h = start(PayHistoryActivity.class);
        ListView rows = list(h.get());
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() >= 1);
        View row = rows.getAdapter().getView(0, null, rows);
        String orderNo = pay.orders(u).get(0).orderNo;
        assertTrue(((TextView) row.findViewById(MResource.getIdByName(app, "id", "pay_history_paycode_view")))
                .getText().toString().contains(orderNo));

        click(next.get(), "fh_pay_xieyi_layput");
        FhPayAgreementDialog d = (FhPayAgreementDialog) dialog(FhPayAgreementDialog.class);
        WebView page = d.findViewById(MResource.getIdByName(app, "id", "fh_agreement_webview"));
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals(server.url() + "/agreement/pay", url);
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<html>"));
        }
    }
}
