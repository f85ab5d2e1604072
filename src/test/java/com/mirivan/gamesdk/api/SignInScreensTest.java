package com.mirivan.gamesdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mirivan.gamesdk.api.info.FhTryPlayActivity;
import com.mirivan.gamesdk.api.model.MiriVanPlayer;
import com.mirivan.gamesdk.api.util.JavaScriptInterface;
import com.mirivan.gamesdk.api.util.PreferenceUtils;
import com.mirivan.gamesdk.server.AccountServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInScreensTest extends SdkTestBase {

    /** The login screen reports the sign-in that another screen finished. */
    private void assertSignedIn(ActivityController<LoginActivity> login, String userName) {
        await(() -> login.get().isFinishing());
        login.pause().stop().destroy();
        assertEquals(1, logins.size());
        assertEquals(0, logins.get(0).getCode());
        assertEquals(server.user(userName).id, logins.get(0).getUserId());
        assertTrue(MiriVanGameApi.getInstance().IsLogin());
    }

    @Test
    public void autoLoginSignsInWithTheSavedTokenAfterItsDelay() {
        server.addUser("player01", "secret12", "").autoLoginToken = "tok-1";
        PreferenceUtils.getInstance(app).setPrefrence("user_auto_login", "tok-1");
        ActivityController<AutoLoginActivity> c = doLogin(AutoLoginActivity.class);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        assertTrue(server.calls().isEmpty() || !server.calls().contains("User-autoLogin"));
        awaitToast("欢迎你，player01");
        closeIfFinishing(c);
        assertEquals(0, logins.get(0).getCode());
        assertEquals(server.user("player01").id, logins.get(0).getUserId());
    }

    @Test
    public void changeAccountGoesBackToTheLoginScreenOnce() {
        PreferenceUtils.getInstance(app).setPrefrence("user_auto_login", "tok-1");
        ActivityController<AutoLoginActivity> c = doLogin(AutoLoginActivity.class);
        click(c.get(), "fh_changeuser_btn");
        closeIfFinishing(c);
        start(LoginActivity.class);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(logins.isEmpty());
    }

    @Test
    public void smsLoginSignsInWithTheCodeSent() {
        server.addUser("player01", "secret12", "13800000001");
        ActivityController<LoginActivity> login = doLogin(LoginActivity.class);
        click(login.get(), "fh_login_sms_button");
        ActivityController<LoginBySmsActivity> sms = start(LoginBySmsActivity.class);
        click(sms.get(), "fh_xieyi_hint");
        FhAgreementDialog agreement = (FhAgreementDialog) ShadowDialog.getLatestDialog();
        WebView page = (WebView) agreement.findViewById(com.mirivan.gamesdk.api.util.MResource.getIdByName(app, "id", "fh_agreement_webview"));
        assertEquals(server.url() + "/agreement/user", shadowOf(page).getLastLoadedUrl());
        agreement.dismiss();
        type(sms.get(), "fh_regiter_phone_edt", "13800000001");
        click(sms.get(), "fh_get_verify_txt");
        awaitToast("验证码已发送");
        type(sms.get(), "fh_register_verify_edt", "000000");
        click(sms.get(), "fh_register_btn");
        awaitToast("验证码错误");
        type(sms.get(), "fh_register_verify_edt", server.lastSmsCode("13800000001"));
        click(sms.get(), "fh_register_btn");
        await(() -> sms.get().isFinishing());
        assertSignedIn(login, "player01");
    }

    @Test
    public void newDeviceIsCheckedByPhoneThenSignsIn() {
        server.addUser("player01", "secret12", "13800000001").checkNewDevice = true;
        ActivityController<LoginActivity> login = doLogin(LoginActivity.class);
        type(login.get(), "fh_login_user_edt", "player01");
        type(login.get(), "fh_login_pwd_edt", "secret12");
        click(login.get(), "fh_login_btn");
        await(() -> server.calls().contains("User-login"));
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        ActivityController<CheckPhoneActivity> check = start(CheckPhoneActivity.class);
        assertEquals(1, server.inbox("13800000001").size());  // sent with the 8006 answer; "get code" waits 60 s
        type(check.get(), "fh_checkverify_edt", server.lastSmsCode("13800000001"));
        assertEquals(View.VISIBLE, view(check.get(), "fh_verify_edt_clear_img").getVisibility());
        click(check.get(), "fh_submit_btn");
        await(() -> check.get().isFinishing());
        check.pause().stop().destroy();
        assertSignedIn(login, "player01");
    }

    @Test
    public void trialAccountIsMadeAndSignedIn() {
        ActivityController<LoginActivity> login = doLogin(LoginActivity.class);
        click(login.get(), "fh_try_play_txt");
        ActivityController<FhTryPlayActivity> trial = start(FhTryPlayActivity.class);
        TextView user = (TextView) view(trial.get(), "fh_login_user_textview");
        await(() -> user.getText().length() > 0);
        String name = user.getText().toString();
        assertEquals(server.user(name).password, ((TextView) view(trial.get(), "fh_login_pwd_textview")).getText().toString());
        click(trial.get(), "fh_login_btn");
        trial.pause().stop().destroy();
        assertSignedIn(login, name);
        assertEquals(-1, MiriVanGameApi.getUserInfo().getUser_type());
    }

    @Test
    public void qqLoginPageHandsTheAccountToTheBridge() throws Exception {
        ActivityController<LoginActivity> login = doLogin(LoginActivity.class);
        click(login.get(), "fh_login_qq_button");
        ActivityController<FhThirdLoginActivity> qq = start(FhThirdLoginActivity.class);
        WebView web = (WebView) view(qq.get(), "fh_agreement_webview");
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.url() + "/sdk?User-getQqLink="));
        JavaScriptInterface bridge = (JavaScriptInterface) shadowOf(web).getJavascriptInterface("fqweb");
        String result = server.thirdLoginResult("qq", "openid-1");
        Thread page = new Thread(() -> bridge.qqLoginSuccessfull(result));  // the WebView's bridge thread
        page.start();
        page.join();
        await(() -> qq.get().isFinishing());
        assertEquals("欢迎你，qq_openid-1", ShadowToast.getTextOfLatestToast());
        qq.pause().stop().destroy();
        assertSignedIn(login, "qq_openid-1");
    }

    @Test
    public void registerThenSignInWithTheNewAccount() {
        ActivityController<LoginActivity> login = doLogin(LoginActivity.class);
        click(login.get(), "fh_register_txt");
        ActivityController<UserRegisterActivity> reg = start(UserRegisterActivity.class);
        await(() -> view(reg.get(), "fh_jym_layout").getVisibility() == View.GONE);
        type(reg.get(), "fh_register_user_edt", "newplayer");
        type(reg.get(), "fh_register_pwd_edt", "abc12345");
        click(reg.get(), "fh_register_btn");
        await(() -> reg.get().isFinishing());
        reg.pause().stop().destroy();
        assertSignedIn(login, "newplayer");
    }

    @Test
    public void registeringATakenNameShowsTheServersMessageThenACorrectedNameRegisters() {
        server.addUser("player01", "secret12", "");
        ActivityController<LoginActivity> login = doLogin(LoginActivity.class);
        click(login.get(), "fh_register_txt");
        ActivityController<UserRegisterActivity> reg = start(UserRegisterActivity.class);
        await(() -> view(reg.get(), "fh_jym_layout").getVisibility() == View.GONE);
        type(reg.get(), "fh_register_user_edt", "player01");
        type(reg.get(), "fh_register_pwd_edt", "abc12345");
        click(reg.get(), "fh_register_btn");
        awaitToast("该账号已被注册");
        assertEquals("secret12", server.user("player01").password);
        type(reg.get(), "fh_register_user_edt", "player02");  // the same screen, a corrected name
        click(reg.get(), "fh_register_btn");
        await(() -> reg.get().isFinishing());
        reg.pause().stop().destroy();
        assertSignedIn(login, "player02");
    }

    @Test
    public void resetPasswordBySmsThenSignIn() {
        server.addUser("player01", "secret12", "13800000001");
        ActivityController<LoginActivity> login = doLogin(LoginActivity.class);
        click(login.get(), "fh_forget_pwd_txt");
        ActivityController<ResetPwdActivity> reset = start(ResetPwdActivity.class);
        await(() -> view(reset.get(), "fh_jym_layout").getVisibility() == View.GONE);
        type(reset.get(), "fh_regiter_phone_edt", "13800000001");
        click(reset.get(), "fh_get_verify_txt");
        awaitToast("验证码已发送");
        type(reset.get(), "fh_register_verify_edt", server.lastSmsCode("13800000001"));
        type(reset.get(), "fh_reset_pwd_edt", "newpass99");
        click(reset.get(), "fh_reset_btn");
        ShadowDialog.getLatestDialog().findViewById(
                com.mirivan.gamesdk.api.util.MResource.getIdByName(app, "id", "fh_dialog_ok")).performClick();
        await(() -> reset.get().isFinishing());
        reset.pause().stop().destroy();
        assertSignedIn(login, "player01");
        assertEquals("newpass99", server.user("player01").password);
    }

    @Test
    public void identityCheckAfterLoginStoresTheRealName() {
        server.addUser("player01", "secret12", "");
        ActivityController<LoginActivity> login = doLogin(LoginActivity.class);
        type(login.get(), "fh_login_user_edt", "player01");
        type(login.get(), "fh_login_pwd_edt", "secret12");
        click(login.get(), "fh_login_btn");
        await(() -> login.get().isFinishing());
        ActivityController<IdentityActivity> id = start(IdentityActivity.class);
        type(id.get(), "fh_identity_edt", "张三");
        type(id.get(), "fh_identity_num_edt", "110105194912310021");
        click(id.get(), "fh_submit_btn");
        awaitToast("身份证号码不正确");
        type(id.get(), "fh_identity_num_edt", "11010519491231002X");
        click(id.get(), "fh_submit_btn");
        awaitToast("实名认证成功");
        assertEquals("张三", MiriVanGameApi.getUserInfo().getTruename());
        assertEquals("11010519491231002X", server.user("player01").truecard);
    }

    @Test
    public void activateBindsAPhoneAndShowsIt() {
        String json = server.thirdLoginResult("qq", "openid-2");
        String data = com.google.gson.JsonParser.parseString(json).getAsJsonObject().get("data").toString();
        PreferenceUtils.getInstance(app).setPrefrence("user", data);
        PreferenceUtils.getInstance(app).setPrefrence("user_auto_login", MiriVanPlayer.parsePlayer(data).getAuto_login_token());
        assertEquals(0, MiriVanGameApi.getUserInfo().getActivate9());
        ActivityController<FhActivateActivity> act = org.robolectric.Robolectric.buildActivity(FhActivateActivity.class).setup();
        type(act.get(), "fh_regiter_phone_edt", "13900000002");
        click(act.get(), "fh_get_verify_txt");
        awaitToast("验证码已发送");
        type(act.get(), "fh_register_verify_edt", server.lastSmsCode("13900000002"));
        click(act.get(), "fh_bind_btn");
        await(() -> act.get().isFinishing());
        ActivityController<FhActivateSuccessfullActivity> done = start(FhActivateSuccessfullActivity.class);
        assertEquals("账号已激活，绑定手机：13900000002",
                ((TextView) view(done.get(), "fh_jihuo_content")).getText().toString());
        assertEquals(1, MiriVanGameApi.getUserInfo().getActivate9());
    }
}
