package com.calnelor.vfcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calnelor.vfcode.server.CaptchaServer;
import com.calnelor.vfcode.widget.VFDragImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.calnelor.vfcode.dialog.CaptchaDialog;

@RunWith(RobolectricTestRunner.class)
public class BlockCaptchaTest {
    private CaptchaServer server;
    private Activity main;
    private final CaptchaTestSupport.Results results = new CaptchaTestSupport.Results();

    @Before
    public void setUp() throws Exception {
        server = CaptchaTestSupport.server();
        main = CaptchaTestSupport.startMain();
    }

    @After
    public void tearDown() {
        VFBase.getInstance().destory();
        server.stop();
    }

    private CaptchaDialog show() throws Exception {
        VFBase.getInstance().showVFBlockDialog(main, results);
        CaptchaDialog dialog = (CaptchaDialog) ShadowDialog.getLatestDialog();
        CaptchaTestSupport.waitFor(() -> dialog.progressBar.getVisibility() == View.GONE);
        return dialog;
    }

    /** Drags the slider's thumb from the start to where the piece stands at image x. */
    private static void drag(VFDragImageView view, int x) {
        SeekBar bar = view.seekBar;
        int left = bar.getPaddingLeft();
        float track = bar.getWidth() - left - bar.getPaddingRight();
        CaptchaTestSupport.touch(bar, left, left + track * x / bar.getMax(), bar.getHeight() / 2f);
    }

    @Test
    public void rightDragPassesAndTellsTheListener() throws Exception {
        CaptchaDialog dialog = show();
        String token = server.lastToken;
        VFDragImageView view = dialog.dragImageView;
        assertEquals(CaptchaServer.WIDTH, ((BitmapDrawable) view.imageView.getDrawable()).getBitmap().getWidth());
        assertTrue(view.seekBar.isEnabled());

        drag(view, server.puzzles.get(token).x);
        CaptchaTestSupport.waitFor(() -> !results.got.isEmpty());

        assertEquals(token + "|" + server.verifications.get(0), results.got.get(0));
        assertEquals(main.getString(R.string.vfblock_success), view.resultText.getText().toString());
        CaptchaTestSupport.idleFor(2000);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void wrongDragFailsAndLoadsANewPuzzle() throws Exception {
        CaptchaDialog dialog = show();
        String token = server.lastToken;
        int x = server.puzzles.get(token).x;
        drag(dialog.dragImageView, x > 150 ? x - 40 : x + 40);
        CaptchaTestSupport.waitFor(() -> dialog.dragImageView.resultLayout.getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.vfblock_failed), dialog.dragImageView.resultText.getText().toString());
        assertFalse(dialog.dragImageView.seekBar.isEnabled());

        CaptchaTestSupport.idleFor(1200);
        CaptchaTestSupport.waitFor(() -> !token.equals(server.lastToken) && dialog.dragImageView.seekBar.isEnabled());
        assertEquals(0, dialog.dragImageView.seekBar.getProgress());
        assertTrue(results.got.isEmpty());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void refreshLoadsANewPuzzleAndCloseDismisses() throws Exception {
        CaptchaDialog dialog = show();
        String token = server.lastToken;
        dialog.findViewById(R.id.iv_refresh).performClick();
        CaptchaTestSupport.waitFor(() -> !token.equals(server.lastToken));
        dialog.findViewById(R.id.iv_delete).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void serverNotAnsweringShowsTheNetworkErrorToast() throws Exception {
        server.stop();
        VFBase.getInstance().showVFBlockDialog(main, results);
        CaptchaTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        assertEquals(main.getString(R.string.vfnet_error), message.getText().toString());
        server = CaptchaTestSupport.server();
    }
}
