/*
 * Stand-in for the captcha service that com.calnelor.vfcode's dialogs talk to, listening on
 * 127.0.0.1 (the manifest meta-data VF_CAPTCHA_HOST points the code here).
 * POST /captcha/get/v2 {"captchaType":"blockPuzzle"|"clickWord"} makes a new puzzle: two PNGs it
 * draws (background with a hole at a random x, and the jigsaw piece), or one PNG with tiles for
 * the words to click at random places; answers {"repCode":"0000","repData":{image urls, token,
 * secretKey[, wordList]}}. GET /captcha/image/<token>/<name>.png serves the images.
 * POST /captcha/check/v2 {"captchaType","token","pointJson"} decrypts pointJson (AES/ECB with the
 * puzzle's secret key, Base64) and compares it with the answer: the piece's x within 5 pixels, or
 * each word's tile clicked, in order. Passed: repCode "0000" and a captchaVerification; else
 * "6111". A puzzle takes one check only.
 */
package com.calnelor.vfcode.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class CaptchaServer {
    public static final int WIDTH = 310;
    public static final int HEIGHT = 155;
    public static final int PIECE = 47;
    public static final int TILE = 32;
    public static final int TOLERANCE = 5;
    private static final String[] WORDS = {"A", "K", "M", "R", "T", "W", "X", "Z"};

    /** One puzzle: the piece's x (blockPuzzle) or the words and their tiles' top-left corners. */
    public static class Puzzle {
        public String type;
        public String secretKey;
        public int x;
        public final List<String> words = new ArrayList<>();
        public final List<int[]> tiles = new ArrayList<>();
        final Map<String, byte[]> images = new ConcurrentHashMap<>();
    }

    public final Map<String, Puzzle> puzzles = new ConcurrentHashMap<>();
    /** captchaVerification values handed out for passed checks. */
    public final List<String> verifications = new ArrayList<>();
    public volatile String lastToken;
    private final HttpServer server;
    private final String address;
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();

    private CaptchaServer(HttpServer server, String address) {
        this.server = server;
        this.address = address;
    }

    /** Listens on 127.0.0.1 at the port of the address (for example "http://127.0.0.1:18931"). */
    public static CaptchaServer start(String address) throws IOException {
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), URI.create(address).getPort()), 0);
        CaptchaServer captcha = new CaptchaServer(server, address);
        server.createContext("/captcha/get/v2", captcha::get);
        server.createContext("/captcha/check/v2", captcha::check);
        server.createContext("/captcha/image/", captcha::image);
        server.start();
        return captcha;
    }

    public void stop() {
        server.stop(0);
    }

    private void get(HttpExchange ex) throws IOException {
        JsonObject req = gson.fromJson(body(ex), JsonObject.class);
        String type = req == null || !req.has("captchaType") ? "" : req.get("captchaType").getAsString();
        Puzzle p = new Puzzle();
        p.type = type;
        p.secretKey = Long.toHexString(random.nextLong() | Long.MIN_VALUE);
        String token = UUID.randomUUID().toString().replace("-", "");
        JsonObject data = new JsonObject();
        if ("blockPuzzle".equals(type)) {
            p.x = 60 + random.nextInt(WIDTH - PIECE - 70);
            int y = 20 + random.nextInt(HEIGHT - PIECE - 40);
            BufferedImage bg = background();
            BufferedImage piece = new BufferedImage(PIECE, HEIGHT, BufferedImage.TYPE_INT_ARGB);
            Graphics2D gp = piece.createGraphics();
            gp.drawImage(bg.getSubimage(p.x, y, PIECE, PIECE), 0, y, null);
            gp.setColor(Color.WHITE);
            gp.drawRect(0, y, PIECE - 1, PIECE - 1);
            Graphics2D gb = bg.createGraphics();
            gb.setColor(new Color(0, 0, 0, 150));
            gb.fillRect(p.x, y, PIECE, PIECE);
            p.images.put("original", png(bg));
            p.images.put("jigsaw", png(piece));
            data.addProperty("jigsawImageUrl", address + "/captcha/image/" + token + "/jigsaw.png");
        } else if ("clickWord".equals(type)) {
            BufferedImage bg = background();
            Graphics2D g = bg.createGraphics();
            List<String> pool = new ArrayList<>(List.of(WORDS));
            for (int i = 0; i < 3; i++) {
                int[] tile;
                do {
                    tile = new int[]{random.nextInt(WIDTH - TILE), random.nextInt(HEIGHT - TILE)};
                } while (overlaps(p.tiles, tile));
                String word = pool.remove(random.nextInt(pool.size()));
                p.words.add(word);
                p.tiles.add(tile);
                g.setColor(new Color(40 + 60 * i, 90, 200 - 50 * i));
                g.fillRect(tile[0], tile[1], TILE, TILE);
                try {
                    g.setColor(Color.WHITE);
                    g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 22));
                    g.drawString(word, tile[0] + 8, tile[1] + 24);
                } catch (Throwable noFonts) {
                    // the tiles alone still mark the words
                }
            }
            p.images.put("original", png(bg));
            data.add("wordList", gson.toJsonTree(p.words));
        } else {
            send(ex, "{\"repCode\":\"6110\",\"repMsg\":\"unknown captchaType\"}");
            return;
        }
        data.addProperty("originalImageUrl", address + "/captcha/image/" + token + "/original.png");
        data.addProperty("token", token);
        data.addProperty("secretKey", p.secretKey);
        puzzles.put(token, p);
        lastToken = token;
        JsonObject rep = new JsonObject();
        rep.addProperty("repCode", "0000");
        rep.add("repData", data);
        send(ex, rep.toString());
    }

    private void check(HttpExchange ex) throws IOException {
        JsonObject req = gson.fromJson(body(ex), JsonObject.class);
        Puzzle p = req == null || !req.has("token") ? null : puzzles.remove(req.get("token").getAsString());
        if (p == null || !p.type.equals(req.get("captchaType").getAsString())) {
            send(ex, "{\"repCode\":\"6110\",\"repMsg\":\"no such captcha\"}");
            return;
        }
        String points;
        boolean passed;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(p.secretKey.getBytes(StandardCharsets.UTF_8), "AES"));
            points = new String(cipher.doFinal(Base64.getDecoder().decode(req.get("pointJson").getAsString())),
                    StandardCharsets.UTF_8);
            passed = "blockPuzzle".equals(p.type) ? blockPassed(p, gson.fromJson(points, JsonObject.class))
                    : wordsPassed(p, gson.fromJson(points, JsonArray.class));
        } catch (Exception e) {
            points = null;
            passed = false;
        }
        if (!passed) {
            send(ex, "{\"repCode\":\"6111\",\"repMsg\":\"verification failed\"}");
            return;
        }
        String verification = Base64.getEncoder().encodeToString(
                (req.get("token").getAsString() + "---" + points).getBytes(StandardCharsets.UTF_8));
        synchronized (verifications) {
            verifications.add(verification);
        }
        JsonObject data = new JsonObject();
        data.addProperty("captchaVerification", verification);
        JsonObject rep = new JsonObject();
        rep.addProperty("repCode", "0000");
        rep.add("repData", data);
        send(ex, rep.toString());
    }

    private static boolean blockPassed(Puzzle p, JsonObject point) {
        return Math.abs(point.get("x").getAsDouble() - p.x) <= TOLERANCE;
    }

    private static boolean wordsPassed(Puzzle p, JsonArray points) {
        if (points.size() != p.tiles.size()) {
            return false;
        }
        for (int i = 0; i < points.size(); i++) {
            JsonObject point = points.get(i).getAsJsonObject();
            double x = point.get("x").getAsDouble() - p.tiles.get(i)[0];
            double y = point.get("y").getAsDouble() - p.tiles.get(i)[1];
            if (x < 0 || x > TILE || y < 0 || y > TILE) {
                return false;
            }
        }
        return true;
    }

    private void image(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().split("/");
        Puzzle p = parts.length == 5 ? puzzles.get(parts[3]) : null;
        byte[] png = p == null ? null : p.images.get(parts[4].replace(".png", ""));
        if (png == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(png);
        }
    }

    private BufferedImage background() {
        BufferedImage bg = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = bg.createGraphics();
        for (int x = 0; x < WIDTH; x += 10) {
            g.setColor(new Color(120 + x * 100 / WIDTH, 170, 210 - x * 80 / WIDTH));
            g.fillRect(x, 0, 10, HEIGHT);
        }
        return bg;
    }

    private static boolean overlaps(List<int[]> tiles, int[] tile) {
        for (int[] t : tiles) {
            if (Math.abs(t[0] - tile[0]) < TILE + 8 && Math.abs(t[1] - tile[1]) < TILE + 8) {
                return true;
            }
        }
        return false;
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
