package com.bytedance.ttgame.tob.optional.aweme.api.ticket;

import com.bytedance.ttgame.tob.optional.aweme.api.callback.ITicketCallback;

/** Set by the game: gets a client code / access code from the game's server for a ticket update. */
public interface ITicketDelegate {
    void getClientCode(ITicketCallback<String> callback);

    void getAccessCode(ITicketCallback<String> callback);
}
