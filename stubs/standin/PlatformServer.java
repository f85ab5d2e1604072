/*
 * Stand-in for the platform's login and order server (and its IP-list host), listening on
 * 127.0.0.1:18091, where the manifest meta-data platform_server_host points the platform's actions.
 *   POST /v1/ips       -> {"type":..,"ips":["127.0.0.1:18091"]}
 *   POST /v1/login     -> signs in only with the third-party ids it was given (data.platform_openid
 *                         and data.platform_sessionid): {"code":0,"data":{session,uid,sndaId}},
 *                         else {"code":1001,"msg":..}
 *   POST /ymn/create   -> registers the order (data.order_id, data.product_price needed) as unpaid:
 *                         {"code":0,"data":{"trade_code":..,"status":"unpaid"}}, else code 2001
 * Every request body is kept in requests ("path body").
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlatformServer {
    public static final int PORT = 18091;
    public static final String HOST = "127.0.0.1:" + PORT;

    private static PlatformServer sInstance;

    public final List<String> requests = new ArrayList<>();
    /** Orders registered: trade_code -> order data. */
    public final Map<String, JSONObject> orders = new HashMap<>();
    private final Map<String, Integer> failNext = new HashMap<>();
    private final HttpServer server;
    private int tradeSeq;

    private PlatformServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static synchronized PlatformServer start() throws IOException {
        if (sInstance == null) {
            sInstance = new PlatformServer();
        }
        return sInstance;
    }

    public static synchronized void stop() {
        if (sInstance != null) {
            sInstance.server.stop(0);
            sInstance = null;
        }
    }

    /** The next request to path answers with this error code (e.g. 600). */
    public synchronized void failNext(String path, int code) {
        failNext.put(path, code);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        JSONObject answer;
        synchronized (this) {
            requests.add(path + " " + body);
            try {
                Integer fail = failNext.remove(path);
                JSONObject request = body.isEmpty() ? new JSONObject() : new JSONObject(body);
                if (fail != null) {
                    answer = new JSONObject().put("code", fail).put("msg", "server busy");
                } else if (path.endsWith("/v1/ips")) {
                    answer = new JSONObject().put("type", request.optString("type"))
                            .put("ips", new JSONArray().put(HOST));
                } else if (path.endsWith("/v1/login")) {
                    answer = login(request.optJSONObject("data"));
                } else if (path.endsWith("/ymn/create")) {
                    answer = order(request.optJSONObject("data"));
                } else {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
            } catch (Exception e) {
                answer = new JSONObject();
                try {
                    answer.put("code", 400).put("msg", "bad request");
                } catch (Exception ignored) {
                }
            }
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject login(JSONObject data) throws Exception {
        String openId = data == null || data.isNull("platform_openid") ? "" : data.getString("platform_openid");
        String sessionId = data == null || data.isNull("platform_sessionid") ? "" : data.getString("platform_sessionid");
        if (openId.isEmpty() || sessionId.isEmpty()) {
            return new JSONObject().put("code", 1001).put("msg", "no third-party credentials");
        }
        String uid = String.valueOf(Math.abs((long) (openId + "/" + sessionId).hashCode()));
        return new JSONObject().put("code", 0).put("data", new JSONObject()
                .put("session", UUID.randomUUID().toString()).put("uid", uid).put("sndaId", uid));
    }

    private JSONObject order(JSONObject data) throws Exception {
        if (data == null || data.isNull("order_id") || data.isNull("product_price")) {
            return new JSONObject().put("code", 2001).put("msg", "order incomplete");
        }
        String tradeCode = "T" + (++tradeSeq);
        orders.put(tradeCode, data);
        return new JSONObject().put("code", 0)
                .put("data", new JSONObject().put("trade_code", tradeCode).put("status", "unpaid"));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) != -1) {
            buf.write(b, 0, n);
        }
        return buf.toString(StandardCharsets.UTF_8.name());
    }
}
