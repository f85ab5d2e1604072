package com.bytedance.ttgame.tob.optional.aweme.api.callback;

/** The outcome of IGameRoleService.reportGameRole, on the main thread. */
public interface IGameRoleReportResult {
    void onSuccess();

    void onFailed(int errorCode, String errorMsg);
}
