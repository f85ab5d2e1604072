package com.mirivan.gamesdk.api.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.mirivan.gamesdk.api.LoginActivity;
import com.mirivan.gamesdk.api.MiriVanGameApi;
import com.mirivan.gamesdk.api.pay.PayTestBase;
import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.view.FhTryPlayCommonDialog;
import com.mirivan.gamesdk.server.AccountServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UpgradeAndNoticeTest extends PayTestBase {

    /** A trial account signs in; the login screen offers the upgrade (ok: by phone, cancel: by password). */
    private ActivityController<LoginActivity> trialSignIn(AccountServer.User u, String button) {
        u.userType = -1;
        ActivityController<LoginActivity> c = doLogin(LoginActivity.class);
        type(c.get(), "fh_login_user_edt", u.userName);
        type(c.get(), "fh_login_pwd_edt", u.password);
        click(c.get(), "fh_login_btn");
        await(() -> dialog(FhTryPlayCommonDialog.class) != null);
        assertTrue(dialogView(dialog(FhTryPlayCommonDialog.class), button).performClick());
        return c;
    }

    @Test
    public void trialAccountUpgradesWithNameAndPasswordAndTheLoginGoesOn() {
        AccountServer.User u = server.addUser("fh100001", "trial001", "");
        u.trialExp = 3600;
        ActivityController<LoginActivity> login = trialSignIn(u, "fh_dialog_cancel");
        ActivityController<FhUpdateAccountActivity> up = start(FhUpdateAccountActivity.class);
        assertEquals(3, up.get().getIntent().getIntExtra("from", 0));
        type(up.get(), "fh_update_account_user_edt", "no");
        type(up.get(), "fh_update_account_pwd_edt", "newpass1");
        click(up.get(), "fh_update_account_btn");
        awaitToast("账号为4到20位字母、数字或下划线");  // the server's rule
        type(up.get(), "fh_update_account_user_edt", "player77");
        type(up.get(), "fh_update_account_pwd_edt", "newpass1");
        click(up.get(), "fh_update_account_btn");
        await(() -> up.get().isFinishing());
        up.pause().stop().destroy();
        await(() -> login.get().isFinishing());
        login.pause().stop().destroy();
        assertEquals("player77", u.userName);
        assertEquals(0, u.userType);
        assertEquals(0, logins.get(logins.size() - 1).getCode());
        assertEquals(0, MiriVanGameApi.getUserInfo().getUser_type());
    }

    @Test
    public void trialAccountUpgradesWithAPhone() {
        AccountServer.User u = server.addUser("fh100002", "trial002", "");
        u.trialExp = 3600;
        trialSignIn(u, "fh_dialog_ok");
        ActivityController<FhUpdateAccountPhoneActivity> up = start(FhUpdateAccountPhoneActivity.class);
        type(up.get(), "fh_update_account_phone_edt", "13900000009");
        click(up.get(), "fh_get_verify_txt");
        await(() -> server.lastSmsCode("13900000009") != null);
        type(up.get(), "fh_update_account_verify_edt", server.lastSmsCode("13900000009"));
        click(up.get(), "fh_update_account_btn");
        await(() -> up.get().isFinishing());
        assertEquals("13900000009", u.mobile);
        assertEquals(0, u.userType);
    }

    @Test
    public void leavingAnExpiredTrialWithoutUpgradeEndsTheLogin() {
        AccountServer.User u = server.addUser("fh100003", "trial003", "");
        u.trialExp = 0;
        ActivityController<LoginActivity> login = trialSignIn(u, "fh_dialog_cancel");
        ActivityController<FhUpdateAccountActivity> up = start(FhUpdateAccountActivity.class);
        click(up.get(), "fh_top_back");
        up.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.get().isFinishing());
        login.pause().stop().destroy();
        assertEquals(-3, logins.get(logins.size() - 1).getCode());
        assertEquals(-1, u.userType);
    }

    @Test
    public void noticesOpenFromTheSettingsAndTheUserCenterShowsTheFirstOpen() {
        signIn("player01", "secret12", "13800000001");
        pay.addNotice("停服维护", "周二凌晨维护");
        pay.addNotice("新服开启", "新服今日开启");
        ActivityController<FhSettingActivity> set = Robolectric.buildActivity(FhSettingActivity.class).setup();
        click(set.get(), "fh_useringo_setting_notice_layout");
        ActivityController<FhNoticeActivity> n = start(FhNoticeActivity.class);
        ListView list = (ListView) view(n.get(), "fh_notice_list").findViewById(MResource.getIdByName(app, "id", "fh_list_view"));
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        TextView first = list.getAdapter().getView(0, null, list).findViewById(MResource.getIdByName(app, "id", "fh_email_name"));
        assertEquals("新服开启", first.getText().toString());

        android.content.Intent fromCenter = new android.content.Intent(app, FhNoticeActivity.class).putExtra("from", 1);
        ActivityController<FhNoticeActivity> n1 = Robolectric.buildActivity(FhNoticeActivity.class, fromCenter).setup();
        ListView list1 = (ListView) view(n1.get(), "fh_notice_list").findViewById(MResource.getIdByName(app, "id", "fh_list_view"));
        await(() -> list1.getAdapter() != null && list1.getAdapter().getCount() == 2);
        assertTrue(((com.mirivan.gamesdk.api.vo.FhNoticeVO) list1.getAdapter().getItem(0)).isState());
    }
}
