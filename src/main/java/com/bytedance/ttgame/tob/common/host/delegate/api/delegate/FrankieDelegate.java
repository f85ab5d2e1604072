package com.bytedance.ttgame.tob.common.host.delegate.api.delegate;

/**
 * The host's hot-fix patch manager.
 */
public interface FrankieDelegate {
    void fetchRemotePatch();
}
