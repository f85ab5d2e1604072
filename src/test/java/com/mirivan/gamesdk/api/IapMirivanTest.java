package com.mirivan.gamesdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.mirivan.gamesdk.api.pay.PayActivity;
import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.util.PreferenceUtils;
import com.unity3d.player.UnityPlayerActivity;

import org.cocos2dx.plugin.PluginWrapper;
import org.cocos2dx.plugin.extend.PluginIAPBase;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Hashtable;

/** The cocos2d-x engine creates IAPMirivan by name on its activity and asks it to pay. */
@RunWith(RobolectricTestRunner.class)
public class IapMirivanTest extends SdkTestBase {
    private PluginIAPBase iap;

    @Before
    public void createPlugin() throws Exception {
        UnityPlayerActivity host = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        iap = (PluginIAPBase) PluginWrapper.initPlugin(host, "org.cocos2dx.plugin.IAPMirivan");
        PluginIAPBase.results.clear();
    }

    private void pay() {
        Hashtable<String, String> info = new Hashtable<>();
        info.put("amount", "6.00");
        info.put("productName", "60元宝");
        info.put("orderId", "order-1");
        iap.payForProduct(info);
        await(() -> !PluginIAPBase.results.isEmpty());
    }

    private void signIn(String json) {
        PreferenceUtils.getInstance(app).setPrefrence("user", json);
        MiriVanGameApi.setLogin();
    }

    @Test
    public void payingWithoutSigningInFails() {
        pay();
        assertEquals(Arrays.asList(PluginIAPBase.PAY_FAIL, PluginIAPBase.PAY_USELESS), PluginIAPBase.results);
    }

    @Test
    public void declinedRealNameCheckIsACancel() {
        signIn("{\"id\":\"10001\",\"user_name\":\"player01\",\"check_fcm\":1}");
        pay();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(MResource.getIdByName(app, "id", "fh_dialog_cancel")).performClick();
        assertEquals(Arrays.asList(PluginIAPBase.PAY_USELESS, PluginIAPBase.PAY_CANCEL), PluginIAPBase.results);
    }

    @Test
    public void signedInPlayerGetsTheCashier() {
        signIn("{\"id\":\"10001\",\"user_name\":\"player01\",\"check_fcm\":0}");
        pay();
        Intent cashier = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), cashier.getComponent().getClassName());
        assertEquals(6.0f, cashier.getFloatExtra("money", 0), 0.001);
        assertEquals("order-1", cashier.getStringExtra("app_order_no"));
        assertTrue(MiriVanGameApplication.mApp.getFinishedListener() != null);
    }
}
