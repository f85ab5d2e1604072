package com.bytedance.ttgame.tob.common.host.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.bytedance.ttgame.tob.common.host.framework.alog.ILogProcessor;
import com.bytedance.ttgame.tob.common.host.framework.alog.LogInfo;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToastAndLogTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static String text(View view, String id) {
        return ((TextView) view.findViewById(DynamicR.getResId(id, "id"))).getText().toString();
    }

    /** Job 4: plain, success-icon and loading toasts, each with its own view; a call off the main thread is reposted. */
    @Test
    public void customToastsShowTheirViews() throws Exception {
        CustomToast.showToast(context, "已保存");
        assertEquals("已保存", text(ShadowToast.getLatestToast().getView(), "tv_custom_toast"));

        CustomToast.showToast(context, "支付成功", CustomToast.SUCCESS_TYPE);
        View icon = ShadowToast.getLatestToast().getView();
        assertEquals("支付成功", text(icon, "tv_custom_toast_icon"));
        assertNotNull(icon.findViewById(DynamicR.getResId("iv_custom_toast_icon", "id")).getBackground());

        CustomToast.showToast(context, "加载中", CustomToast.LOADING_TYPE);
        assertEquals("加载中", text(ShadowToast.getLatestToast().getView(), "tv_custom_toast_loading"));

        Thread worker = new Thread(() -> CustomToast.showToast(context, "后台消息"));
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("后台消息", text(ShadowToast.getLatestToast().getView(), "tv_custom_toast"));
        assertEquals(4, ShadowToast.shownToastCount());
    }

    /** An unknown type falls back to the plain toast; an empty text shows nothing. */
    @Test
    public void unknownTypeIsPlainAndEmptyTextIsDropped() {
        CustomToast.showToast(context, "提示", "9");
        assertEquals("提示", text(ShadowToast.getLatestToast().getView(), "tv_custom_toast"));
        CustomToast.showToast(context, "");
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /** The logger writes to logcat and hands processors a record with level, tag, tips and a short trace. */
    @Test
    public void loggerFeedsItsProcessors() {
        List<LogInfo> seen = new ArrayList<>();
        ILogProcessor processor = seen::add;
        ALogger.registerLogProcessor(processor);
        try {
            ALogger.w("Pay", "order failed", new RuntimeException(new UnknownHostException("pay.host")), "check network");
            ALogger.i("Pay", "order sent");
        } finally {
            ALogger.unregisterLogProcessor(processor);
        }
        ALogger.e("Pay", "after unregister");

        assertEquals(2, seen.size());
        LogInfo warn = seen.get(0);
        assertEquals(LogInfo.Level.WARN, warn.getLevel());
        assertTrue(warn.isRemind());
        assertEquals("OSDK:UnknownHostException", warn.getStackTraceString());
        assertTrue(warn.toString(), warn.toString().contains("Warn/Pay: order failed #### check network\nOSDK:UnknownHostException"));
        assertEquals("Info", seen.get(1).getLevelString());
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Pay")) {
            logged |= item.type == Log.WARN && item.msg.equals("order failed");
        }
        assertTrue(logged);
    }
}
