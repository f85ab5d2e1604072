/*
 * Stand-in for the Douyin open servers and the game SDK's server, listening on 127.0.0.1:18097,
 * where the manifest meta-data douyin_open_host, gsdk_domain and open_api_domain point. It answers
 * only for what it was given (the accounts, codes and tokens a test or run registers):
 *   POST /aweme/v1/open/auth/info/real_name  header access-token -> {"data":{client_name,..,enable,desc}}
 *                                            of realNames[token], else HTTP 401
 *   POST /oauth/client_ticket/               {client_key, client_code} -> {"data":{error_code:0,ticket,expires_in}}
 *                                            for a code in clientCodes, else error_code 41001
 *   POST /oauth/access_ticket/               {client_key, open_id, access_code} -> the same, for a code that
 *                                            accessCodes gives that open id, else error_code 10007
 *   POST /gsdk/aweme/role/bind               role body -> {"success":true,"code":0}, or code 1 without role_id
 *   POST /api/douyin/v1/game/role/report/    header access-token, query open_id -> {"err_no":"0"} when
 *                                            accessTokens[token] is that open id, else err_no 28001003
 * Every request is kept in requests ("path body").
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
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class DouyinOpenServer {
    public static final int PORT = 18097;

    private static DouyinOpenServer sInstance;

    public final List<String> requests = new ArrayList<>();
    public final Map<String, JSONObject> realNames = new ConcurrentHashMap<>();
    public final Set<String> clientCodes = ConcurrentHashMap.newKeySet();
    public final Map<String, String> accessCodes = new ConcurrentHashMap<>();
    public final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    private final HttpServer server;

    private DouyinOpenServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static synchronized DouyinOpenServer start() throws IOException {
        if (sInstance == null) {
            sInstance = new DouyinOpenServer();
        }
        return sInstance;
    }

    public static synchronized void stop() {
        if (sInstance != null) {
            sInstance.server.stop(0);
            sInstance = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        String token = exchange.getRequestHeaders().getFirst("access-token");
        String body = read(exchange.getRequestBody());
        JSONObject answer;
        int status = 200;
        synchronized (this) {
            requests.add(path + " " + body);
            try {
                JSONObject request = body.isEmpty() ? new JSONObject() : new JSONObject(body);
                if (path.equals("/aweme/v1/open/auth/info/real_name")) {
                    JSONObject info = token == null ? null : realNames.get(token);
                    status = info == null ? 401 : 200;
                    answer = info == null ? new JSONObject().put("message", "invalid access token")
                            : new JSONObject().put("data", info);
                } else if (path.equals("/oauth/client_ticket/")) {
                    answer = ticket(clientCodes.remove(request.optString("client_code")), 41001);
                } else if (path.equals("/oauth/access_ticket/")) {
                    String openId = accessCodes.remove(request.optString("access_code"));
                    answer = ticket(openId != null && openId.equals(request.optString("open_id")), 10007);
                } else if (path.equals("/gsdk/aweme/role/bind")) {
                    boolean ok = !request.optString("role_id").isEmpty();
                    answer = new JSONObject().put("success", ok).put("code", ok ? 0 : 1)
                            .put("message", ok ? "success" : "role_id empty");
                } else if (path.equals("/api/douyin/v1/game/role/report/")) {
                    String openId = token == null ? null : accessTokens.get(token);
                    boolean ok = openId != null && query != null && query.contains("open_id=" + openId);
                    answer = new JSONObject().put("err_no", ok ? "0" : "28001003")
                            .put("err_tips", ok ? "" : "access token invalid");
                } else {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
            } catch (Exception e) {
                status = 400;
                answer = new JSONObject();
            }
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.getResponseHeaders().add("X-Tt-Logid", UUID.randomUUID().toString());
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static JSONObject ticket(boolean valid, int errorCode) throws Exception {
        JSONObject data = valid
                ? new JSONObject().put("error_code", 0).put("ticket", UUID.randomUUID().toString()).put("expires_in", 7200)
                : new JSONObject().put("error_code", errorCode).put("description", "code invalid");
        return new JSONObject().put("data", data);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) != -1; ) {
            buf.write(b, 0, n);
        }
        return buf.toString(StandardCharsets.UTF_8.name());
    }
}
