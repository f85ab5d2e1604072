package com.bytedance.ttgame.tob.optional.aweme.api.ticket;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.ITicketCallback;
import com.bytedance.ttgame.tob.optional.aweme.api.data.TicketEntity;

/** Douyin access and client tickets. */
public interface ITicketService extends IService {
    void setTicketDelegate(ITicketDelegate delegate);

    void tryUpdateAccessTicket(String openId, ITicketCallback<TicketEntity> callback);

    TicketEntity getAccessTicket(String openId);

    void removeAccessTicket(String openId);

    void tryUpdateClientTicket(ITicketCallback<String> callback);

    String getClientTicket();

    void removeClientTicket();
}
