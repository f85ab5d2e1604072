/*
 * Stand-in for Getui's push SDK entry (com.igexin.sdk, not served): initialize starts the app's push
 * service and, registered, gives the device a client id, broadcast (action 10002, "clientid") to the
 * app's receiver for the SDK's action com.igexin.sdk.action.<manifest meta-data PUSH_APPID>; none
 * without that app id. registerPushIntentService keeps the service the SDK hands its events to, and
 * sendFeedbackMessage records the receipt for a delivered message that the real SDK sends to Getui's
 * server; as there, a receipt is taken only once the SDK is initialized and with its task and message ids.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class PushManager {
    private static final PushManager sInstance = new PushManager();

    /** The receipts sent, as "taskid/messageid:actionid". */
    public final List<String> feedback = Collections.synchronizedList(new ArrayList<>());
    /** The service that gets the SDK's events, once registered. */
    public Class<? extends Service> intentService;
    private boolean initialized;
    private String clientId;

    public static PushManager getInstance() {
        return sInstance;
    }

    public void initialize(Context context, Class<? extends Service> userServiceName) {
        context.startService(new Intent(context, userServiceName));
        initialized = true;
        String appId = null;
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            appId = meta == null ? null : meta.getString("PUSH_APPID");
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if (appId == null) {
            return;
        }
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
        context.sendBroadcast(new Intent("com.igexin.sdk.action." + appId).setPackage(context.getPackageName())
                .putExtra("action", 10002).putExtra("clientid", clientId));
    }

    public void registerPushIntentService(Context context, Class<? extends Service> userIntentService) {
        intentService = userIntentService;
    }

    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        if (!initialized || taskid == null || messageid == null) {
            return false;
        }
        feedback.add(taskid + "/" + messageid + ":" + actionid);
        return true;
    }
}
