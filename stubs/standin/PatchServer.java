/*
 * Stand-in for the hot-fix patch server, listening on 127.0.0.1:18711, where the manifest meta-data
 * JALDALIX_PATCH_FETCH_URL points the SDK's patch fetch (FrankiePatchManager, RemotePatchFetcher).
 *   POST /api/plugin/config/v3/  {"gsdk_info":[{"gsdk_name":..,"gsdk_version":..}],..}
 *                     -> {"data":{"patch":[{"patch_name":..,"url":..,"md5":..,"versioncode":..}]}}: the patches
 *                        it was given (add) named config_robust_<gsdk_name>_<gsdk_version>_<n> for an SDK asked for
 *   GET /patch/<patch_name> -> that patch's bytes (404 for one it does not hold)
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PatchServer {
    public static final int PORT = 18711;

    private static PatchServer sInstance;

    private final Map<String, byte[]> patches = new ConcurrentHashMap<>();
    private final HttpServer server;

    private PatchServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/api/plugin/config/v3/", this::fetch);
        server.createContext("/patch/", this::file);
        server.start();
    }

    public static synchronized PatchServer start() throws IOException {
        if (sInstance == null) {
            sInstance = new PatchServer();
        }
        return sInstance;
    }

    /** A patch to hand out, named config_robust_<sdk name>_<sdk version>_<patch version>. */
    public void add(String name, byte[] bytes) {
        patches.put(name, bytes);
    }

    private void fetch(HttpExchange exchange) throws IOException {
        JSONArray list = new JSONArray();
        try {
            JSONArray asked = new JSONObject(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8)).optJSONArray("gsdk_info");
            for (int i = 0; asked != null && i < asked.length(); i++) {
                JSONObject sdk = asked.getJSONObject(i);
                String prefix = "config_robust_" + sdk.optString("gsdk_name") + "_" + sdk.optString("gsdk_version") + "_";
                for (Map.Entry<String, byte[]> p : patches.entrySet()) {
                    if (p.getKey().startsWith(prefix)) {
                        list.put(new JSONObject().put("patch_name", p.getKey())
                                .put("url", "http://127.0.0.1:" + PORT + "/patch/" + p.getKey())
                                .put("md5", String.format("%032x", new BigInteger(1,
                                        MessageDigest.getInstance("MD5").digest(p.getValue()))))
                                .put("versioncode", p.getKey().substring(prefix.length())));
                    }
                }
            }
            answer(exchange, 200, new JSONObject().put("data", new JSONObject().put("patch", list))
                    .toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            answer(exchange, 400, new byte[0]);
        }
    }

    private void file(HttpExchange exchange) throws IOException {
        byte[] bytes = patches.get(exchange.getRequestURI().getPath().substring("/patch/".length()));
        answer(exchange, bytes == null ? 404 : 200, bytes == null ? new byte[0] : bytes);
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
