package com.calnelor.vfcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.calnelor.vfcode.server.CaptchaServer;
import com.calnelor.vfcode.widget.VFWordImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.calnelor.vfcode.dialog.WordCaptchaDialog;

@RunWith(RobolectricTestRunner.class)
public class WordCaptchaTest {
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

    private WordCaptchaDialog show() throws Exception {
        VFBase.getInstance().showWordCaptchaDialog(main, results);
        WordCaptchaDialog dialog = (WordCaptchaDialog) ShadowDialog.getLatestDialog();
        CaptchaTestSupport.waitFor(() -> dialog.progressBar.getVisibility() == View.GONE);
        return dialog;
    }

    /** Clicks the word tiles of the puzzle in the given order. */
    private static void click(VFWordImageView view, CaptchaServer.Puzzle puzzle, int... order) {
        float scale = view.contentView.getWidth() / (float) CaptchaServer.WIDTH;
        for (int i : order) {
            int[] tile = puzzle.tiles.get(i);
            float x = (tile[0] + CaptchaServer.TILE / 2f) * scale;
            CaptchaTestSupport.touch(view.container, x, x, (tile[1] + CaptchaServer.TILE / 2f) * scale);
        }
    }

    @Test
    public void clicksInOrderPassAndTellTheListener() throws Exception {
        WordCaptchaDialog dialog = show();
        String token = server.lastToken;
        CaptchaServer.Puzzle puzzle = server.puzzles.get(token);
        assertEquals(main.getString(R.string.vfplease_click_next) + String.join(",", puzzle.words)
                + main.getString(R.string.vfkuohao), dialog.resultText.getText().toString());

        click(dialog.wordView, puzzle, 0, 1, 2);
        CaptchaTestSupport.waitFor(() -> !results.got.isEmpty());

        assertEquals(token + "|" + server.verifications.get(0), results.got.get(0));
        assertEquals(main.getString(R.string.vf_success), dialog.resultText.getText().toString());
        CaptchaTestSupport.idleFor(2000);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void wrongOrderFailsAndReloads() throws Exception {
        WordCaptchaDialog dialog = show();
        String token = server.lastToken;
        click(dialog.wordView, server.puzzles.get(token), 2, 1, 0);
        CaptchaTestSupport.waitFor(() -> dialog.resultImage.getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.vf_error), dialog.resultText.getText().toString());

        CaptchaTestSupport.idleFor(1500);
        CaptchaTestSupport.waitFor(() -> !token.equals(server.lastToken)
                && dialog.progressBar.getVisibility() == View.GONE);
        assertTrue(dialog.wordView.words.isEmpty());
        assertTrue(dialog.resultText.getText().toString().startsWith(main.getString(R.string.vfplease_click_next)));
        assertTrue(results.got.isEmpty());
    }

    @Test
    public void loadErrorShowsTheRedTip() throws Exception {
        server.stop();
        VFBase.getInstance().showWordCaptchaDialog(main, results);
        WordCaptchaDialog dialog = (WordCaptchaDialog) ShadowDialog.getLatestDialog();
        CaptchaTestSupport.waitFor(() -> {
            CaptchaTestSupport.idleFor(100);
            return dialog.progressBar.getVisibility() == View.GONE;
        });
        assertEquals(main.getString(R.string.vfload_error_refresh), dialog.resultText.getText().toString());
        server = CaptchaTestSupport.server();
    }
}
