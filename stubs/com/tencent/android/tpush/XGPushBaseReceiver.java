/*
 * Stand-in for Tencent push (TPNS, com.tencent.android.tpush; its AAR is not served by a registry
 * reached here): the app's push receiver. The push service reaches it with two broadcasts, sent to
 * the app's package:
 *   ACTION_PUSH_MESSAGE  a pass-through message: extras msgId (long), title, content, custom_content
 *   ACTION_FEEDBACK      a result: extra type (TYPE_*), errCode (int), and by type: token, account,
 *                        pushChannel (register); data (tag or account name, or the tags found),
 *                        operateName (query tags); msgId, title, content, custom_content,
 *                        actionType (long) (clicked / showed)
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.xg.vip.action.PUSH_MESSAGE";
    public static final String ACTION_FEEDBACK = "com.tencent.android.xg.vip.action.FEEDBACK";
    public static final int TYPE_REGISTER = 1, TYPE_UNREGISTER = 2, TYPE_SET_TAG = 3, TYPE_DEL_TAG = 4,
            TYPE_SET_ACCOUNT = 5, TYPE_DEL_ACCOUNT = 6, TYPE_QUERY_TAGS = 7, TYPE_CLICKED = 8,
            TYPE_SHOWED = 9, TYPE_SET_ATTRIBUTE = 10, TYPE_DEL_ATTRIBUTE = 11;

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_PUSH_MESSAGE.equals(action)) {
            onTextMessage(context, new XGPushTextMessage(intent.getLongExtra("msgId", 0),
                    intent.getStringExtra("title"), intent.getStringExtra("content"),
                    intent.getStringExtra("custom_content")));
            return;
        }
        if (!ACTION_FEEDBACK.equals(action)) {
            return;
        }
        int err = intent.getIntExtra("errCode", 0);
        String data = intent.getStringExtra("data");
        switch (intent.getIntExtra("type", 0)) {
            case TYPE_REGISTER:
                onRegisterResult(context, err, new XGPushRegisterResult(intent.getStringExtra("account"),
                        intent.getStringExtra("token"), intent.getIntExtra("pushChannel", 0)));
                break;
            case TYPE_UNREGISTER: onUnregisterResult(context, err); break;
            case TYPE_SET_TAG: onSetTagResult(context, err, data); break;
            case TYPE_DEL_TAG: onDeleteTagResult(context, err, data); break;
            case TYPE_SET_ACCOUNT: onSetAccountResult(context, err, data); break;
            case TYPE_DEL_ACCOUNT: onDeleteAccountResult(context, err, data); break;
            case TYPE_SET_ATTRIBUTE: onSetAttributeResult(context, err, data); break;
            case TYPE_DEL_ATTRIBUTE: onDeleteAttributeResult(context, err, data); break;
            case TYPE_QUERY_TAGS:
                onQueryTagsResult(context, err, data, intent.getStringExtra("operateName"));
                break;
            case TYPE_CLICKED:
                onNotificationClickedResult(context, new XGPushClickedResult(intent.getLongExtra("msgId", 0),
                        intent.getStringExtra("title"), intent.getStringExtra("content"),
                        intent.getStringExtra("custom_content"), intent.getLongExtra("actionType", 0),
                        intent.getIntExtra("pushChannel", 0)));
                break;
            case TYPE_SHOWED:
                onNotificationShowedResult(context, new XGPushShowedResult(intent.getLongExtra("msgId", 0),
                        intent.getStringExtra("title"), intent.getStringExtra("content"),
                        intent.getStringExtra("custom_content")));
                break;
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onSetAccountResult(Context context, int errorCode, String accountName);

    public abstract void onDeleteAccountResult(Context context, int errorCode, String accountName);

    public abstract void onSetAttributeResult(Context context, int errorCode, String attributeName);

    public abstract void onQueryTagsResult(Context context, int errorCode, String data, String operateName);

    public abstract void onDeleteAttributeResult(Context context, int errorCode, String attributeName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotificationClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotificationShowedResult(Context context, XGPushShowedResult message);
}
