package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.getui.demo.DemoIntentService;
import com.getui.demo.DemoPushService;
import com.igexin.sdk.PushManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.plugin.extend.PluginAdsBase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushGeTuiTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** What the Getui SDK broadcasts to the app's receiver. */
    private void getui(int action, Intent extras) {
        app.sendBroadcast(extras.setClass(app, PushDemoReceiver.class).putExtra("action", action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushHandsPayloadAndClientIdToThePlugin() throws Exception {
        Cocos2dxActivity engine = Robolectric.setupActivity(Cocos2dxActivity.class);
        int before = PluginAdsBase.results.size();
        PluginWrapper.initPlugin(engine, "org.cocos2dx.plugin.PushGeTui");
        assertEquals(DemoPushService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(DemoIntentService.class, PushManager.getInstance().intentService);

        getui(10001, new Intent().putExtra("payload", "hello".getBytes())
                .putExtra("taskid", "t1").putExtra("messageid", "m1"));
        getui(10002, new Intent().putExtra("clientid", "cid-1"));
        List<String> got = PluginAdsBase.results.subList(before, PluginAdsBase.results.size());
        assertTrue(got.toString(), got.get(0).matches("0:[0-9a-f]{32}"));
        assertEquals(Arrays.asList("1:hello", "0:cid-1"), got.subList(1, got.size()));
        assertTrue(PushManager.getInstance().feedback.contains("t1/m1:90001"));
        assertTrue(PushDemoReceiver.payloadData.toString().endsWith("hello\n"));
    }

    @Test
    public void aMessageWithoutPayloadIsOnlyAcknowledged() throws Exception {
        PluginWrapper.initPlugin(Robolectric.setupActivity(Cocos2dxActivity.class), "org.cocos2dx.plugin.PushGeTui");
        shadowOf(Looper.getMainLooper()).idle();
        int before = PluginAdsBase.results.size();
        getui(10001, new Intent().putExtra("taskid", "t2").putExtra("messageid", "m2"));
        assertTrue(PushManager.getInstance().feedback.contains("t2/m2:90001"));
        assertEquals(before, PluginAdsBase.results.size());
    }

    @Test
    public void aTagAnswerIsExplained() {
        getui(10009, new Intent().putExtra("sn", "s1").putExtra("code", "20003"));
        assertTrue(ShadowLog.getLogsForTag("GetuiSdkDemo").stream()
                .anyMatch(l -> l.msg.equals("settag result sn = 设置标签失败, 标签重复")));
    }
}
