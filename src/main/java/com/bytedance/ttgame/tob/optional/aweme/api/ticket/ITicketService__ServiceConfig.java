package com.bytedance.ttgame.tob.optional.aweme.api.ticket;

import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;
import com.bytedance.ttgame.tob.optional.aweme.impl.ticket.TicketService;

public class ITicketService__ServiceConfig implements IServiceConfig<ITicketService> {
    @Override
    public ITicketService newInstance() {
        return new TicketService();
    }
}
