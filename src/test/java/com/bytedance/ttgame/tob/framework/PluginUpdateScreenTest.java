package com.bytedance.ttgame.tob.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import com.bytedance.ttgame.tob.common.host.main.plugin.PluginUpdateStateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import jaldalix.common.host.UpdateState;
import jaldalix.common.host.ZeusManager;

@RunWith(RobolectricTestRunner.class)
public class PluginUpdateScreenTest {
    private ActivityController<PluginUpdateStateActivity> controller;
    private PluginUpdateStateActivity screen;

    @SuppressWarnings("unchecked")
    private static void post(UpdateState state) {
        ((MutableLiveData<UpdateState>) ZeusManager.INSTANCE.getUpdateStateLiveData()).setValue(state);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void open() throws Exception {
        FrameworkStart.freshStart();
        post(UpdateState.progress(0));
        controller = Robolectric.buildActivity(PluginUpdateStateActivity.class).setup();
        screen = controller.get();
    }

    @After
    public void close() {
        post(UpdateState.none());
    }

    private TextView text(String id) {
        return screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()));
    }

    /** Job 5: progress, then completion closes the screen. */
    @Test
    public void progressThenCompletionCloses() {
        assertEquals("插件更新", text("tv_update_title").getText().toString());
        post(UpdateState.progress(40));
        ProgressBar bar = screen.findViewById(screen.getResources().getIdentifier("pb_update_progress", "id", screen.getPackageName()));
        assertEquals(40, bar.getProgress());
        post(UpdateState.completed());
        assertEquals(100, bar.getProgress());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(screen.isFinishing());
    }

    /** Failure shows its message and the screen stays; Back does not close it. */
    @Test
    public void failureShowsMessage() {
        post(UpdateState.failed("插件更新失败"));
        assertEquals("插件更新失败", text("tv_update_info").getText().toString());
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
    }

    /** Need-restart shows the exit button (not pressed here: it ends the process). */
    @Test
    public void needRestartShowsExitButton() {
        post(UpdateState.needRestart("请重启"));
        assertEquals(View.VISIBLE, text("tv_update_action").getVisibility());
        assertEquals("退出游戏", text("tv_update_action").getText().toString());
        assertTrue(screen.restartEnabled);
    }

    /** No update due: the screen closes at once. */
    @Test
    public void noUpdateCloses() {
        post(UpdateState.none());
        assertTrue(screen.isFinishing());
    }
}
