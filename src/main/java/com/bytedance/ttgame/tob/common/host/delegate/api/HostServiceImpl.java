package com.bytedance.ttgame.tob.common.host.delegate.api;

import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.FrankieDelegate;
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.NpthDelegate;
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.SalvageLogDelegate;

/**
 * HostService of this program: a ToB host; the delegates are those the host has set.
 */
public class HostServiceImpl implements HostService {
    private final com.bytedance.ttgame.tob.common.host.delegate.api.delegate.AppLogDelegate appLogDelegate =
            new jaldalix.common.host.AppLogDelegateImplMultiInstance();

    @Override
    public com.bytedance.ttgame.tob.common.host.delegate.api.delegate.AppLogDelegate getAppLogDelegate() {
        return appLogDelegate;
    }

    private volatile NpthDelegate npthDelegate;
    private volatile SalvageLogDelegate salvageLogDelegate;
    private volatile FrankieDelegate frankieDelegate;

    @Override
    public NpthDelegate getNpthDelegate() {
        return npthDelegate;
    }

    public void setNpthDelegate(NpthDelegate delegate) {
        npthDelegate = delegate;
    }

    @Override
    public SalvageLogDelegate getSalvageLogDelegate() {
        return salvageLogDelegate;
    }

    public void setSalvageLogDelegate(SalvageLogDelegate delegate) {
        salvageLogDelegate = delegate;
    }

    @Override
    public FrankieDelegate getFrankieDelegate() {
        return frankieDelegate;
    }

    public void setFrankieDelegate(FrankieDelegate delegate) {
        frankieDelegate = delegate;
    }

    @Override
    public boolean isHostToB() {
        return true;
    }
}
