package com.calnelor.vfcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.calnelor.vfcode.server.CaptchaServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.calnelor.vfcode.util.CaptchaGlobals;
import com.calnelor.vfcode.util.DebugFlags;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class VFBaseTest {
    @Test
    public void setUpShowDismissAndDestroy() throws Exception {
        CaptchaServer server = CaptchaTestSupport.server();
        try {
            Activity main = CaptchaTestSupport.startMain();
            assertSame(main, CaptchaGlobals.context);
            assertEquals("app-secret", CaptchaGlobals.secretKey);
            VFBase.setLogEnable(true);
            assertTrue(DebugFlags.enabled);

            VFBase vf = VFBase.getInstance();
            vf.showVFBlockDialog(main);
            Dialog block = ShadowDialog.getLatestDialog();
            vf.showWordCaptchaDialog(main);
            Dialog word = ShadowDialog.getLatestDialog();
            vf.dismissVFBlockDialog();
            assertFalse(block.isShowing());
            assertTrue(word.isShowing());
            vf.dismissWordCaptchaDialog();
            assertFalse(word.isShowing());

            vf.showVFBlockDialog(main);
            block = ShadowDialog.getLatestDialog();
            vf.showWordCaptchaDialog(main);
            word = ShadowDialog.getLatestDialog();
            vf.destory();
            assertFalse(block.isShowing() || word.isShowing());
            CaptchaTestSupport.idleFor(3000);
        } finally {
            VFBase.setLogEnable(false);
            server.stop();
        }
    }

    /** The hand-written R's ids are the ones aapt gave the resources (pinned by captcha_public.xml). */
    @Test
    public void handWrittenIdsAreTheCompiledOnes() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field f : type.getDeclaredFields()) {
                assertEquals(type.getSimpleName() + "/" + f.getName(), f.getInt(null), app.getResources()
                        .getIdentifier(f.getName(), type.getSimpleName(), app.getPackageName()));
            }
        }
    }
}
