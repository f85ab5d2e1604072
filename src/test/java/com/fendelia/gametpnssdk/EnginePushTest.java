package com.fendelia.gametpnssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.tencent.android.tpush.NotificationAction;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import run.EngineCalls;

@RunWith(RobolectricTestRunner.class)
public class EnginePushTest {
    private Activity main;

    @Before
    public void start() {
        main = Robolectric.setupActivity(UnityPlayerActivity.class);
        ShadowLog.clear();
    }

    private List<String> pushLogs() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TpnsSdk")) {
            out.add(item.msg);
        }
        return out;
    }

    @Test
    public void registerGivesATokenAndAccountsAndTagsFollowIt() {
        String registered = EngineCalls.pushRegister(main, "debug");
        String token = TpnsSdkUtils.getToken(main);
        assertEquals(40, token.length());
        assertEquals("onSuccess data=" + token + " flag=0 token=" + token, registered);
        assertTrue(pushLogs().contains("onRegisterResult， account =  token = " + token + " pushChannel = 100"));

        assertEquals("onSuccess data=player1 flag=0", EngineCalls.pushAccount(main, "player1"));
        assertTrue(pushLogs().contains("onSetAccountResult"));
        assertEquals("append: onSuccess data=guild,vip flag=0; query: onSuccess data=guild,vip flag=0",
                EngineCalls.pushTags(main, "vip,guild"));
        EngineCalls.pushRegister(main, "debug");
        assertTrue(pushLogs().contains("onRegisterResult， account = player1 token = " + token + " pushChannel = 100"));
    }

    @Test
    public void receiverHandlesATextMessageAndNotificationClicks() {
        Intent text = new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(main.getPackageName())
                .putExtra("msgId", 42L).putExtra("title", "Event").putExtra("content", "Double rewards today");
        main.sendBroadcast(text);
        for (NotificationAction action : NotificationAction.values()) {
            main.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(main.getPackageName())
                    .putExtra("type", XGPushBaseReceiver.TYPE_CLICKED).putExtra("msgId", 43L)
                    .putExtra("title", "Event").putExtra("actionType", (long) action.getType()));
        }
        List<String> logs = pushLogs();
        assertTrue(logs.contains("msgId = 42 content = Double rewards today"));
        assertTrue(logs.toString(), logs.contains("广播接收到通知:通知被打开 :XGPushClickedResult [msgId=43, title=Event, actionType=0]"));
        assertTrue(logs.contains("广播接收到通知:通知被清除 :XGPushClickedResult [msgId=43, title=Event, actionType=2]"));
    }
}
