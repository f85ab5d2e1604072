/* Stand-in for Tencent push (TPNS, com.tencent.android.tpush; its AAR is not served by a registry
 * reached here): see XGPushManager. */
package com.tencent.android.tpush;

public enum NotificationAction {
    clicked(0), delete(2);

    private final int type;

    NotificationAction(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
