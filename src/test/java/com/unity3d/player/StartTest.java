package com.unity3d.player;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.calnelor.douyin.android.YokaApplication;
import com.mirivan.gamesdk.api.MiriVanGameApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void mainActivityShowsTheEngineView() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof YokaApplication);
        assertTrue(MiriVanGameApplication.mApp instanceof YokaApplication);
        UnityPlayerActivity activity = Robolectric.setupActivity(UnityPlayerActivity.class);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
    }
}
