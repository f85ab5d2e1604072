package com.bytedance.ttgame.tob.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.common.host.base.api.core.CommonConfig;
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;
import com.calnelor.douyin.android.DySdkRunner;
import com.syritec.douyin.DyInitCallback;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {
    private Activity activity;
    private String appId;
    private int unionMode;
    private final StringBuilder result = new StringBuilder();
    private final DyInitCallback callback = new DyInitCallback() {
        @Override
        public void onFailed(int code, String message) {
            result.append("failed ").append(code).append(' ').append(message);
        }

        @Override
        public void onSuccess() {
            result.append("success");
        }
    };

    @Before
    public void start() throws Exception {
        FrameworkStart.freshStart();
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        CommonConfig config = CommonCoreData.getInstance().getConfig();
        appId = config.appId;
        unionMode = config.unionMode;
    }

    @After
    public void restoreConfig() {
        CommonConfig config = CommonCoreData.getInstance().getConfig();
        config.appId = appId;
        config.unionMode = unionMode;
    }

    /** Job 2: the engine's DySdkRunner.init runs GBCommonSDK.init through to success. */
    @Test
    public void dySdkRunnerInitSucceeds() {
        DySdkRunner runner = new DySdkRunner();
        runner.setGameActivity(activity);
        runner.init(activity, callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("success", result.toString());
        assertTrue(GBCommonSDK.isInited());
        assertFalse(GBCommonSDK.isRunningCloud());
    }

    /** A config.json without app id fails with -2, and the runner shows the failure. */
    @Test
    public void missingAppIdFails() {
        CommonCoreData.getInstance().getConfig().appId = "";
        new DySdkRunner().init(activity, callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("failed -2 invalid app id, please check your config.json", result.toString());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("-2"));
        assertFalse(GBCommonSDK.isInited());
    }

    /** A data-link game whose union_mode is not 100: the component check fails with -5 and a dialog. */
    @Test
    public void componentMismatchShowsDialog() {
        CommonCoreData.getInstance().getConfig().unionMode = 1;
        new DySdkRunner().init(activity, callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(result.toString(), result.toString().startsWith("failed -5 "));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("组件依赖错误", shadowOf(dialog).getTitle().toString());
    }

    /** With no channel for pre-init, init fails with -2 instead of never answering. */
    @Test
    public void noChannelFails() {
        jaldalix.common.host.SdkInitHelper.INSTANCE.registerChannelGetter(step -> null);
        try {
            new DySdkRunner().init(activity, callback);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            jaldalix.common.host.SdkInitHelper.INSTANCE.registerChannelGetter(
                    step -> com.bytedance.ttgame.tob.common.host.main.DefaultChannel.INSTANCE);
        }
        assertEquals("failed -2 no channel for preInit", result.toString());
    }

    /** A call made before the framework is prepared waits, and runs on PREPARED. */
    @Test
    public void initBeforePreparedWaits() throws Exception {
        java.lang.reflect.Field state = jaldalix.common.host.StateManager.class.getDeclaredField("state");
        state.setAccessible(true);
        state.set(jaldalix.common.host.StateManager.INSTANCE, jaldalix.common.host.StateManager.State.PREPARING);
        GBCommonSDK.init(activity, new com.bytedance.ttgame.tob.common.host.api.callback.InitCallback() {
            @Override
            public void onSuccess() {
                result.append("success");
            }

            @Override
            public void onFailed(int code, String message) {
                result.append("failed");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", result.toString());
        jaldalix.common.host.StateManager.INSTANCE.changeState(jaldalix.common.host.StateManager.State.PREPARED);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("success", result.toString());
    }
}
