package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.syritec.platformshanyan.OneKeyLogin;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import run.EngineCalls;

@RunWith(RobolectricTestRunner.class)
public class EngineOneKeyLoginTest {
    private Activity main;

    @Before
    public void start() throws Exception {
        // a new process: OneKeyLoginMain keeps its login in a static
        java.lang.reflect.Field f = OneKeyLoginMain.class.getDeclaredField("_oneKeyLogin");
        f.setAccessible(true);
        f.set(null, null);
        main = Robolectric.setupActivity(UnityPlayerActivity.class);
        UnityPlayer.messages.clear();
    }

    private void sim(String number, String operator) {
        TelephonyManager tm = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setLine1Number(number);
        shadowOf(tm).setSimOperator(operator);
    }

    @Test
    public void initPrefetchesTheNumberAndGetTokenSignsInWithIt() throws Exception {
        sim("13812345678", "46000");
        EngineCalls.oneKeyLoginInit(main, "appKey-310052");
        assertEquals(1, UnityPlayer.messages.size());
        String info = UnityPlayer.messages.get(0);
        assertTrue(info, info.startsWith("SgsSdkManager.SanYanGetPhoneInfoBack({"));
        OneKeyLoginMain login = new OneKeyLoginMain();
        assertEquals("138****5678", login.getNumber());
        assertEquals("CMCC", login.getTelecom());

        EngineCalls.oneKeyLoginGetToken(main, "");
        String back = UnityPlayer.messages.get(1);
        assertTrue(back, back.startsWith("SgsSdkManager.SanYanGetTokenBack("));
        String json = back.substring(back.indexOf('(') + 1, back.length() - 1);
        assertEquals(login.getAccessToken(), new JSONObject(json).getString("token"));
    }

    @Test
    public void withoutASimNumberPrefetchAndTokenReportSdkErrors() {
        sim(null, "");
        EngineCalls.oneKeyLoginInit(main, "appKey-310052");
        EngineCalls.oneKeyLoginGetToken(main, "");
        assertEquals(2, UnityPlayer.messages.size());
        assertTrue(UnityPlayer.messages.get(0).startsWith("SgsSdkManager.SanYanSdkErrorBack("));
        assertTrue(UnityPlayer.messages.get(1).startsWith("SgsSdkManager.SanYanSdkErrorBack("));
    }

    @Test
    public void afterAFailedInitPhoneInfoAndTokenReportSdkErrors() {
        sim("13812345678", "46000");
        EngineCalls.oneKeyLoginInit(main, "");
        EngineCalls.oneKeyLoginGetPhoneInfo(main, "");
        EngineCalls.oneKeyLoginGetToken(main, "");
        assertEquals(3, UnityPlayer.messages.size());
        assertTrue(UnityPlayer.messages.get(0).startsWith("SgsSdkManager.SanYanInitErrorBack("));
        assertTrue(UnityPlayer.messages.get(1).startsWith("SgsSdkManager.SanYanSdkErrorBack("));
        assertTrue(UnityPlayer.messages.get(2).startsWith("SgsSdkManager.SanYanSdkErrorBack("));
    }

    @Test
    public void operatorTypeComesFromTheSimsOperator() {
        OneKeyLogin login = OneKeyLogin.GetNewOnkeLogin(310052);
        login.Init(main, (code, ret, msg) -> { });
        int[] expected = {OneKeyLogin.Operator_type_CMCC, OneKeyLogin.Operator_type_CUCC,
                OneKeyLogin.Operator_type_CTCC, OneKeyLogin.Operator_type_Unknown};
        String[] operators = {"46002", "46001", "46003", "31026"};
        for (int i = 0; i < 4; i++) {
            sim("13812345678", operators[i]);
            assertEquals(expected[i], login.getSanYanOperatorType());
        }
    }

    @Test
    public void anotherAppIdGetsThePlainLoginThatReportsNothing() {
        OneKeyLogin plain = OneKeyLogin.GetNewOnkeLogin(1);
        assertEquals(OneKeyLogin.class, plain.getClass());
        plain.Init(main, (code, ret, msg) -> UnityPlayer.messages.add(String.valueOf(code)));
        plain.InitSanYan("key");
        plain.openSanYanLoginAuth();
        assertEquals(Arrays.asList(), UnityPlayer.messages);
    }
}
