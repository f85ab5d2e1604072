package org.cocos2dx.pay;

import static org.junit.Assert.assertEquals;

import com.alipay.sdk.app.PayTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {
    @Before
    public void engineStarts() {
        PayManager.init(Robolectric.setupActivity(Cocos2dxActivity.class));
    }

    /** The calls to Lua made since {@code from}, once there are {@code n} of them (the answer comes from two threads). */
    static List<String> luaCalls(int from, int n) throws InterruptedException {
        List<String> calls = Cocos2dxLuaJavaBridge.calls;
        for (int i = 0; i < 1500 && calls.size() < from + n; i++) {
            Thread.sleep(10);
        }
        synchronized (calls) {
            return new ArrayList<>(calls.subList(from, calls.size()));
        }
    }

    @Test
    public void startAliPayAnswersTheLuaCallbackUnpaid() throws Exception {
        int from = Cocos2dxLuaJavaBridge.calls.size();
        PayManager.startAliPay("out_trade_no=\"A1\"&total_fee=\"6.00\"", 7);
        assertEquals(Arrays.asList("7({\"result\":\"0\"})", "release 7"), luaCalls(from, 2));
    }

    @Test
    public void aPaidOrderAnswersSuccess() throws Exception {
        String order = "out_trade_no=\"A2\"&total_fee=\"6.00\"";
        PayTask.markPaid(order);
        int from = Cocos2dxLuaJavaBridge.calls.size();
        PayManager.startAliPay(order, 8);
        assertEquals(Arrays.asList("8({\"result\":\"1\"})", "release 8"), luaCalls(from, 2));
    }
}
