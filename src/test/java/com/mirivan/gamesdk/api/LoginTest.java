package com.mirivan.gamesdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mirivan.gamesdk.api.callback.LoginResult;
import com.mirivan.gamesdk.api.service.FloatWindowService;
import com.mirivan.gamesdk.api.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends SdkTestBase {

    @Test
    public void initStoresTheAppAndReportsTheStart() {
        assertEquals(APP_ID, MiriVanGameApplication.getFH_APP_ID());
        assertEquals(SECRET, MiriVanGameApplication.getFH_APP_SECRET());
        await(() -> server.logs().stream().anyMatch(l -> l.contains("action=install") && l.contains("app_id=" + APP_ID)));
    }

    @Test
    public void doLoginSignsInWithUserAndPassword() {
        server.addUser("player01", "secret12", "13800000001");
        ActivityController<LoginActivity> c = doLogin(LoginActivity.class);
        type(c.get(), "fh_login_user_edt", "player01");
        type(c.get(), "fh_login_pwd_edt", "secret12");
        click(c.get(), "fh_login_btn");
        await(() -> c.get().isFinishing());
        c.pause().stop().destroy();

        assertEquals(1, logins.size());
        LoginResult r = logins.get(0);
        assertEquals(0, r.getCode());
        assertEquals(server.user("player01").id, r.getUserId());
        assertEquals(server.user("player01").checkLoginToken, r.getToken());
        assertTrue(MiriVanGameApi.getInstance().IsLogin());
        assertEquals(server.user("player01").autoLoginToken,
                PreferenceUtils.getInstance(app).getString("user_auto_login", null));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(FloatWindowService.class.getName(), service.getComponent().getClassName());
        assertEquals("欢迎你，player01", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        server.addUser("player01", "secret12", "");
        ActivityController<LoginActivity> c = doLogin(LoginActivity.class);
        type(c.get(), "fh_login_user_edt", "player01");
        type(c.get(), "fh_login_pwd_edt", "wrong123");
        click(c.get(), "fh_login_btn");
        awaitToast("密码错误");
        assertFalse(c.get().isFinishing());
        assertFalse(MiriVanGameApi.getInstance().IsLogin());
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyRequest() {
        ActivityController<LoginActivity> c = doLogin(LoginActivity.class);
        type(c.get(), "fh_login_pwd_edt", "secret12");
        click(c.get(), "fh_login_btn");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        assertFalse(server.calls().contains("User-login"));
    }

    @Test
    public void logoutClearsTheSessionAndTellsTheGame() {
        server.addUser("player01", "secret12", "");
        ActivityController<LoginActivity> c = doLogin(LoginActivity.class);
        type(c.get(), "fh_login_user_edt", "player01");
        type(c.get(), "fh_login_pwd_edt", "secret12");
        click(c.get(), "fh_login_btn");
        await(() -> c.get().isFinishing());
        c.pause().stop().destroy();
        int[] loggedOut = {0};
        MiriVanGameApi.getInstance().setSdkLoginOutListener(() -> loggedOut[0]++);

        MiriVanGameApi.doLoginOut();

        assertEquals(1, loggedOut[0]);
        assertFalse(MiriVanGameApi.getInstance().IsLogin());
        assertEquals(null, PreferenceUtils.getInstance(app).getString("user", null));
        assertEquals(null, PreferenceUtils.getInstance(app).getString("user_auto_login", null));
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertNotNull(stopped);
        assertEquals(FloatWindowService.class.getName(), stopped.getComponent().getClassName());
    }
}
