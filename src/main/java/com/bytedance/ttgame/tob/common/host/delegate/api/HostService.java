package com.bytedance.ttgame.tob.common.host.delegate.api;

import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.FrankieDelegate;
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.NpthDelegate;
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.SalvageLogDelegate;
import com.bytedance.ttgame.tob.framework.service.annotation.IService;

/**
 * What the host offers the SDK: its crash, salvage-log and patch delegates (null when the host
 * packs none) and whether it is a ToB host.
 */
public interface HostService extends IService {
    /** The host's own AppLog instance (game events, payload encryption settings). */
    com.bytedance.ttgame.tob.common.host.delegate.api.delegate.AppLogDelegate getAppLogDelegate();

    NpthDelegate getNpthDelegate();

    SalvageLogDelegate getSalvageLogDelegate();

    FrankieDelegate getFrankieDelegate();

    boolean isHostToB();
}
