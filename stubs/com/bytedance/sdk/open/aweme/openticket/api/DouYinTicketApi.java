/*
 * Stand-in for the Douyin Open SDK (com.bytedance.sdk.open.*, not served by a registry): the ticket API. An update asks the host's
 * ticket service (DouYinOpenSDKConfig.hostTicketService) for a client / access code, exchanges it
 * for a ticket at the Douyin open server (https://open.douyin.com, a setting that points at the
 * stand-in on this machine, see OpenNetworkManager) and keeps the ticket in memory. Answers come
 * on the main thread; the server's error_code is passed on as is.
 */
package com.bytedance.sdk.open.aweme.openticket.api;

import com.bytedance.sdk.open.aweme.commonbase.net.OpenNetworkManager;
import com.bytedance.sdk.open.aweme.core.OpenCallback;
import com.bytedance.sdk.open.aweme.core.OpenHostTicketService;
import com.bytedance.sdk.open.aweme.core.net.OpenHostResponse;
import com.bytedance.sdk.open.aweme.init.DouYinOpenSDKConfig;
import com.bytedance.sdk.open.aweme.init.DouYinSdkContext;
import com.bytedance.sdk.open.aweme.openticket.openmodel.AccessTicketData;
import com.bytedance.sdk.open.aweme.utils.ThreadUtils;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class DouYinTicketApi {
    private static final String HOST = "https://open.douyin.com";
    private static final DouYinTicketApi INSTANCE = new DouYinTicketApi();

    private final Map<String, String> clientTickets = new ConcurrentHashMap<>();
    private final Map<String, AccessTicketData> accessTickets = new ConcurrentHashMap<>();

    public static DouYinTicketApi inst() {
        return INSTANCE;
    }

    public void tryUpdateClientTicket(final String clientKey, final OpenCallback<String> callback) {
        OpenHostTicketService host = hostTicketService();
        if (host == null) {
            fail(callback, -1, "no host ticket service");
            return;
        }
        host.requestClientCode(clientKey, new OpenCallback<String>() {
            @Override
            public void onSuccess(final String code) {
                ThreadUtils.summit(() -> {
                    JSONObject data = exchange("/oauth/client_ticket/", kv("client_key", clientKey, "client_code", code), callback);
                    if (data != null) {
                        String ticket = data.optString("ticket");
                        clientTickets.put(clientKey, ticket);
                        ThreadUtils.postInMain(() -> callback.onSuccess(ticket));
                    }
                });
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                callback.onFail(errCode, errMsg);
            }
        });
    }

    public String getClientTicket(String clientKey) {
        return clientTickets.get(clientKey);
    }

    public void removeClientTicket(String clientKey) {
        clientTickets.remove(clientKey);
    }

    public void tryUpdateAccessTicket(final String clientKey, final String openId, final OpenCallback<AccessTicketData> callback) {
        OpenHostTicketService host = hostTicketService();
        if (host == null) {
            fail(callback, -1, "no host ticket service");
            return;
        }
        host.requestAccessCode(clientKey, openId, new OpenCallback<String>() {
            @Override
            public void onSuccess(final String code) {
                ThreadUtils.summit(() -> {
                    JSONObject data = exchange("/oauth/access_ticket/",
                            kv("client_key", clientKey, "open_id", openId, "access_code", code), callback);
                    if (data != null) {
                        AccessTicketData ticket = new AccessTicketData();
                        ticket.clientKey = clientKey;
                        ticket.openId = openId;
                        ticket.ticket = data.optString("ticket");
                        ticket.updateTimeStamp = System.currentTimeMillis();
                        ticket.expireTime = ticket.updateTimeStamp + data.optLong("expires_in") * 1000;
                        accessTickets.put(clientKey + "/" + openId, ticket);
                        ThreadUtils.postInMain(() -> callback.onSuccess(ticket));
                    }
                });
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                callback.onFail(errCode, errMsg);
            }
        });
    }

    public AccessTicketData getAccessTicket(String clientKey, String openId) {
        return accessTickets.get(clientKey + "/" + openId);
    }

    public void removeAccessTicket(String clientKey, String openId) {
        accessTickets.remove(clientKey + "/" + openId);
    }

    private static OpenHostTicketService hostTicketService() {
        DouYinOpenSDKConfig config = DouYinOpenApiFactory.getSdkConfig();
        return config == null || !config.isUseClientTicket() ? null : config.getHostTicketService();
    }

    /** The answer's data when its error_code is 0; otherwise the callback is told (on main) and null comes back. */
    private static JSONObject exchange(String path, JSONObject body, OpenCallback<?> callback) {
        OpenHostResponse response = OpenNetworkManager.with(DouYinSdkContext.inst().getContext())
                .postJson(HOST + path, body, new HashMap<>());
        if (response == null || !response.isSuccessful() || response.body == null) {
            fail(callback, -3, "Network error");
            return null;
        }
        JSONObject data = response.body.jsonBody().optJSONObject("data");
        int code = data == null ? -3 : data.optInt("error_code", -3);
        if (code != 0) {
            fail(callback, code, data == null ? "no data" : data.optString("description"));
            return null;
        }
        return data;
    }

    private static void fail(final OpenCallback<?> callback, final int code, final String msg) {
        ThreadUtils.postInMain(() -> callback.onFail(code, msg));
    }

    private static JSONObject kv(String... kv) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) {
                json.put(kv[i], kv[i + 1]);
            }
        } catch (Exception ignored) {
        }
        return json;
    }
}
