package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import run.EngineCalls;

@RunWith(RobolectricTestRunner.class)
public class EngineDialogsTest {
    private Activity main;

    @Before
    public void start() {
        main = Robolectric.setupActivity(UnityPlayerActivity.class);
        UnityPlayer.messages.clear();
    }

    private static ViewGroup editRow(Dialog d) {
        ViewGroup root = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        return (ViewGroup) root.getChildAt(1);
    }

    @Test
    public void editBoxShowsTitleTextAndLimitsAndOkSendsTheTextToTheEngine() {
        EngineCalls.editBox(main, "Nickname|abc|6|1|1|5");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Dialog d = ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Nickname", ((TextView) root.getChildAt(0)).getText().toString());
        EditText edit = (EditText) editRow(d).getChildAt(0);
        assertEquals("abc", edit.getText().toString());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, edit.getInputType());
        assertEquals(EditorInfo.IME_ACTION_DONE, edit.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        assertTrue(edit.hasFocus());
        edit.setText("abcdefgh");
        assertEquals("abcde", edit.getText().toString());
        editRow(d).getChildAt(1).performClick();
        assertEquals(Arrays.asList("SgsSdkManager.UnityEditBoxDialogBack(abcde)"), UnityPlayer.messages);
        assertFalse(d.isShowing());
    }

    @Test
    public void imeActionBackCancelAndBackdropAllSendTheCurrentText() {
        List<String> expected = new ArrayList<>();
        for (int way = 0; way < 4; way++) {
            new UnityEditBoxDialog(main, "t", "m" + way, 0, 0, 2, 0).show();
            Dialog d = ShadowDialog.getLatestDialog();
            EditText edit = (EditText) editRow(d).getChildAt(0);
            assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD, edit.getInputType());
            if (way == 0) {
                edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
            } else if (way == 1) {
                d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            } else if (way == 2) {
                ((Button) editRow(d).getChildAt(2)).performClick();
            } else {
                ((View) editRow(d).getParent()).performClick();
            }
            expected.add("SgsSdkManager.UnityEditBoxDialogBack(m" + way + ")");
            assertFalse(d.isShowing());
        }
        assertEquals(expected, UnityPlayer.messages);
    }

    @Test
    public void consentDialogGivesEachButtonsCodeAndCannotBeCancelled() {
        EngineCalls.consentCodes.clear();
        EngineCalls.consentDialog(main, "");
        YinShiDialog d = (YinShiDialog) ShadowDialog.getLatestDialog();
        int[] ids = {R.id.xukeAgreeBtn, R.id.yonghuAgreeBtn, R.id.agreeBtn, R.id.notAgreeBtn,
                R.id.childrenAgreeBtn, R.id.friendAgreeBtn};
        for (int id : ids) {
            d.findViewById(id).performClick();
        }
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6), EngineCalls.consentCodes);
        assertFalse(shadowOf(d).isCancelable());
        assertFalse(shadowOf(d).isCancelableOnTouchOutside());
        assertTrue(d.isShowing());
    }

    @Test
    public void webViewDropsPressesWithinItsCoolDownAndCloses() throws Exception {
        EngineCalls.webView(main, "https://game.example/notice");
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("web view in cd...", ShadowToast.getTextOfLatestToast());
        Thread.sleep(600);
        long t = SystemClock.uptimeMillis();
        EngineCalls.web.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(1, ShadowToast.shownToastCount());
        EngineCalls.webViewClose(main, "");
        assertTrue(shadowOf(EngineCalls.web).wasDestroyCalled());
    }

    @Test
    public void videoViewMeasureFollowsItsSizeUnlessTheSpecSaysOtherwise() {
        EngineCalls.videoView(main, "300x0");
        ViewGroup content = main.findViewById(android.R.id.content);
        MyVideoView video = (MyVideoView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(300, video.getMeasuredWidth());
        assertTrue(video.getHeight() > 0);
        assertEquals(video.getHeight(), video.getMeasuredHeight());
    }
}
