package com.mirivan.gamesdk.api.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mirivan.gamesdk.api.CloseCheckPhoneActivity;
import com.mirivan.gamesdk.api.pay.PayTestBase;
import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.util.PreferenceUtils;
import com.mirivan.gamesdk.server.AccountServer;
import com.mirivan.gamesdk.server.PayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class UserCenterScreensTest extends PayTestBase {

    private static ListView list(Activity a, String holder) {
        return (ListView) view(a, holder).findViewById(MResource.getIdByName(a, "id", "fh_list_view"));
    }

    @Test
    public void infoCenterChangesNicknameAndUploadsTheAvatar() throws Exception {
        AccountServer.User u = signIn("player01", "secret12", "13800000001");
        ActivityController<FhInfoCenterActivity> c = Robolectric.buildActivity(FhInfoCenterActivity.class).setup();
        click(c.get(), "fh_useringo_nickname_layout");
        ActivityController<FhChangeNickNameActivity> nick = start(FhChangeNickNameActivity.class);
        type(nick.get(), "fh_useringo_nickname_textview", "小明");
        click(nick.get(), "fh_changepwd_btn");
        await(() -> nick.get().isFinishing());
        assertEquals("小明", u.nickname);

        click(c.get(), "fh_useringo_head_layout");  // the picture menu: from the album
        shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(MResource.getIdByName(app, "id", "fh_photo_btn")).performClick();
        Intent album = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        File picked = new File(app.getFilesDir(), "picked.png");
        picked.createNewFile();
        shadowOf(c.get()).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap cropped = Bitmap.createBitmap(192, 192, Bitmap.Config.ARGB_8888);
        shadowOf(c.get()).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        awaitToast(app.getString(MResource.getStringId(app, "fh_upload_head_success")));
        assertTrue(u.avatar.startsWith(server.url() + "/files/"));
        try (InputStream in = new URL(u.avatar).openStream()) {  // the stand-in keeps what was sent
            assertTrue(in.readAllBytes().length > 0);
        }
        assertTrue(PreferenceUtils.getInstance(app).getString("user", "").contains(u.avatar.replace("/", "\\/"))
                || PreferenceUtils.getInstance(app).getString("user", "").contains(u.avatar));
    }

    /** A cropper that wrote the picture to the output file and returns no inline bitmap. */
    @Test
    public void avatarCroppedToTheOutputFileIsUploaded() throws Exception {
        AccountServer.User u = signIn("player01", "secret12", "13800000001");
        ActivityController<FhInfoCenterActivity> c = Robolectric.buildActivity(FhInfoCenterActivity.class).setup();
        c.get().startPhotoZoom(Uri.fromFile(new File(app.getFilesDir(), "picked.png")));
        Intent crop = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        Uri out = crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        try (java.io.FileOutputStream f = new java.io.FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(192, 192, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
        }
        shadowOf(c.get()).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(out).putExtra("outputX", 192));
        awaitToast(app.getString(MResource.getStringId(app, "fh_upload_head_success")));
        assertTrue(u.avatar.startsWith(server.url() + "/files/"));
    }

    @Test
    public void accountSafetyChangesPasswordAndShowsLoginDevices() {
        AccountServer.User u = signIn("player01", "secret12", "13800000001");
        ActivityController<FhAccountSafeActivity> safe = Robolectric.buildActivity(FhAccountSafeActivity.class).setup();

        click(safe.get(), "fh_useringo_accountsafe_modify_loginpwd_layout");
        ActivityController<FhChangePswActivity> psw = start(FhChangePswActivity.class);
        type(psw.get(), "fh_changepsw_oldpsw_edittext", "wrong123");
        type(psw.get(), "fh_changepsw_newpsw_edittext", "newpass12");
        click(psw.get(), "fh_changepwd_btn");
        awaitToast("原密码错误");
        type(psw.get(), "fh_changepsw_oldpsw_edittext", "secret12");
        click(psw.get(), "fh_changepwd_btn");
        await(() -> psw.get().isFinishing());
        assertEquals("newpass12", u.password);
        assertEquals(u.autoLoginToken, PreferenceUtils.getInstance(app).getString("user_auto_login", null));

        click(safe.get(), "fh_useringo_accountsafe_loginsafe_layout");
        ActivityController<FhNewCheckActivity> check = start(FhNewCheckActivity.class);
        ListView devices = (ListView) view(check.get(), "fh_new_check_devices_list");
        await(() -> devices.getAdapter() != null && devices.getAdapter().getCount() == u.devices.size());
        u.checkNewDevice = true;
        click(check.get(), "fh_new_check_close_btn");
        ActivityController<CloseCheckPhoneActivity> close = start(CloseCheckPhoneActivity.class);
        assertEquals(u.mobile, close.get().getIntent().getStringExtra("phone"));
        click(close.get(), "fh_get_verify_txt");
        await(() -> server.lastSmsCode(u.mobile) != null);
        type(close.get(), "fh_checkverify_edt", server.lastSmsCode(u.mobile));
        click(close.get(), "fh_submit_btn");
        await(() -> close.get().isFinishing());
        close.pause().stop().destroy();  // it tells the login-safety screen, which closes
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(u.checkNewDevice);
        assertTrue(check.get().isFinishing());
        safe.pause().resume();  // still signed in: the SDK's screens stay open
        assertFalse(safe.get().isFinishing());
    }

    @Test
    public void mailIsMarkedReadAndGiftCodeGoesToTheClipboard() {
        AccountServer.User u = signIn("player01", "secret12", "13800000001");
        PayServer.Mail m = pay.addMail(u, "欢迎", "欢迎来到游戏");
        pay.addGift(APP_ID, "新手礼包", "CODE-1");
        ActivityController<FhEmailActivity> mail = Robolectric.buildActivity(FhEmailActivity.class).setup();
        ListView unread = list(mail.get(), "fh_email_unread_list");
        await(() -> unread.getAdapter() != null && unread.getAdapter().getCount() >= 1);
        View row = unread.getAdapter().getView(0, null, unread);
        row.findViewById(MResource.getIdByName(app, "id", "fh_email_item_layout")).performClick();
        await(() -> m.read);

        ActivityController<FhGameGiftActivity> gifts = Robolectric.buildActivity(FhGameGiftActivity.class).setup();
        ListView giftList = list(gifts.get(), "fh_gift_list");
        await(() -> giftList.getAdapter() != null && giftList.getAdapter().getCount() >= 1);
        giftList.getAdapter().getView(0, null, giftList)
                .findViewById(MResource.getIdByName(app, "id", "fh_gift_get_button")).performClick();
        awaitToast("领取成功");
        ActivityController<FhMyGameGiftActivity> mine = Robolectric.buildActivity(FhMyGameGiftActivity.class).setup();
        ListView mineList = list(mine.get(), "fh_gift_list");
        await(() -> mineList.getAdapter() != null && mineList.getAdapter().getCount() >= 1);
        View got = mineList.getAdapter().getView(0, null, mineList);
        got.findViewById(MResource.getIdByName(app, "id", "fh_gift_get_button")).performClick();
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CODE-1", String.valueOf(clip.getPrimaryClip().getItemAt(0).getText()));
    }

    @Test
    public void accountSafetyBindsAPhoneThenShowsIt() {
        AccountServer.User u = signIn("player01", "secret12", "");
        ActivityController<FhAccountSafeActivity> safe = Robolectric.buildActivity(FhAccountSafeActivity.class).setup();
        click(safe.get(), "fh_useringo_accountsafe_mobile_blind_layout");
        ActivityController<FhBindPhoneActivity> bind = start(FhBindPhoneActivity.class);
        type(bind.get(), "fh_regiter_phone_edt", "13700000007");
        click(bind.get(), "fh_get_verify_txt");
        await(() -> server.lastSmsCode("13700000007") != null);
        type(bind.get(), "fh_register_verify_edt", server.lastSmsCode("13700000007"));
        click(bind.get(), "fh_bind_btn");
        await(() -> bind.get().isFinishing());
        assertEquals("13700000007", u.mobile);

        safe.pause().resume();
        click(safe.get(), "fh_useringo_accountsafe_mobile_blind_layout");
        ActivityController<FhMobileActivity> mobile = start(FhMobileActivity.class);
        assertEquals("13700000007", ((TextView) view(mobile.get(), "fh_useringo_mobile_textview")).getText().toString());
    }
}
