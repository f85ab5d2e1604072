/*
 * Stand-in for the analytics SDK's collector server (com.obvivex.analyticssdk.action posts to it),
 * listening on 127.0.0.1. POST /collect takes a MessagePack batch
 * [mid, appId, appContext, deviceInfo, [[dataType, data]...], activeApps], decodes and keeps it,
 * and answers 200 so the SDK deletes what it sent; a body that is no such batch gets 400.
 * GET /sign_d?host=&t=&s= is the signed address lookup: it answers {"host", "ips":["127.0.0.1"]}
 * while the stamp t (seconds) has not passed, else 403.
 */
package com.obvivex.collector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class AnalyticsCollector {
    public static final int DATA_TYPE_SESSION = 2;
    public static final int DATA_TYPE_EXCEPTION = 3;

    /** The decoded batches, in the order they came. */
    public final LinkedBlockingQueue<List<Object>> batches = new LinkedBlockingQueue<>();
    private final HttpServer server;

    private AnalyticsCollector(HttpServer server) {
        this.server = server;
    }

    /** Listens on 127.0.0.1 at the port of the address (for example "http://127.0.0.1:18690"). */
    public static AnalyticsCollector start(String address) throws IOException {
        int port = URI.create(address).getPort();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        AnalyticsCollector collector = new AnalyticsCollector(server);
        server.createContext("/collect", collector::collect);
        server.createContext("/sign_d", collector::lookup);
        server.start();
        return collector;
    }

    public void stop() {
        server.stop(0);
    }

    /** The next batch that comes within the time, or null. */
    public List<Object> next(long seconds) throws InterruptedException {
        return batches.poll(seconds, TimeUnit.SECONDS);
    }

    /** The data of a batch's packs of one type: sessions are [id, start, state, duration, [activities], [events], connected], exceptions [time, repeat, version, message, hash]. */
    @SuppressWarnings("unchecked")
    public static List<List<Object>> packs(List<Object> batch, int dataType) {
        List<List<Object>> found = new ArrayList<>();
        for (Object pack : (List<Object>) batch.get(4)) {
            List<Object> p = (List<Object>) pack;
            if (((Long) p.get(0)) == dataType) {
                found.add((List<Object>) p.get(1));
            }
        }
        return found;
    }

    /** The events of a batch's sessions, each [eventId, label, rowId, time, {map}]. */
    @SuppressWarnings("unchecked")
    public static List<List<Object>> events(List<Object> batch) {
        List<List<Object>> found = new ArrayList<>();
        for (List<Object> session : packs(batch, DATA_TYPE_SESSION)) {
            for (Object event : (List<Object>) session.get(5)) {
                found.add((List<Object>) event);
            }
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    private void collect(HttpExchange exchange) throws IOException {
        List<Object> batch = null;
        try (InputStream in = exchange.getRequestBody();
             MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(in)) {
            Object value = read(unpacker);
            if (!unpacker.hasNext() && value instanceof List && ((List<?>) value).size() == 6 && ((List<?>) value).get(4) instanceof List) {
                batch = (List<Object>) value;
                packs(batch, DATA_TYPE_SESSION);
            }
        } catch (Exception e) {
            batch = null;
        }
        if (batch == null || !"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 400, "{\"code\":1,\"msg\":\"not a batch\"}");
            return;
        }
        batches.add(batch);
        answer(exchange, 200, "{\"code\":0,\"packs\":" + ((List<?>) batch.get(4)).size() + "}");
    }

    private void lookup(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String host = query.get("host");
        String sign = query.get("s");
        long t;
        try {
            t = Long.parseLong(query.get("t"));
        } catch (Exception e) {
            t = -1;
        }
        if (host == null || sign == null || !sign.matches("[0-9a-f]{32}") || t < 0) {
            answer(exchange, 400, "{\"code\":\"MissingArgument\"}");
        } else if (t < System.currentTimeMillis() / 1000) {
            answer(exchange, 403, "{\"code\":\"SignatureExpired\"}");
        } else {
            answer(exchange, 200, "{\"host\":\"" + host + "\",\"ips\":[\"127.0.0.1\"],\"ttl\":600}");
        }
    }

    private static void answer(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Object read(MessageUnpacker unpacker) throws IOException {
        switch (unpacker.getNextFormat().getValueType()) {
            case NIL:
                unpacker.unpackNil();
                return null;
            case BOOLEAN:
                return unpacker.unpackBoolean();
            case INTEGER:
                return unpacker.unpackLong();
            case FLOAT:
                return unpacker.unpackDouble();
            case STRING:
                return unpacker.unpackString();
            case BINARY:
                return unpacker.readPayload(unpacker.unpackBinaryHeader());
            case ARRAY: {
                int n = unpacker.unpackArrayHeader();
                List<Object> list = new ArrayList<>(n);
                for (int i = 0; i < n; i++) {
                    list.add(read(unpacker));
                }
                return list;
            }
            case MAP: {
                int n = unpacker.unpackMapHeader();
                Map<Object, Object> map = new LinkedHashMap<>();
                for (int i = 0; i < n; i++) {
                    map.put(read(unpacker), read(unpacker));
                }
                return map;
            }
            default:
                throw new IOException("unexpected value " + unpacker.getNextFormat());
        }
    }
}
