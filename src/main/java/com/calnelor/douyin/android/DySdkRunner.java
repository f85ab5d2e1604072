/*
 * Connects the DySdk abstraction to the GBCommonSDK host SDK. init passes the activity to
 * GBCommonSDK.init and relays success or failure to an optional DyInitCallback. The account,
 * activation and payment methods check their arguments, call the SDK's data-link service and
 * return its boolean result. An empty-string argument returns false before any SDK call.
 * onGameActive keeps the last activated device id in SharedPreferences, so each new device id is
 * reported only once.
 */
package com.calnelor.douyin.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.optional.datalink.api.DataLinkReportService;
import com.bytedance.ttgame.tob.optional.datalink.api.IDataLinkService;
import com.syritec.douyin.DyInitCallback;
import com.syritec.douyin.DySdk;

public class DySdkRunner extends DySdk
{
    @Override
    public void setGameActivity(Activity activity)
    {
        GBCommonSDK.setGameActivity(activity);
    }

    @Override
    public void init(Activity activity, DyInitCallback cb)
    {
        // The outcome arrives through this callback, possibly after init has returned. Both
        // branches log, and forward to cb only when it is non-null. Failure also shows a short
        // toast on the activity with the code and message.
        GBCommonSDK.init(activity, new InitCallback() {
            @Override
            public void onSuccess() {
                Log.v("DySdk", "DyAndroid init onSuccess");
                if (cb != null)
                    cb.onSuccess();
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.v("DySdk", "DyAndroid init onFailed code=" + code + " msg=" + msg);
                Toast.makeText(activity, "抖音初始化失败：" + code + " " + msg, Toast.LENGTH_SHORT).show();
                if (cb != null)
                    cb.onFailed(code, msg);
            }
        });
    }

    @Override
    public boolean onAccountRegister(String gameUserId)
    {
        Log.v("DySdk", "onAccountRegister 0 gameUserId=" + gameUserId);
        // Only the empty string is rejected here; a null id passes this check and reaches the
        // service.
        if ("".equals(gameUserId))
            return false;
        boolean ret =  GBCommonSDK.getService(IDataLinkService.class).onAccountRegister(gameUserId);
        Log.v("DySdk", "onAccountRegister 1 gameUserId=" + gameUserId + " ret=" + ret);
        return ret;
    }

    @Override
    public boolean onAccountLogin(String gameUserId)
    {
        Log.v("DySdk", "onAccountLogin 0 gameUserId=" + gameUserId);
        if ("".equals(gameUserId))
            return false;
        // Login time is sent in whole seconds, e.g. a clock reading of 1,234,567 ms is sent as
        // 1234.
        long time = System.currentTimeMillis() / 1000;
        boolean ret =  GBCommonSDK.getService(IDataLinkService.class).onAccountLogin(gameUserId, time);
        Log.v("DySdk", "onAccountLogin 1 gameUserId=" + gameUserId + " time=" + time + " ret=" + ret);
        return ret;
    }

    @Override
    public boolean onGameActive(Activity activity, String deviceId)
    {
        Log.v("DySdk", "onGameActive 0 deviceId=" + deviceId + " activity=" + activity);
        if ("".equals(deviceId) || activity == null)
            return false;
        // The file "sp" holds the device id of the last successful activation.
        SharedPreferences sp = activity.getSharedPreferences("sp", Context.MODE_PRIVATE);
        String oldDeviceId = sp.getString("dyDeviceId", "");
        Log.v("DySdk", "onGameActive 1.0 savedDeviceId=" + oldDeviceId + " deviceId=" + deviceId);
        // The stored id defaults to the empty string, and an empty deviceId was rejected above, so
        // a device with nothing saved goes on to report.
        if (oldDeviceId.equals(deviceId)) {
            Log.v("DySdk", "onGameActive 1.1 same device, no need to active.");
            return false;
        }
        boolean ret =  DataLinkReportService.getInstance().onGameActive();
        if (ret) {
            // The id is saved only after a successful report, so a failed activation is tried
            // again on the next call; apply() writes the value in the background.
            sp.edit().putString("dyDeviceId", deviceId).apply();
            Log.v("DySdk", "onGameActive 1.2 active success, save deviceId");
        }
        Log.v("DySdk", "onGameActive 2 ret=" + ret);
        return ret;
    }

    @Override
    public boolean onPay(String gameUserId, String gameRoleId, String gameOrderId, long totalAmount, String productId)
    {
        Log.v("DySdk", "onPay 0 gameUserId=" + gameUserId + " gameRoleId=" + gameRoleId + " gameOrderId=" + gameOrderId + " totalAmount=" + totalAmount + " productId=" + productId);
        // Every string field must be non-empty and the amount must be positive, e.g. a totalAmount
        // of 0 returns false without calling the service.
        if ("".equals(gameUserId) || "".equals(gameRoleId) || "".equals(gameOrderId) || "".equals(productId) || totalAmount <= 0)
            return false;
        // The last two arguments are fixed strings sent unchanged with every payment.
        boolean ret =  GBCommonSDK.getService(IDataLinkService.class).onPay(
            gameUserId,
            gameRoleId,
            gameOrderId,
            totalAmount,
            productId,
            "yuanbao",
            "sgs yuanbao"
        );
        Log.v("DySdk", "onPay 1 ret=" + ret);
        return ret;
    }
}
