package com.calnelor.platform;

import static com.calnelor.platform.PlatformTestSupport.WECHAT;
import static run.WechatCalls.installApp;
import static com.calnelor.platform.PlatformTestSupport.nextStartedTowards;
import static com.calnelor.platform.PlatformTestSupport.pageCalls;
import static com.calnelor.platform.PlatformTestSupport.startGame;
import static com.calnelor.platform.PlatformTestSupport.waitFor;
import static run.WechatCalls.wechatAnswers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.calnelor.sanguosha.test1.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import h5.sgs.pay.Alipay;
import h5.sgs.pay.Wxpay;
import h5.sgs.platform.AnysdkDispatch;
import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private static final String ORDER =
            "{\"out_trade_no\":\"cp-1\",\"productId\":\"p6\",\"money\":\"6\",\"notify_url\":\"http://game.example/notify\"}";
    private final AnysdkDispatch dispatch = new AnysdkDispatch();

    @After
    public void tearDown() {
        PlatformTestSupport.stop();
    }

    @Test
    public void orderIsRegisteredThenWechatPayAnswersToThePage() throws Exception {
        installApp(WECHAT);
        startGame();
        dispatch.payForProduct(ORDER);
        waitFor(() -> pageCalls().contains("callBackToJs(207, 正在支付)"));
        JSONObject registered = PlatformServer.start().orders.get("T1");
        assertEquals("cp-1", registered.getString("order_id"));
        assertEquals("6", registered.getString("product_price"));
        assertEquals("T1", PaymentInterface.getInstance().getOrderId());

        Wxpay.pay("{\"appid\":\"wx1\",\"partnerid\":\"pt\",\"prepayid\":\"prepay-9\",\"package\":\"Sign=WXPay\","
                + "\"noncestr\":\"n\",\"sign\":\"s\",\"timestamp\":\"1\"}");
        Intent toWechat = nextStartedTowards(WECHAT);
        assertNotNull("the pay request went to WeChat", toWechat);
        assertEquals("prepay-9", toWechat.getStringExtra("_wxapi_payreq_prepayid"));

        PayResp resp = new PayResp();
        resp.errCode = -2;
        resp.prepayId = "prepay-9";
        wechatAnswers(WXPayEntryActivity.class, resp);
        assertTrue(pageCalls().toString(), pageCalls().contains("WxPayCallback(-2, null)"));
    }

    @Test
    public void alipayIsUnpaidUnlessThePayerPays() throws Exception {
        startGame();
        Alipay.pay("order=cp-2");
        waitFor(() -> pageCalls().contains("AliPayCallback(0)"));
        PayTask.markPaid("order=cp-3");
        Alipay.pay("order=cp-3");
        waitFor(() -> pageCalls().contains("AliPayCallback(1)"));
    }

    @Test
    public void refusedOrderIsAPayFailure() throws Exception {
        startGame();
        dispatch.payForProduct("{\"out_trade_no\":\"cp-4\",\"productId\":\"p6\"}");
        waitFor(() -> pageCalls().contains("callBackToJs(201, 支付失败)"));
        assertFalse(pageCalls().contains("callBackToJs(207, 正在支付)"));
    }

    @Test
    public void busyServerIsAskedOnceMore() throws Exception {
        startGame();
        PlatformServer.start().failNext("/ymn/create", 600);
        dispatch.payForProduct(ORDER);
        waitFor(() -> pageCalls().contains("callBackToJs(207, 正在支付)"));
        assertEquals(2, PlatformServer.start().requests.stream().filter(r -> r.startsWith("/ymn/create")).count());
    }

    @Test
    public void unreachableServerIsAPayFailure() throws Exception {
        startGame();
        PlatformServer.stop();
        dispatch.payForProduct(ORDER);
        waitFor(() -> pageCalls().contains("callBackToJs(201, 支付失败)"));
    }
}
