package com.calnelor.platform.executor;

import static com.calnelor.platform.PlatformTestSupport.QQ;
import static com.calnelor.platform.PlatformTestSupport.WECHAT;
import static run.WechatCalls.installApp;
import static com.calnelor.platform.PlatformTestSupport.nextStartedTowards;
import static com.calnelor.platform.PlatformTestSupport.pageCalls;
import static com.calnelor.platform.PlatformTestSupport.startGame;
import static com.calnelor.platform.PlatformTestSupport.waitFor;
import static run.WechatCalls.wechatAnswers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.calnelor.platform.PlatformTestSupport;
import com.calnelor.sanguosha.test1.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import h5.sgs.platform.AnysdkDispatch;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private final AnysdkDispatch dispatch = new AnysdkDispatch();

    @After
    public void tearDown() {
        PlatformTestSupport.stop();
    }

    @Test
    public void wechatSignInGivesTheGameTheAuthCode() throws Exception {
        installApp(WECHAT);
        startGame();
        dispatch.login("1");
        shadowOf(Looper.getMainLooper()).idle();
        Intent toWechat = nextStartedTowards(WECHAT);
        assertNotNull("the auth request went to WeChat", toWechat);
        assertEquals("snsapi_userinfo", toWechat.getStringExtra("_wxapi_sendauth_req_scope"));

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "wx-code-1";
        WXEntryActivity entry = wechatAnswers(WXEntryActivity.class, resp);
        assertTrue(entry.isFinishing());
        assertTrue(pageCalls().contains("callBackToJs(603, logined sucess!)"));
        assertEquals("wx-code-1", dispatch.getSessionID());
        assertEquals("wx-code-1", dispatch.getAccessToken());
    }

    @Test
    public void wechatDeniedIsAFailedSignIn() throws Exception {
        installApp(WECHAT);
        startGame();
        dispatch.login("1");
        shadowOf(Looper.getMainLooper()).idle();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = SendAuth.Resp.ErrCode.ERR_AUTH_DENIED;
        wechatAnswers(WXEntryActivity.class, resp);
        assertTrue(pageCalls().contains("callBackToJs(105, 登录失败)"));
    }

    @Test
    public void appsNotInstalledShowToasts() throws Exception {
        startGame();
        dispatch.login("1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("微信未安装", ShadowToast.getTextOfLatestToast());
        assertNull(nextStartedTowards(WECHAT));
        dispatch.login("2");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("QQ未安装", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qqSignInThenLogoutAsksQqAgain() throws Exception {
        installApp(QQ);
        UnityPlayerActivity game = startGame();
        dispatch.login("2");
        shadowOf(Looper.getMainLooper()).idle();
        Intent toQq = toQq(game);
        assertNotNull(toQq);

        Intent answer = new Intent().putExtra("key_response",
                "{\"access_token\":\"qq-token\",\"expires_in\":\"7776000\",\"openid\":\"qq-open\"}");
        shadowOf(game).receiveResult(toQq, Activity.RESULT_OK, answer);
        assertTrue(pageCalls().contains("callBackToJs(603, logined sucess!)"));
        assertEquals("qq-token", dispatch.getAccessToken());
        assertEquals("qq-open", dispatch.getSessionID());

        // signed in: a second sign-in reuses the session, without QQ
        dispatch.login("2");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(toQq(game));

        dispatch.logout();
        assertTrue(!dispatch.isLogined());
        dispatch.login("2");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(toQq(game));
    }

    @Test
    public void qqCancelIsReportedAsCancel() throws Exception {
        installApp(QQ);
        UnityPlayerActivity game = startGame();
        dispatch.login("2");
        shadowOf(Looper.getMainLooper()).idle();
        Intent toQq = toQq(game);
        shadowOf(game).receiveResult(toQq, Activity.RESULT_CANCELED, null);
        waitFor(() -> pageCalls().contains("callBackToJs(106, 取消登录)"));
    }

    private static Intent toQq(Activity game) {
        for (ShadowActivity.IntentForResult i; (i = shadowOf(game).getNextStartedActivityForResult()) != null; ) {
            if (i.intent.getComponent() != null && QQ.equals(i.intent.getComponent().getPackageName())) {
                return i.intent;
            }
        }
        return null;
    }
}
