package com.bytedance.ttgame.tob.optional.aweme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;
import com.bytedance.ttgame.tob.optional.aweme.api.IAwemeService;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.DouYinAuthInfo;
import com.bytedance.ttgame.tob.optional.aweme.api.responce.AuthResponse;
import com.bytedance.ttgame.tob.optional.aweme.impl.activity.DouYinEntryActivity;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standin.DouyinApp;
import standin.DouyinOpenServer;

/** Job 2: the real-name exchange dialog, its info from the Douyin open server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RealNameExchangeTest {
    private Activity activity;
    private IAwemeService aweme;
    private DouyinOpenServer server;
    private final List<AuthResponse> answers = new ArrayList<>();

    @Before
    public void start() throws Exception {
        activity = DouyinStart.startAndInit();
        aweme = GBCommonSDK.getService(IAwemeService.class);
        server = DouyinOpenServer.start();
        server.realNames.put("token-1", new JSONObject().put("client_name", "三国杀").put("source_name", "抖音")
                .put("id_code", "1101**********0011").put("name", "*小明").put("client_type", "game")
                .put("client_app_type", "android").put("enable", "true")
                .put("desc", new JSONArray().put("你的姓名").put("你的身份证号")));
    }

    @After
    public void stop() {
        DouyinOpenServer.stop();
    }

    private DialogFragment openDialog(String token) throws Exception {
        aweme.setDouYinAuthInfo(new DouYinAuthInfo(token, "open-1"));
        aweme.verifiedExchange(activity, answers::add);
        DouyinStart.idleUntil(() -> dialog() != null || shadowOf(activity).peekNextStartedActivity() != null);
        return dialog();
    }

    private DialogFragment dialog() {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("VerifiedExchangeBottomSheetDialog");
    }

    private View find(View root, String id) {
        return root.findViewById(DynamicR.getResId(id, "id"));
    }

    /** The answer the launcher or the Douyin app sent to DouYinEntryActivity, delivered. */
    private void deliverToEntry() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DouYinEntryActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(DouYinEntryActivity.class, intent).create();
    }

    @Test
    public void pagesAThenBAndConfirmAuthorizes() throws Exception {
        DialogFragment dialog = openDialog("token-1");
        View root = dialog.getView();
        assertEquals("三国杀", ((TextView) find(root, "verified_exchange_page_a_title")).getText().toString());
        assertEquals("申请使用你在抖音的实名信息", ((TextView) find(root, "verified_exchange_page_a_title_b")).getText().toString());
        LinearLayout scopes = (LinearLayout) find(root, "verified_exchange_scope_des");
        assertEquals(2, scopes.getChildCount());
        assertEquals(server.requests.get(0), "/aweme/v1/open/auth/info/real_name {\"source_from\":\"osdk\"}");

        find(root, "verified_exchange_agreement_checkbox").performClick();
        find(root, "verified_exchange_confirm_button").performClick();
        DouyinStart.idle();
        assertEquals("*小明", ((TextView) find(root, "verified_exchange_user_name")).getText().toString());
        assertEquals(View.GONE, find(root, "verified_exchange_agreement_prefix_b").getVisibility());

        find(root, "verified_exchange_confirm_button").performClick();
        DouyinStart.idle();
        assertNull(dialog());
        assertEquals("skip_auth_confirm,real.name.sync", DouyinApp.pending().scope);
        DouyinApp.signIn("real-name-code");
        deliverToEntry();
        assertEquals(1, answers.size());
        assertEquals(0, answers.get(0).errorCode);
        assertEquals("real-name-code", answers.get(0).authCode);
        assertEquals("skip_auth_confirm,real.name.sync", answers.get(0).grantedPermissions);
    }

    @Test
    public void cancelAnswersMinus2() throws Exception {
        DialogFragment dialog = openDialog("token-1");
        find(dialog.getView(), "verified_exchange_cancel_btn").performClick();
        DouyinStart.idle();
        assertFalse(dialog.isAdded());
        deliverToEntry();
        assertEquals(1, answers.size());
        assertEquals(-2, answers.get(0).errorCode);
        assertEquals("osdk", answers.get(0).authorizeEnv);
    }

    @Test
    public void dialogOutlivesARecreatedActivityAndStillAnswers() throws Exception {
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = DouyinStart.initSdk(game.get());
        DialogFragment dialog = openDialog("token-1");
        game.recreate();  // e.g. the device turned
        activity = game.get();
        DouyinStart.idle();
        assertSame(dialog, dialog());
        assertEquals("三国杀", ((TextView) find(dialog.getView(), "verified_exchange_page_a_title")).getText().toString());
        assertNull(shadowOf(activity).peekNextStartedActivity());
        find(dialog.getView(), "verified_exchange_cancel_btn").performClick();
        DouyinStart.idle();
        deliverToEntry();
        assertEquals(-2, answers.get(0).errorCode);
    }

    @Test
    public void tokenTheServerRefusesAnswersMinus3() throws Exception {
        assertNull(openDialog("unknown-token"));
        deliverToEntry();
        assertEquals(-3, answers.get(0).errorCode);
        assertEquals("Network error", answers.get(0).errorMsg);
    }
}
