package com.bytedance.ttgame.tob.common.host.delegate.api.delegate;

import android.content.Context;

/**
 * The host's crash reporting, started once privacy is agreed.
 */
public interface NpthDelegate {
    void initNpth(Context context);
}
