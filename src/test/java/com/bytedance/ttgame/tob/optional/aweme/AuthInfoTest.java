package com.bytedance.ttgame.tob.optional.aweme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.optional.aweme.api.IAwemeService;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.DouYinAuthInfo;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.IAuthInfoClearListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.DouyinApp;

/** Job 5: the cached Douyin auth info and the extra scopes, through IAwemeService. */
@RunWith(RobolectricTestRunner.class)
public class AuthInfoTest {
    private Activity activity;
    private IAwemeService aweme;

    @Before
    public void start() throws Exception {
        activity = DouyinStart.startAndInit();
        aweme = GBCommonSDK.getService(IAwemeService.class);
    }

    @Test
    public void setGetClearTellsListenersAndClearsScopes() {
        List<String> told = new ArrayList<>();
        IAuthInfoClearListener first = () -> told.add("first");
        IAuthInfoClearListener second = () -> told.add("second");
        aweme.addAuthClearListener(first);
        aweme.addAuthClearListener(first);
        aweme.addAuthClearListener(second);
        aweme.removeAuthClearListener(second);

        DouYinAuthInfo info = new DouYinAuthInfo("token-1", "open-1");
        aweme.setDouYinAuthInfo(info);
        assertSame(info, aweme.getDouYinAuthInfo());

        aweme.addScopes(Collections.singletonList("mobile_alert"));
        aweme.authorize(activity, "user_info", response -> { });
        assertEquals("user_info,webcast.game.doulink.game2dy.bind,mobile_alert", DouyinApp.pending().scope);

        aweme.clearDouYinAuthInfo();
        assertNull(aweme.getDouYinAuthInfo());
        assertEquals("[first]", told.toString());
        aweme.authorize(activity, "user_info", response -> { });
        assertEquals("user_info,webcast.game.doulink.game2dy.bind", DouyinApp.pending().scope);
        aweme.removeAuthClearListener(first);
    }
}
