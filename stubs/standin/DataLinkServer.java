/*
 * Stand-in for the vendor's data-link server, listening on 127.0.0.1:8790 (the default of the
 * data-link module stand-in's "datalink.url").
 *   POST /datalink/report  {"event":..,"device_id":..,"params":{..}} -> 200 when the body is a JSON
 *                          object with an event, else 400
 * Every accepted report is kept in reports.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class DataLinkServer {
    public static final int PORT = 8790;

    private static DataLinkServer sInstance;

    public final List<JSONObject> reports = new ArrayList<>();
    private final HttpServer server;

    private DataLinkServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/datalink/report", this::handle);
        server.start();
    }

    public static synchronized DataLinkServer start() throws IOException {
        if (sInstance == null) {
            sInstance = new DataLinkServer();
        }
        return sInstance;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 400;
        try (InputStream in = exchange.getRequestBody()) {
            JSONObject report = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            if ("POST".equals(exchange.getRequestMethod()) && report.optString("event").length() > 0) {
                synchronized (reports) {
                    reports.add(report);
                }
                status = 200;
            }
        } catch (Exception e) {
            status = 400;
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }
}
