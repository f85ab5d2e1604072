package run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.pay.PayManager;
import org.cocos2dx.plugin.PluginWrapper;
import org.cocos2dx.plugin.extend.PluginAdsBase;
import org.cocos2dx.plugin.extend.PluginIAPBase;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The cocos2d-x client's calls: its Lua scripts create each plug-in by class name through plug-in-x
 * (PluginWrapper.initPlugin on the host activity) and call it, and call PayManager's statics.
 */
public class CocosCalls {
    /** IAPBaidu.payForProduct with the product table given as "key=value&key=value"; returns the dialog's page. */
    public static String baiduPay(Activity mainActivity, String arg) throws Exception {
        PluginIAPBase iap = (PluginIAPBase) PluginWrapper.initPlugin(mainActivity, "org.cocos2dx.plugin.IAPBaidu");
        Hashtable<String, String> product = new Hashtable<>();
        for (String pair : arg.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                product.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        iap.payForProduct(product);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView page = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        return "Baidu dialog on " + shadowOf(page).getLastLoadedUrl();
    }

    /** Creates PushGeTui, which starts Getui's push SDK; returns the push service that was started
     * and what the plug-in reported to the engine (0:clientId once the SDK has registered). */
    public static String initPush(Activity mainActivity, String arg) throws Exception {
        int from = PluginAdsBase.results.size();
        PluginWrapper.initPlugin(mainActivity, "org.cocos2dx.plugin.PushGeTui");
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(mainActivity.getApplication()).getNextStartedService();
        return "push service started: " + (service == null ? null : service.getComponent().getClassName())
                + "; plug-in results: " + PluginAdsBase.results.subList(from, PluginAdsBase.results.size());
    }

    /** PayManager.startAliPay(order, Lua function 1) from the engine's activity; returns the calls into Lua. */
    public static String startAliPay(Activity mainActivity, String arg) throws Exception {
        PayManager.init(Robolectric.setupActivity(Cocos2dxActivity.class));
        List<String> calls = Cocos2dxLuaJavaBridge.calls;
        int from = calls.size();
        PayManager.startAliPay(arg, 1);
        for (int i = 0; i < 500 && calls.size() < from + 2; i++) {
            Thread.sleep(10);
        }
        synchronized (calls) {
            return new ArrayList<>(calls.subList(from, calls.size())).toString();
        }
    }
}
