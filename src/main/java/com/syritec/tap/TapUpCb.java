/*
 * Called when an update check started by TapUpdateSdk.updateGame is cancelled.
 */
package com.syritec.tap;

public interface TapUpCb {
    public abstract void onCancel();
}
