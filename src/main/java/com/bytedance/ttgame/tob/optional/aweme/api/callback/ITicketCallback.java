package com.bytedance.ttgame.tob.optional.aweme.api.callback;

/** An answer of the ticket API, or of the game's ticket delegate. */
public interface ITicketCallback<T> {
    void onSuccess(T data);

    void onFail(int errCode, String errMsg);
}
