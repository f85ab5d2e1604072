package com.mirivan.gamesdk.api.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mirivan.gamesdk.api.IdentityActivity;
import com.mirivan.gamesdk.api.info.FhPayPwdActivity;
import com.mirivan.gamesdk.api.util.JavaScriptInterface;
import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.server.AccountServer;
import com.mirivan.gamesdk.server.PayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends PayTestBase {

    @Test
    public void payChecksLoginThenArgumentsThenRealName() {
        pay(6f, "G1");
        assertEquals(-5, results.remove(0).getCode());
        server.checkFcm = 1;
        signIn("player01", "secret12", "13800000001");
        Intent asked = shadowOf(app).getNextStartedActivity();  // sign-in already asks for the real name
        assertEquals(IdentityActivity.class.getName(), asked.getComponent().getClassName());
        pay(0f, "G2");
        pay(5000.5f, "G3");
        com.mirivan.gamesdk.api.MiriVanGameApi.getInstance().pay(game, " ", "b", 6f, "G4", null, results::add);
        assertEquals(3, results.size());
        for (int i = 0; i < 3; i++) assertEquals(-2, results.get(i).getCode());
        assertTrue(shadowOf(app).getNextStartedActivity() == null);

        pay(6f, "G5");  // no real name yet: the dialog leads to IdentityActivity first
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(dialogView(d, "fh_dialog_ok").performClick());
        Intent identity = shadowOf(app).getNextStartedActivity();
        assertEquals(IdentityActivity.class.getName(), identity.getComponent().getClassName());
        assertEquals(1, identity.getIntExtra("from", 0));
        assertEquals("G5", identity.getStringExtra("app_order_no"));
    }

    @Test
    public void realNameScreenRecreatedByAConfigurationChangeKeepsThePaymentOpen() {
        server.checkFcm = 1;
        signIn("player01", "secret12", "13800000001");
        shadowOf(app).getNextStartedActivity();  // sign-in's own real-name prompt
        pay(6f, "G5");
        assertTrue(dialogView(ShadowDialog.getLatestDialog(), "fh_dialog_ok").performClick());
        ActivityController<IdentityActivity> identity = start(IdentityActivity.class);
        identity.recreate();  // e.g. the language changed
        assertTrue(results.isEmpty());
        identity.pause().stop().destroy();
        assertEquals(-4, results.get(0).getCode());
    }

    /** PayActivity: amount and pay ways, Order-create, then the Alipay page's result. */
    private ActivityController<PayActivity> cashOrder(String way) {
        signIn("player01", "secret12", "13800000001");
        pay(6f, "G1");
        ActivityController<PayActivity> c = start(PayActivity.class);
        PayActivity a = c.get();
        assertEquals("6.0", ((TextView) view(a, "fh_pay_money_text")).getText().toString());
        assertEquals("6.0元宝", ((TextView) view(a, "fh_pay_goodsname_text")).getText().toString());
        await(() -> server.calls().contains("AppDiscount-moneyToFeihuobi"));
        view(a, way).performClick();  // a radio button: checks, no listener of its own
        click(a, "fh_pay_button");
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return c;
    }

    private ActivityController<FhPayWebActivity> payPage() {
        ActivityController<FhPayWebActivity> web = start(FhPayWebActivity.class);
        assertTrue(web.get().getIntent().getStringExtra("url").startsWith(server.url() + "/pay/page?order_no="));
        return web;
    }

    private void tell(ActivityController<FhPayWebActivity> web) throws Exception {
        WebView page = (WebView) view(web.get(), "fh_agreement_webview");
        String url = shadowOf(page).getLastLoadedUrl();
        ((JavaScriptInterface) shadowOf(page).getJavascriptInterface("fqweb")).tellresult(pageResult(url));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        closeIfFinishing(web);
    }

    @Test
    public void alipayIsPaidOnlyWhenTheServerSaysSo() throws Exception {
        ActivityController<PayActivity> c = cashOrder("fh_pay_zfb_btn");
        ActivityController<FhPayWebActivity> web = payPage();
        PayServer.Order order = pay.orders(server.user("player01")).get(0);
        assertEquals("alipay", order.payBy);
        assertEquals("G1", order.appOrderNo);
        assertFalse(order.paid);

        pay.markPaid(order.orderNo);  // the payer finished on Alipay's page
        tell(web);
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
        assertEquals(1, results.get(0).getCode());
        assertEquals("G1", results.get(0).getOrderId());
    }

    @Test
    public void unpaidWechatOrderReportsFailureWhenTheCashierCloses() throws Exception {
        ActivityController<PayActivity> c = cashOrder("fh_pay_wx_btn");
        tell(payPage());
        assertFalse(c.get().isFinishing());  // the failure dialog is shown on the cashier
        assertEquals("订单未支付", ((TextView) dialogView(ShadowDialog.getLatestDialog(), "fh_dialog_content_textView")).getText().toString());
        assertEquals("weixin", pay.orders(server.user("player01")).get(0).payBy);
        c.pause().stop().destroy();
        assertEquals(0, results.get(0).getCode());
    }

    @Test
    public void failedPayPageKeepsItsRetryViewWhenLoadingEnds() {
        cashOrder("fh_pay_zfb_btn");
        ActivityController<FhPayWebActivity> web = payPage();
        WebView page = (WebView) view(web.get(), "fh_agreement_webview");
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "net::ERR_NAME_NOT_RESOLVED", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertEquals(View.GONE, page.getVisibility());
        assertEquals(View.VISIBLE, view(web.get(), "fh_progress_view").getVisibility());
    }

    @Test
    public void leavingThePayPageCancels() {
        ActivityController<PayActivity> c = cashOrder("fh_pay_zfb_btn");
        ActivityController<FhPayWebActivity> web = payPage();
        click(web.get(), "fh_top_back");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        closeIfFinishing(web);
        c.pause().stop().destroy();
        assertEquals(-4, results.get(0).getCode());
    }

    /** Coins with the pay password: PayActivity -> FhPayPwdActivity -> Mirivan-pay. */
    @Test
    public void coinsPayWithThePayPassword() {
        AccountServer.User u = server.addUser("rich01", "secret12", "13800000002");
        u.feihuobi = 100;
        u.payPassword = "123456";
        signIn(u, "secret12");

        pay(6f, "G7");
        ActivityController<PayActivity> c = start(PayActivity.class);
        await(() -> server.calls().contains("AppDiscount-moneyToFeihuobi"));
        view(c.get(), "fh_pay_fhb_btn").performClick();
        await(() -> "6".contentEquals(((TextView) view(c.get(), "fh_pay_fhb_num_text")).getText()));
        click(c.get(), "fh_pay_button");
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        ActivityController<FhPayPwdActivity> pwd = start(FhPayPwdActivity.class);

        keypad(pwd.get(), "654321");  // wrong: the server refuses, the screen stays
        awaitToast("支付密码错误");
        assertEquals(100f, u.feihuobi, 0);

        keypad(pwd.get(), "123456");
        await(() -> pwd.get().isFinishing());
        pwd.pause().stop().destroy();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
        assertEquals(1, results.get(0).getCode());
        assertEquals(94f, u.feihuobi, 0);
        assertTrue(pay.orders(u).get(0).paid);
    }

    /** The SMS check of FhRestPayPwdDialog (it sends the code as it opens). */
    private void smsCheck(AccountServer.User u) {
        Dialog d = dialog(com.mirivan.gamesdk.api.view.FhRestPayPwdDialog.class);
        await(() -> server.lastSmsCode(u.mobile) != null);
        ((TextView) dialogView(d, "fh_register_verify_edt")).setText("000000");
        assertTrue(dialogView(d, "fh_reset_btn").performClick());
        awaitToast("验证码错误");
        ((TextView) dialogView(d, "fh_register_verify_edt")).setText(server.lastSmsCode(u.mobile));
        assertTrue(dialogView(d, "fh_reset_btn").performClick());
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
    }

    @Test
    public void firstCoinsPaySetsThePayPasswordAfterAnSmsCheck() {
        AccountServer.User u = server.addUser("rich02", "secret12", "13800000003");
        u.feihuobi = 50;
        signIn(u, "secret12");
        pay(6f, "G8");
        ActivityController<PayActivity> c = start(PayActivity.class);
        await(() -> server.calls().contains("AppDiscount-moneyToFeihuobi"));
        view(c.get(), "fh_pay_fhb_btn").performClick();
        click(c.get(), "fh_pay_button");
        smsCheck(u);
        ActivityController<FhPayPwdActivity> pwd = start(FhPayPwdActivity.class);
        assertEquals(1, pwd.get().getIntent().getIntExtra("type", -1));
        keypad(pwd.get(), "246810");
        await(() -> pwd.get().isFinishing());
        pwd.pause().stop().destroy();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        c.pause().stop().destroy();
        assertEquals(1, results.get(0).getCode());
        assertEquals("246810", u.payPassword);
        assertEquals(44f, u.feihuobi, 0);
    }

    @Test
    public void smsThatAsksForAnImageCodeShowsTheImageCodeField() {
        AccountServer.User u = server.addUser("rich05", "secret12", "13800000006");
        signIn(u, "secret12");
        server.addVerb("User-sendSms", (a, session, device) -> {
            JsonObject code = new JsonObject();
            code.addProperty("imgSrc", server.url() + "/agreement");
            code.addProperty("key", "k1");
            JsonObject data = new JsonObject();
            data.add("verify_code", code);
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 110);
            answer.add("data", data);
            return answer;
        });
        click(org.robolectric.Robolectric.buildActivity(com.mirivan.gamesdk.api.info.FhAccountSafeActivity.class).setup().get(),
                "fh_useringo_accountsafe_modify_paypwd_layout");
        assertTrue(dialogView(ShadowDialog.getLatestDialog(), "fh_dialog_ok").performClick());
        Dialog d = dialog(com.mirivan.gamesdk.api.view.FhRestPayPwdDialog.class);
        await(() -> dialogView(d, "fh_jym_layout").getVisibility() == View.VISIBLE);
    }

    @Test
    public void accountSafetyResetsThePayPassword() {
        AccountServer.User u = server.addUser("rich03", "secret12", "13800000004");
        u.payPassword = "111111";
        signIn(u, "secret12");
        ActivityController<com.mirivan.gamesdk.api.info.FhAccountSafeActivity> safe =
                org.robolectric.Robolectric.buildActivity(com.mirivan.gamesdk.api.info.FhAccountSafeActivity.class).setup();
        click(safe.get(), "fh_useringo_accountsafe_modify_paypwd_layout");
        assertTrue(dialogView(ShadowDialog.getLatestDialog(), "fh_dialog_ok").performClick());
        smsCheck(u);
        ActivityController<FhPayPwdActivity> pwd = start(FhPayPwdActivity.class);
        assertEquals(3, pwd.get().getIntent().getIntExtra("type", -1));
        keypad(pwd.get(), "222222");
        await(() -> pwd.get().isFinishing());
        assertEquals("支付密码设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("222222", u.payPassword);
        assertTrue(pay.orders(u).isEmpty());
    }

    @Test
    public void forgottenPayPasswordIsResetAndThePaymentGoesOn() {
        AccountServer.User u = server.addUser("rich04", "secret12", "13800000005");
        u.feihuobi = 20;
        u.payPassword = "135790";
        signIn(u, "secret12");
        pay(6f, "G9");
        ActivityController<PayActivity> c = start(PayActivity.class);
        await(() -> server.calls().contains("AppDiscount-moneyToFeihuobi"));
        view(c.get(), "fh_pay_fhb_btn").performClick();
        click(c.get(), "fh_pay_button");
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        ActivityController<FhPayPwdActivity> pwd = start(FhPayPwdActivity.class);
        click(pwd.get(), "fh_set_paypwd_forget_pwd_textview");
        pwd.pause().stop().destroy();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        smsCheck(u);
        ActivityController<FhPayPwdActivity> reset = start(FhPayPwdActivity.class);
        assertEquals(2, reset.get().getIntent().getIntExtra("type", -1));
        keypad(reset.get(), "975310");
        await(() -> reset.get().isFinishing());
        reset.pause().stop().destroy();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        c.pause().stop().destroy();
        assertEquals(1, results.get(0).getCode());
        assertEquals("975310", u.payPassword);
        assertEquals(14f, u.feihuobi, 0);
    }
}
