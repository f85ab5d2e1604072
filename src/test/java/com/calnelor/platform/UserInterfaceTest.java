package com.calnelor.platform;

import static com.calnelor.platform.PlatformTestSupport.WECHAT;
import static run.WechatCalls.installApp;
import static com.calnelor.platform.PlatformTestSupport.pageCalls;
import static com.calnelor.platform.PlatformTestSupport.startGame;
import static com.calnelor.platform.PlatformTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calnelor.platform.plugin.PluginManager;
import com.calnelor.platform.plugin.ShareContent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import h5.sgs.platform.AnysdkDispatch;
import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class UserInterfaceTest {
    private static final String THIRD_PARTY = "{\"platform_openid\":\"o-1\",\"platform_sessionid\":\"s-1\"}";
    private final AnysdkDispatch dispatch = new AnysdkDispatch();

    @After
    public void tearDown() {
        PlatformTestSupport.stop();
    }

    /** An executor that reports a third-party sign-in (102) has it checked by the platform's server. */
    private static void executorReportsSignIn(String info) {
        UserInterface.getInstance().getPlaformListener().onCallBack(UserWrapper.ACTION_RET_LOGIN_SUCCESS, info);
    }

    @Test
    public void serverSignInGivesTheGameItsSession() throws Exception {
        installApp(WECHAT);
        startGame();
        dispatch.login("1");
        shadowOf(Looper.getMainLooper()).idle();
        executorReportsSignIn(THIRD_PARTY);
        waitFor(() -> pageCalls().contains("callBackToJs(102, 登录成功)"));
        assertTrue(dispatch.isLogined());
        assertTrue(UserInterface.getInstance().isLogined());
        assertNotEquals("s-1", dispatch.getSessionID());
        assertTrue(PlatformServer.start().requests.get(1).contains("\"platform_openid\":\"o-1\""));
    }

    @Test
    public void busyServerIsAskedOnceMoreThroughTheIpList() throws Exception {
        installApp(WECHAT);
        startGame();
        waitFor(() -> UserInterface.getInstance().getAliYunIps() != null);
        dispatch.login("1");
        shadowOf(Looper.getMainLooper()).idle();
        PlatformServer.start().failNext("/v1/login", 600);
        executorReportsSignIn(THIRD_PARTY);
        waitFor(() -> pageCalls().contains("callBackToJs(102, 登录成功)"));
        assertEquals(2, PlatformServer.start().requests.stream().filter(r -> r.startsWith("/v1/login")).count());
    }

    @Test
    public void signInWithoutThirdPartyIdsIsRefused() throws Exception {
        installApp(WECHAT);
        startGame();
        dispatch.login("1");
        shadowOf(Looper.getMainLooper()).idle();
        executorReportsSignIn("{}");
        waitFor(() -> pageCalls().contains("callBackToJs(105, 登录失败)"));
        assertFalse(dispatch.isLogined());
    }

    @Test
    public void sharePluginsNamedInMetaDataAreAbsentSoSharingIsUnsupported() throws Exception {
        ShadowLog.clear();
        startGame();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PlatformSdk");
        assertTrue(logs.stream().anyMatch(l -> l.msg.equals("com.calnelor.platform.plugin.QQSharePlugin")));
        assertTrue(logs.stream().anyMatch(l -> l.msg.equals("com.calnelor.platform.plugin.WechatSharePlugin")));
        assertFalse(logs.stream().anyMatch(l -> l.msg.endsWith("class load success")));
        assertFalse(PluginManager.getInstance().isSupportFunction("WXFRIEND"));
        assertFalse(PluginManager.getInstance().isSupportFunction("SMS"));
        PluginManager.getInstance().callShareFunction("QQ", new ShareContent());
    }

    @Test
    public void reportsAndSwitchAreNotSupportedByThePlatformExecutor() throws Exception {
        startGame();
        String role = "{\"role_id\":\"r1\",\"role_name\":\"Liu Bei\",\"role_lever\":\"10\",\"server_id\":\"3\"}";
        dispatch.submitThirdMessage(role);
        dispatch.submitUserMessage(role);
        dispatch.createRoleMessage(role);
        dispatch.saveRoleInfo(role);
        dispatch.switchUser();
        dispatch.callQueryCertification();
        dispatch.queryAntiaddictionTime();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pageCalls().size());
        assertFalse(UserInterface.getInstance().isSupportFunction(UserInterface.FUNCTION_SUBMIT_DATA));
    }
}
