package com.mirivan.gamesdk.api.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivan.gamesdk.api.MiriVanGameApplication;
import com.mirivan.gamesdk.api.floatwindow.DimensionWindowView;
import com.mirivan.gamesdk.api.floatwindow.FloatWindowManager;
import com.mirivan.gamesdk.api.floatwindow.FloatWindowView;
import com.mirivan.gamesdk.api.pay.PayTestBase;
import com.mirivan.gamesdk.api.service.FloatWindowService;
import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.util.PreferenceUtils;
import com.mirivan.gamesdk.server.AccountServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest extends PayTestBase {

    private void inFront(boolean front) {
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo();
        p.processName = app.getPackageName();
        p.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
    }

    private <T extends View> T window(Class<T> type) {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews()) {
            if (type.isInstance(v)) return type.cast(v);
        }
        return null;
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** Whether the SDK took this device for the FH pad at start. */
    private static void fhPad(boolean on) throws Exception {
        java.lang.reflect.Field pad = MiriVanGameApplication.class.getDeclaredField("mIsFHpad");
        pad.setAccessible(true);
        pad.set(null, on);
    }

    @Test
    public void floatingIconFollowsTheGameAndOpensTheUserCenter() throws Exception {
        signIn("player01", "secret12", "13800000001");
        Intent started = shadowOf(app).getNextStartedService();
        inFront(true);
        ServiceController<FloatWindowService> s = Robolectric.buildService(FloatWindowService.class,
                new Intent(app, FloatWindowService.class)).create().startCommand(0, 1);
        try {
            await(FloatWindowManager::isWindowShowing);
            FloatWindowView icon = window(FloatWindowView.class);
            assertNotNull(icon);
            inFront(false);
            await(() -> !FloatWindowManager.isWindowShowing());
            assertEquals(null, window(FloatWindowView.class));
            inFront(true);
            await(FloatWindowManager::isWindowShowing);
            icon = window(FloatWindowView.class);

            touch(icon, MotionEvent.ACTION_DOWN, 20, 20);  // a tap
            touch(icon, MotionEvent.ACTION_UP, 22, 21);
            Intent open = shadowOf(app).getNextStartedActivity();
            assertEquals(FhUserInfoActivity.class.getName(), open.getComponent().getClassName());

            // a drag shows the QR window (on the FH pad, the MEmu emulator, as the SDK decides at start)
            fhPad(true);
            touch(icon, MotionEvent.ACTION_DOWN, 20, 20);
            touch(icon, MotionEvent.ACTION_MOVE, 80, 90);
            await(FloatWindowManager::isDimensionShowing);
            DimensionWindowView qr = window(DimensionWindowView.class);
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) qr.getLayoutParams();
            assertEquals(app.getResources().getDimensionPixelOffset(MResource.getDimenId(app, "fh_float_dimension_width")), lp.width);
            assertEquals(app.getResources().getDimensionPixelOffset(MResource.getDimenId(app, "fh_float_dimension_height")), lp.height);
            ImageView image = qr.findViewById(MResource.getId(app, "fh_dimension_imageview"));
            await(() -> image.getDrawable() != null);  // the app's QR image, from the server
            fhPad(false);
            touch(icon, MotionEvent.ACTION_UP, 80, 90);
            assertTrue(PreferenceUtils.getInstance(app).getInt("FH_FLOAT_X_POSITION", -1) != -1);
        } finally {
            s.destroy();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertFalse(FloatWindowManager.isWindowShowing());
    }

    @Test
    public void userInfoShowsThePlayerCountsAndNotice() {
        AccountServer.User u = server.addUser("player01", "secret12", "13800000001");
        u.nickname = "小明";
        u.feihuobi = 12;
        signIn(u, "secret12");
        pay.addMail(u, "欢迎", "欢迎来到游戏");
        pay.addMail(u, "活动", "周末双倍");
        pay.addGift(APP_ID, "新手礼包", "CODE1");
        pay.addNotice("停服维护", "周二凌晨维护");
        ActivityController<FhUserInfoActivity> c = Robolectric.buildActivity(FhUserInfoActivity.class).setup();
        FhUserInfoActivity a = c.get();
        await(() -> "2".contentEquals(((TextView) view(a, "fh_userinfo_email_count_textview")).getText()));
        assertEquals("1", ((TextView) view(a, "fh_userinfo_gift_count_textview")).getText().toString());
        await(() -> "停服维护".contentEquals(((TextView) view(a, "fh_userinfo_notice_text")).getText()));
        assertTrue(((TextView) view(a, "fh_userinfo_name_text")).getText().toString().contains("小明"));

        click(a, "fh_userinfo_setting_layout");
        assertEquals(FhSettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        click(a, "fh_userinfo_email_layout");
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(FhEmailActivity.class.getName(), mail.getComponent().getClassName());
        click(a, "fh_userinfo_gift_layout");
        assertEquals(FhGameGiftActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        click(a, "fh_userinfo_fhmoney_layout");
        assertEquals(FhMyFHBActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        click(a, "fh_userinfo_notice_text");
        Intent notice = shadowOf(app).getNextStartedActivity();
        assertEquals(FhNoticeActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals(1, notice.getIntExtra("from", 0));
    }

    /** On the FH pad the user center shows the app's QR code; closing it hides the floating one too. */
    @Test
    public void closingTheQrCodeDialogHidesTheFloatingQrCode() throws Exception {
        signIn("player01", "secret12", "13800000001");
        fhPad(true);
        try {
            FhUserInfoActivity a = Robolectric.buildActivity(FhUserInfoActivity.class).setup().get();
            assertEquals(View.VISIBLE, view(a, "fh_userinfo_install_layout").getVisibility());
            click(a, "fh_userinfo_install_layout");
            android.app.Dialog qr = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            qr.findViewById(MResource.getId(app, "fh_dimesion_close")).performClick();
            assertFalse(qr.isShowing());
            assertTrue(shadowOf(app).getBroadcastIntents().stream()
                    .anyMatch(i -> "com.fh.game.sdk.hiddle.dimension".equals(i.getAction())));
        } finally {
            fhPad(false);
        }
    }

    @Test
    public void settingsShowAboutPostFeedbackAndLogOutClosingEverySdkScreen() {
        signIn("player01", "secret12", "13800000001");
        int[] loggedOut = {0};
        com.mirivan.gamesdk.api.MiriVanGameApi.getInstance().setSdkLoginOutListener(() -> loggedOut[0]++);
        ActivityController<FhSettingActivity> set = Robolectric.buildActivity(FhSettingActivity.class).setup();

        click(set.get(), "fh_useringo_setting_aboutus_layout");
        ActivityController<FhAboutUsActivity> about = start(FhAboutUsActivity.class);
        assertTrue(((TextView) view(about.get(), "fh_about_version_text")).getText().toString().contains("1.6.5.4"));

        click(set.get(), "fh_useringo_setting_feedback_layout");
        ActivityController<FhFeedbackActivity> fb = start(FhFeedbackActivity.class);
        type(fb.get(), "fh_feedback_content_textView", "充值后没有到账");
        click(fb.get(), "fh_feedback_btn");
        assertEquals("请选择意见类型", ShadowToast.getTextOfLatestToast());
        view(fb.get(), "fh_feedback_type_pay").performClick();
        click(fb.get(), "fh_feedback_btn");
        await(() -> fb.get().isFinishing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, pay.feedback().size());
        assertTrue(pay.feedback().get(0).endsWith("充值问题#充值后没有到账"));

        click(set.get(), "fh_loginout_btn");
        assertTrue(dialogView(org.robolectric.shadows.ShadowDialog.getLatestDialog(), "fh_dialog_ok").performClick());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, loggedOut[0]);
        assertFalse(com.mirivan.gamesdk.api.MiriVanGameApi.getInstance().IsLogin());
        assertTrue(set.get().isFinishing());
        assertTrue(about.get().isFinishing());  // the close broadcast reached every SDK screen
    }
}
