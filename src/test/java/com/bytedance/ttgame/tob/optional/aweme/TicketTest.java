package com.bytedance.ttgame.tob.optional.aweme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.bytedance.sdk.open.aweme.core.OpenCallback;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.ITicketCallback;
import com.bytedance.ttgame.tob.optional.aweme.api.data.TicketEntity;
import com.bytedance.ttgame.tob.optional.aweme.api.ticket.ITicketDelegate;
import com.bytedance.ttgame.tob.optional.aweme.api.ticket.ITicketService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.DouyinOpenServer;

/** Job 4: the game's ticket API, through its delegate, the SDK and the Douyin open server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TicketTest {
    private DouyinOpenServer server;
    private ITicketService tickets;
    private final List<Object> answers = new ArrayList<>();

    /** The game's delegate: its server issues the codes (registered with the stand-in as issued). */
    private final ITicketDelegate delegate = new ITicketDelegate() {
        @Override
        public void getClientCode(ITicketCallback<String> callback) {
            server.clientCodes.add("client-code-1");
            callback.onSuccess("client-code-1");
        }

        @Override
        public void getAccessCode(ITicketCallback<String> callback) {
            server.accessCodes.put("access-code-1", "open-1");
            callback.onSuccess("access-code-1");
        }
    };

    private <T> ITicketCallback<T> record() {
        return new ITicketCallback<T>() {
            @Override
            public void onSuccess(T data) {
                answers.add(data);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                answers.add(errCode + " " + errMsg);
            }
        };
    }

    @Before
    public void start() throws Exception {
        DouyinStart.startAndInit();
        server = DouyinOpenServer.start();
        tickets = GBCommonSDK.getService(ITicketService.class);
    }

    @After
    public void stop() {
        tickets.setTicketDelegate(null);
        DouyinOpenServer.stop();
    }

    @Test
    public void updateGetRemoveTicketsThroughTheDelegate() throws Exception {
        tickets.setTicketDelegate(delegate);
        tickets.tryUpdateClientTicket(record());
        DouyinStart.idleUntil(() -> !answers.isEmpty());
        String clientTicket = (String) answers.get(0);
        assertEquals(clientTicket, tickets.getClientTicket());
        tickets.removeClientTicket();
        assertNull(tickets.getClientTicket());

        tickets.tryUpdateAccessTicket("open-1", record());
        DouyinStart.idleUntil(() -> answers.size() == 2);
        TicketEntity entity = (TicketEntity) answers.get(1);
        assertEquals("open-1", entity.openId);
        assertEquals("douyin_client_key_placeholder", entity.clientKey);
        assertNotNull(entity.ticket);
        assertEquals(entity.ticket, tickets.getAccessTicket("open-1").ticket);
        tickets.removeAccessTicket("open-1");
        assertNull(tickets.getAccessTicket("open-1").ticket);
    }

    @Test
    public void withoutDelegateTheHostTicketServiceAnswersMinus2001() throws Exception {
        List<String> host = new ArrayList<>();
        DouYinOpenApiFactory.getSdkConfig().getHostTicketService().requestClientCode("k", new OpenCallback<String>() {
            @Override
            public void onSuccess(String data) {
                host.add(data);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                host.add(errCode + " " + errMsg);
            }
        });
        assertEquals("[-2001 NOT_SET_TICKET_DELEGATE]", host.toString());
        tickets.tryUpdateClientTicket(record());
        DouyinStart.idleUntil(() -> !answers.isEmpty());
        assertEquals("-9999 -2001 NOT_SET_TICKET_DELEGATE", answers.get(0));
    }

    @Test
    public void codeTheServerNeverIssuedAndBlankOpenIdFail() throws Exception {
        tickets.setTicketDelegate(new ITicketDelegate() {
            @Override
            public void getClientCode(ITicketCallback<String> callback) {
                callback.onSuccess("made-up");
            }

            @Override
            public void getAccessCode(ITicketCallback<String> callback) {
                callback.onSuccess("made-up");
            }
        });
        tickets.tryUpdateClientTicket(record());
        tickets.tryUpdateAccessTicket(" ", record());
        tickets.tryUpdateAccessTicket("open-1", record());
        DouyinStart.idleUntil(() -> answers.size() == 3);
        assertEquals("-2004 openId is null", answers.get(0));
        assertEquals(true, answers.contains("-2005 41001 code invalid"));
        assertEquals(true, answers.contains("-2006 10007 code invalid"));
    }
}
