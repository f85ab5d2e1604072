/* Stand-in for Tencent push (TPNS, com.tencent.android.tpush; its AAR is not served by a registry
 * reached here): see XGPushManager. */
package com.tencent.android.tpush;

public class XGPushClickedResult extends XGPushTextMessage {
    private final long actionType;
    private final int pushChannel;

    public XGPushClickedResult(long msgId, String title, String content, String customContent,
            long actionType, int pushChannel) {
        super(msgId, title, content, customContent);
        this.actionType = actionType;
        this.pushChannel = pushChannel;
    }

    public long getActionType() {
        return actionType;
    }

    public int getPushChannel() {
        return pushChannel;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult [msgId=" + getMsgId() + ", title=" + getTitle() + ", actionType=" + actionType + "]";
    }
}
