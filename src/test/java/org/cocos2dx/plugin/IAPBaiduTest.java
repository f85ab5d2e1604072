package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Hashtable;

@RunWith(RobolectricTestRunner.class)
public class IAPBaiduTest {
    private static final String PAGE = "http://pay.vendor.example/bdpay.html";

    /** The engine creates the plug-in by name on its activity and asks it to pay for one product. */
    private static WebView payFor(String key, String value) throws Exception {
        Cocos2dxActivity engine = Robolectric.setupActivity(Cocos2dxActivity.class);
        IAPBaidu iap = (IAPBaidu) PluginWrapper.initPlugin(engine, "org.cocos2dx.plugin.IAPBaidu");
        Hashtable<String, String> product = new Hashtable<>();
        product.put(key, value);
        iap.payForProduct(product);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static boolean logged(String msg) {
        return ShadowLog.getLogsForTag("IAPBaidu").stream().anyMatch(l -> l.msg.equals(msg));
    }

    @Test
    public void payForProductOpensThePayPageAndReportsTheUserLeaving() throws Exception {
        WebView page = payFor("productId", "gold60");
        assertEquals(PAGE + "?productId=gold60", shadowOf(page).getLastLoadedUrl());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(logged("bdcancel 1"));
    }

    @Test
    public void aPageThatEndsPaidReportsComplete() throws Exception {
        WebView page = payFor("productId", "gold60");
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "bdconnect://success?order_id=1");
        assertTrue(logged("complete 1"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
