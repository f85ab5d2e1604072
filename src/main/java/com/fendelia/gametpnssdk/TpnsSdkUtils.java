package com.fendelia.gametpnssdk;

import android.content.Context;
import android.net.Uri;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.fendelia.gametpnssdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Static wrappers over the push SDK.
 */
public class TpnsSdkUtils {

    /**
     * The vendor-channel settings only help if they are set before init runs registration.
     */
    public static void initMiPush(final Context context, final String miPushAppId, final String miPushAppKey) {
        XGPushConfig.setMiPushAppId(context, miPushAppId);
        XGPushConfig.setMiPushAppKey(context, miPushAppKey);
    }

    public static void initOPPOPush(final Context context, final String oppoPushAppId, final String oppoPushAppKey) {
        XGPushConfig.setOppoPushAppId(context, oppoPushAppId);
        XGPushConfig.setOppoPushAppKey(context, oppoPushAppKey);
    }

    public static void initMzPush(final Context context, final String mzPushAppId, final String mzPushAppKey) {
        XGPushConfig.setMzPushAppId(context, mzPushAppId);
        XGPushConfig.setMzPushAppKey(context, mzPushAppKey);
    }

    /**
     * Registration runs on a new thread and returns at once. The callback fires later, possibly on
     * another thread.
     */
    public static void init(final Context context, final boolean triggerDebug, final XGIOperateCallback registerCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                enableDebug(context, triggerDebug);
                // Vendor channels are always enabled, whatever the debug flag is.
                XGPushConfig.enableOtherPush(context, true);
                XGPushManager.registerPush(context, registerCallback);
            }
        }).start();

    }

    public static void unregisterPush(final Context context, final XGIOperateCallback unregisterPushCallback) {
        XGPushManager.unregisterPush(context, unregisterPushCallback);
    }

    /**
     * The debug flag controls both LogUtil and the SDK's own logging.
     */
    private static void enableDebug(Context context, boolean isDebug) {
        LogUtil.init(isDebug);
        XGPushConfig.enableDebug(context, isDebug);
    }

    /**
     * This may be empty or null until registration has finished.
     */
    public static String getToken(Context context) {
        return XGPushConfig.getToken(context);
    }

    /************************************** 账号 ******************************************/

    public static void upsertAccounts(final Context context, String account, final XGIOperateCallback upsertAccounts) {
        List<XGPushManager.AccountInfo> accounts = new ArrayList<>();
        // The single account is bound with type UNKNOWN. delAccounts by a specific type will not
        // match it.
        accounts.add(new XGPushManager.AccountInfo(XGPushManager.AccountType.UNKNOWN.getValue(), account));
        XGPushManager.upsertAccounts(context, accounts, upsertAccounts);
    }

    public static void delAccount(final Context context, String account, final XGIOperateCallback delAccounts) {
        XGPushManager.delAccount(context, account, delAccounts);
    }


    /**
     * Removes only accounts whose types are in the given set.
     */
    public static void delAccounts(final Context context, Set<Integer> accountTypes, final XGIOperateCallback delAllAccount) {
        XGPushManager.delAccounts(context, accountTypes, delAllAccount);
    }


    public static void clearAccounts(final Context context, final XGIOperateCallback clearAllAccounts) {
        XGPushManager.clearAccounts(context, clearAllAccounts);
    }

    /************************************** 标签 ******************************************/
    public static void createNotificationChannel(final Context context, String channelId, String channelName, boolean enableVibration, boolean enableLights, boolean channelEnabled, Uri sound) {
        XGPushManager.createNotificationChannel(context, channelId, channelName, enableVibration, enableLights, channelEnabled, sound);
    }

    /**
     * Replaces all existing tags with the given set in one operation.
     */
    public static void clearAndAppendTags(final Context context, String operationName, Set<String> tags, final XGIOperateCallback clearAndAppendTags) {
        XGPushManager.clearAndAppendTags(context, operationName, tags, clearAndAppendTags);
    }

    public static void appendTags(final Context context, String operationName, Set<String> tags, final XGIOperateCallback appendTags) {
        XGPushManager.appendTags(context, operationName, tags, appendTags);
    }

    public static void delTags(final Context context, String operationName, Set<String> tags, final XGIOperateCallback delTags) {
        XGPushManager.delTags(context, operationName, tags, delTags);
    }

    public static void clearTags(final Context context, String operationName, final XGIOperateCallback clearTags) {
        XGPushManager.clearTags(context, operationName, clearTags);
    }

    /**
     * Results arrive through the callback and MessageReceiver.onQueryTagsResult, which only logs.
     */
    public static void queryTags(final Context context, String operationName, int timeoutInSeconds, int maxCountPerPage, final XGIOperateCallback queryTagsCallback) {
        XGPushManager.queryTags(context, operationName, timeoutInSeconds, maxCountPerPage, queryTagsCallback);
    }
}
