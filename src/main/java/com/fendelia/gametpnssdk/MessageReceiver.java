package com.fendelia.gametpnssdk;

import android.content.Context;

import com.tencent.android.tpush.NotificationAction;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.fendelia.gametpnssdk.utils.LogUtil;

/**
 * Push callbacks. Every handler here only logs, and none changes app state.
 */
public class MessageReceiver extends XGPushBaseReceiver {
    // 注册的结果
    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        // This reads message without a null check, so a null result would throw here.
        LogUtil.i("TpnsSdk", "onRegisterResult， account = " + message.getAccount() + " token = " + message.getToken() + " pushChannel = " + message.getPushChannel() );
    }

    // 反注册的结果
    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        LogUtil.i("TpnsSdk", "onUnregisterResult");
    }

    // 设置标签的结果
    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        LogUtil.i("TpnsSdk", "onSetTagResult");
    }

    // 删除标签的结果
    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        LogUtil.i("TpnsSdk", "onDeleteTagResult");
    }

    @Override
    public void onSetAccountResult(Context context, int errorCode, String accountName) {
        LogUtil.i("TpnsSdk", "onSetAccountResult");
    }

    // 删除账号的结果
    @Override
    public void onDeleteAccountResult(Context context, int i, String s)
    {
        LogUtil.i("TpnsSdk", "onDeleteAccountResult");
    }

    @Override
    public void onSetAttributeResult(Context context, int i, String s)
    {
        LogUtil.i("TpnsSdk", "onSetAttributeResult");
    }

    @Override
    public void onQueryTagsResult(Context context, int i, String s, String s1)
    {
        LogUtil.i("TpnsSdk", "onQueryTagsResult");
    }

    @Override
    public void onDeleteAttributeResult(Context context, int i, String s)
    {
        LogUtil.i("TpnsSdk", "onDeleteAttributeResult");
    }

    // 消息透传的结果
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        // Custom content and title are read but not used. Only the ID and content are logged.
        long msgId = message.getMsgId();
        String content = message.getContent(); // 消息内容
        message.getCustomContent(); // 消息自定义内容
        message.getTitle(); // 消息标题
        LogUtil.i("TpnsSdk", "msgId = " + msgId + " content = " + content);
    }

    // 通知被点击
    @Override
    public void onNotificationClickedResult(Context context, XGPushClickedResult message) {
        String text = "";
        LogUtil.i("TpnsSdk", "onNotificationClickedResult");
        // The null check comes after the first log, so the log runs even for null input.
        if (context == null || message == null) {
            return;
        }
        // Action types other than clicked or delete leave text empty.
        if (message.getActionType() == NotificationAction.clicked.getType()) {
            text = "通知被打开 :" + message;
        } else if (message.getActionType() == NotificationAction.delete.getType()) {
            text = "通知被清除 :" + message;
        }
        message.getPushChannel();
        LogUtil.i("TpnsSdk", "广播接收到通知:" + text);
    }

    // 通知被展示
    @Override
    public void onNotificationShowedResult(Context context, XGPushShowedResult message) {
        LogUtil.i("TpnsSdk", "onNotificationShowedResult");
    }
}
