/*
 * Keeps one ITicketDelegate for the process in a lazily created singleton. setTicketDelegate
 * replaces it, getTicketDelegate returns it, and it is null until first set.
 */
package jaldalix.optional.aweme;

import com.bytedance.ttgame.tob.optional.aweme.api.ticket.ITicketDelegate;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class TicketManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    private ITicketDelegate ticketDelegate = null;

    /**
     * The holder class is initialized on first access from getInstance. JVM class-initialization
     * rules then create INSTANCE exactly once.
     */
    public static final class TicketManagerHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private static final TicketManager INSTANCE = new TicketManager();

        private TicketManagerHolder() {}
    }

    public static TicketManager getInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "b6a97aba4141bf472681f3b9c158b3af");
        if (proxyResult != null) {
            return (TicketManager) proxyResult.result;
        }
        return TicketManager.TicketManagerHolder.INSTANCE;
    }

    public void setTicketDelegate(ITicketDelegate ticketDelegate) {
        this.ticketDelegate = ticketDelegate;
    }

    public ITicketDelegate getTicketDelegate() {
        return ticketDelegate;
    }

}
