package com.bytedance.ttgame.tob.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.bytedance.ttgame.tob.common.host.framework.permission.PermissionActivity;
import com.bytedance.ttgame.tob.common.host.framework.permission.PermissionController;
import com.bytedance.ttgame.tob.common.host.framework.service.FWService;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PermissionFlowTest {
    /** A missing permission opens the tips screen; a denial reaches the listener and a toast. */
    @Test
    public void deniedCameraReachesListenerAndToast() throws Exception {
        FrameworkStart.freshStart();
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        final StringBuilder back = new StringBuilder();
        String[] asked = {Manifest.permission.CAMERA};
        PermissionController.checkPermission(game, asked, (allGranted, permissions, results) ->
                back.append(allGranted).append(' ').append(results[0]));
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), intent.getComponent().getClassName());

        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
        TextView tips = screen.findViewById(screen.getResources().getIdentifier("tv_permission_tips_content", "id", screen.getPackageName()));
        assertEquals("相机权限：用于扫码与拍照", tips.getText().toString());
        int code = intent.getIntExtra(PermissionController.KEY_REQUEST_CODE, 0);
        screen.onRequestPermissionsResult(code, asked, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("false -1", back.toString());
        assertTrue(screen.isFinishing());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /** Permissions already granted are answered at once, without a screen. */
    @Test
    public void grantedAnswersAtOnce() {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        final int[][] results = {null};
        PermissionController.checkPermission(game, new String[]{Manifest.permission.CAMERA}, (allGranted, permissions, r) -> results[0] = r);
        assertArrayEquals(new int[]{PackageManager.PERMISSION_GRANTED}, results[0]);
        assertFalse(shadowOf(game).getNextStartedActivity() != null);
    }

    /** Compat mode, one permission held and one prompted: each result lands on its own permission. */
    @Test
    public void compatMapsResultsToPromptedPermissions() throws Exception {
        FrameworkStart.freshStart();
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        FWService.PermissionSettings settings = ServiceManager.getService(FWService.class).getPermissionSettings();
        settings.target30Compat = true;
        final int[][] results = {null};
        try {
            PermissionController.checkPermissionCompatTarget30(game, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA},
                    (allGranted, permissions, r) -> results[0] = r);
            Intent intent = shadowOf(game).getNextStartedActivity();
            PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
            screen.onRequestPermissionsResult(intent.getIntExtra(PermissionController.KEY_REQUEST_CODE, 0),
                    new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        } finally {
            settings.target30Compat = false;
        }
        assertArrayEquals(new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}, results[0]);
    }
}
