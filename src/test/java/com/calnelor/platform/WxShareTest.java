package com.calnelor.platform;

import static com.calnelor.platform.PlatformTestSupport.WECHAT;
import static run.WechatCalls.installApp;
import static com.calnelor.platform.PlatformTestSupport.nextStartedTowards;
import static com.calnelor.platform.PlatformTestSupport.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import h5.sgs.platform.WxShare;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WxShareTest {
    @After
    public void tearDown() {
        PlatformTestSupport.stop();
    }

    private static Intent sent() {
        Intent i = nextStartedTowards(WECHAT);
        assertNotNull("the request went to WeChat", i);
        return i;
    }

    @Test
    public void sharesReachWechatWithTheirFields() throws Exception {
        installApp(WECHAT);
        startGame();
        Bitmap thumb = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);

        WxShare.ShareMesage("come and play", SendMessageToWX.Req.WXSceneTimeline);
        Intent text = sent();
        assertEquals("come and play", text.getStringExtra("_wxtextobject_text"));
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, text.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));

        WxShare.ShareWebUrl("https://game.example/invite", "Invite", "join me", SendMessageToWX.Req.WXSceneSession,
                thumb.copy(Bitmap.Config.ARGB_8888, false));
        Intent web = sent();
        assertEquals("https://game.example/invite", web.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals("Invite", web.getStringExtra("_wxobject_title"));
        assertTrue(web.getByteArrayExtra("_wxobject_thumbdata").length > 0);

        WxShare.ShareVideo("https://game.example/v.mp4", "https://game.example/v-low.mp4", "Clip", "best moment",
                SendMessageToWX.Req.WXSceneSession, thumb.copy(Bitmap.Config.ARGB_8888, false));
        Intent video = sent();
        assertEquals("https://game.example/v.mp4", video.getStringExtra("_wxvideoobject_videoUrl"));
        assertEquals("https://game.example/v-low.mp4", video.getStringExtra("_wxvideoobject_videoLowBandUrl"));

        // the cover cannot be fetched (nothing listens there): the given thumbnail is used
        WxShare.ShareMiniProgram("https://game.example/h5", 0, "gh_origin", "/pages/index", "Mini", "play now",
                "http://127.0.0.1:1/cover.png", thumb.copy(Bitmap.Config.ARGB_8888, false));
        Intent mini = sent();
        assertEquals("gh_origin@app", mini.getStringExtra("_wxminiprogram_username"));
        assertEquals("/pages/index.html", mini.getStringExtra("_wxminiprogram_path"));
        assertEquals(SendMessageToWX.Req.WXSceneSession, mini.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
    }
}
