package com.bytedance.ttgame.tob.common.host.delegate.api.delegate;

import android.content.Context;

/**
 * The host's salvage-log upload, started once privacy is agreed.
 */
public interface SalvageLogDelegate {
    void initSalvageLog(Context context);
}
