/*
 * Stand-in for the account SDK's server (com.mirivan.gamesdk.api talks to it through
 * http/ConnectHelper), listening on 127.0.0.1; the system property "mirivan.sdk.server" points
 * the SDK's URLs here (util/CommParams.serverUrl).
 * GET /sdk?<verb>=<JSON array of arguments>&s=<session>&id=<app id>&v=<md5 signature>, or the
 * same as a POST form, answers {"code":int,"data":...}: 0 is success, otherwise data is the
 * message. The signature is checked with the secret of the app registered by addApp. It holds
 * real accounts: register, password login, SMS codes (sent to inbox(phone), single use), trial
 * accounts and their upgrade, auto-login tokens, the new-device phone check, real-name identity
 * (the 18-digit card's check digit), phone binding. Verbs that act on a user id need the session
 * (auto-login token) of that user. addVerb lets a test add a verb of another part.
 * /logs and /logs/new/ take the statistics (kept in logs()); /agreement/* and the third-party
 * login page are plain HTML.
 */
package com.mirivan.gamesdk.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccountServer {
    public static final int NEED_PHONE_CHECK = 8006;
    public static final long TRIAL_SECONDS = 7 * 24 * 3600;

    /** One account. */
    public static class User {
        public String id;
        public String userName;
        public String password;
        public String nickname = "";
        public String mobile = "";
        public String truename = "";
        public String truecard = "";
        public int userType;            // 0 normal, -1 trial
        public int activate9 = 1;       // 0: made by the SDK itself, not activated yet
        public long trialExp;           // seconds of trial left
        public boolean checkNewDevice;  // a login from an unknown device needs the phone check
        public String autoLoginToken;
        public String checkLoginToken;
        public long beforeLtime;
        public final Set<String> devices = new HashSet<>();
        public float feihuobi;          // the in-SDK currency (PayServer)
        public String payPassword;      // null until set (PayServer)
        public float payTotal;          // the money of the paid orders (PayServer)
        public String avatar = "";
    }

    /** A verb's handler: the arguments and the caller's user (by session, may be null). */
    public interface Verb {
        JsonObject answer(JsonArray args, User session, String device);
    }

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> apps = new ConcurrentHashMap<>();
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, List<String>> inbox = new ConcurrentHashMap<>();
    private final Map<String, String[]> smsCodes = new ConcurrentHashMap<>(); // phone|type -> code, key
    private final Set<String> sessionKeys = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private final Map<String, Verb> verbs = new ConcurrentHashMap<>();
    private final List<String> logs = new CopyOnWriteArrayList<>();
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private int nextId = 10001;
    /** check_fcm of every account: 1 makes the SDK ask for a real name before paying. */
    public int checkFcm = 1;

    public AccountServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/sdk", this::sdk);
        server.createContext("/logs", ex -> {
            logs.add(ex.getRequestURI().getRawQuery() != null ? ex.getRequestURI().getRawQuery() : readBody(ex));
            send(ex, 200, "text/plain", "ok");
        });
        server.createContext("/agreement", ex -> send(ex, 200, "text/html; charset=utf-8",
                "<html><body><h3>用户协议</h3></body></html>"));
        verbs();
        server.start();
    }

    /** The base the SDK's "mirivan.sdk.server" setting takes, e.g. http://127.0.0.1:40123. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void addApp(String appId, String secret) {
        apps.put(appId, secret);
    }

    public void addVerb(String verb, Verb handler) {
        verbs.put(verb, handler);
    }

    /** Lets another part serve its own pages (e.g. PayServer's pay page and stored files). */
    public void addContext(String path, com.sun.net.httpserver.HttpHandler handler) {
        server.createContext(path, handler);
    }

    /** The request a verb is answering (an upload's verb reads its multipart body from it). */
    static final ThreadLocal<HttpExchange> EXCHANGE = new ThreadLocal<>();

    /** A normal account, as registered on the web. */
    public synchronized User addUser(String userName, String password, String mobile) {
        User u = newUser();
        u.userName = userName;
        u.password = password;
        u.mobile = mobile == null ? "" : mobile;
        return u;
    }

    public User user(String userName) {
        for (User u : users.values()) {
            if (userName.equals(u.userName)) return u;
        }
        return null;
    }

    /** The SMS texts sent to a phone, oldest first. */
    public List<String> inbox(String phone) {
        return inbox.getOrDefault(phone, Collections.emptyList());
    }

    /** The code in the last SMS sent to the phone, or null. */
    public String lastSmsCode(String phone) {
        List<String> box = inbox(phone);
        return box.isEmpty() ? null : box.get(box.size() - 1).replaceAll("\\D", "");
    }

    public List<String> logs() {
        return logs;
    }

    /** The verbs called, in order. */
    public List<String> calls() {
        return calls;
    }

    /**
     * What the QQ / WeChat login page hands to the SDK's fqweb.qqLoginSuccessfull after the
     * third party confirmed the user: the account of that open id (made on first use, not
     * activated), signed in.
     */
    public synchronized String thirdLoginResult(String flag, String openId) {
        String name = flag + "_" + openId;
        User u = user(name);
        if (u == null) {
            u = newUser();
            u.userName = name;
            u.password = token().substring(0, 10);
            u.activate9 = 0;
        }
        return ok(signIn(u, null)).toString();
    }

    // ---------------------------------------------------------------- the verbs

    private void verbs() {
        verbs.put("User-login", (a, s, dev) -> {
            User u = byNameOrMobile(arg(a, 0));
            if (u == null) return fail(1003, "账号不存在");
            if (!u.password.equals(arg(a, 1))) return fail(1004, "密码错误");
            if (u.checkNewDevice && !u.devices.contains(dev)) {
                sendSms(u.mobile, "newmobile");
                JsonObject o = new JsonObject();
                o.addProperty("code", NEED_PHONE_CHECK);
                o.addProperty("data", u.mobile);
                return o;
            }
            return ok(signIn(u, dev));
        });
        verbs.put("User-autoLogin", (a, s, dev) -> {
            User u = byToken(arg(a, 0));
            if (u == null) return fail(1005, "登录已过期，请重新登录");
            return ok(signIn(u, dev));
        });
        verbs.put("User-sendLoginCode", (a, s, dev) -> {
            String phone = arg(a, 0);
            if (!phone.matches("1\\d{10}")) return fail(1010, "手机号码格式不正确");
            JsonObject data = new JsonObject();
            data.addProperty("checkCodeSessionKey", sendSms(phone, "login"));
            return ok(data);
        });
        verbs.put("User-checkLoginCode", (a, s, dev) -> {
            String phone = arg(a, 0);
            if (!checkSms(phone, "login", arg(a, 1), arg(a, 2))) return fail(1006, "验证码错误");
            User u = byMobile(phone);
            if (u == null) {
                u = newUser();
                u.userName = phone;
                u.password = token().substring(0, 10);
                u.mobile = phone;
            }
            return ok(signIn(u, dev));
        });
        verbs.put("User-sendSms", (a, s, dev) -> {
            String phone = arg(a, 0), type = arg(a, 1);
            if (!phone.matches("1\\d{10}")) return fail(1010, "手机号码格式不正确");
            if (("findpwd".equals(type) || "newmobile".equals(type)) && byMobile(phone) == null) {
                return fail(1003, "该手机号未绑定账号");
            }
            if (("bind".equals(type) || "update".equals(type)) && byMobile(phone) != null) {
                return fail(1011, "该手机号已绑定其他账号");
            }
            sendSms(phone, type);
            return ok("发送成功");
        });
        verbs.put("User-checkNewMobile", (a, s, dev) -> {
            String phone = arg(a, 0);
            User u = byMobile(phone);
            if (u == null || !checkSms(phone, "newmobile", arg(a, 1), null)) return fail(1006, "验证码错误");
            u.devices.add(dev);
            return ok("验证成功");
        });
        Verb imageCode = (a, s, dev) -> {
            String key = token();
            sessionKeys.add(key);
            JsonObject data = new JsonObject();
            data.addProperty("sessionKey", key);
            data.addProperty("workflow_id", key);
            data.addProperty("imgSrc", "");
            return ok(data);
        };
        verbs.put("User-getVerifyCode", imageCode);
        verbs.put("User-getRegVerifyCode", imageCode);
        verbs.put("User-getRetVerifyCode", imageCode);
        verbs.put("User-register", (a, s, dev) -> {
            String name = arg(a, 0), pwd = arg(a, 1);
            if (!name.matches("[A-Za-z0-9_]{4,20}")) return fail(1012, "账号为4到20位字母、数字或下划线");
            if (!pwd.matches("[A-Za-z0-9_]{6,16}")) return fail(1013, "密码为6到16位字母、数字或下划线");
            synchronized (this) {
                if (byNameOrMobile(name) != null) return fail(1007, "该账号已被注册");
                if (!sessionKeys.remove(arg(a, 2))) return fail(1014, "请刷新页面后重试");
                addUser(name, pwd, "");
            }
            return ok("注册成功");
        });
        verbs.put("User-resetPwd", (a, s, dev) -> {
            String phone = arg(a, 0);
            User u = byMobile(phone);
            if (u == null || !checkSms(phone, "findpwd", arg(a, 1), null)) return fail(1006, "验证码错误");
            if (!arg(a, 2).matches("[A-Za-z0-9_]{6,16}")) return fail(1013, "密码为6到16位字母、数字或下划线");
            u.password = arg(a, 2);
            u.autoLoginToken = null;
            JsonObject data = new JsonObject();
            data.addProperty("user_name", u.userName);
            return ok(data);
        });
        verbs.put("User-addTrialUser", (a, s, dev) -> {
            User u;
            synchronized (this) {
                u = newUser();
                u.userName = "fh" + (100000 + random.nextInt(900000));
                u.password = token().substring(0, 8);
                u.userType = -1;
                u.activate9 = 0;
                u.trialExp = TRIAL_SECONDS;
            }
            JsonObject p = signIn(u, dev);
            p.addProperty("password", u.password);
            return ok(p);
        });
        verbs.put("User-userInfo", (a, s, dev) -> own(s, a) ? ok(player(s)) : notSignedIn());
        verbs.put("User-editInfo", (a, s, dev) -> {
            if (!own(s, a)) return notSignedIn();
            JsonObject info = JsonParser.parseString(arg(a, 1)).getAsJsonObject();
            if (info.has("truecard")) {
                String card = info.get("truecard").getAsString();
                String name = info.has("truename") ? info.get("truename").getAsString() : "";
                if (!validCard(card)) return fail(1020, "身份证号码不正确");
                if (name.length() < 2) return fail(1021, "姓名不正确");
                s.truecard = card;
                s.truename = name;
            }
            if (info.has("nickname")) s.nickname = info.get("nickname").getAsString();
            if (info.has("avatar")) s.avatar = info.get("avatar").getAsString();
            return ok(player(s));
        });
        Verb bind = (a, s, dev) -> {
            if (!own(s, a)) return notSignedIn();
            String phone = arg(a, 1);
            if (!checkSms(phone, "bind", arg(a, 2), null)) return fail(1006, "验证码错误");
            s.mobile = phone;
            s.activate9 = 1;
            return ok(player(s));
        };
        verbs.put("User-activate", bind);
        verbs.put("User-bindMobile", bind);
        verbs.put("User-updateTrialUser", (a, s, dev) -> {
            if (!own(s, a)) return notSignedIn();
            if (s.userType != -1) return fail(1030, "不是试玩账号");
            String name = arg(a, 1);
            if (!name.matches("[A-Za-z0-9_]{4,20}")) return fail(1012, "账号为4到20位字母、数字或下划线");
            synchronized (this) {
                if (byNameOrMobile(name) != null) return fail(1007, "该账号已被注册");
                s.userName = name;
            }
            s.password = arg(a, 2);
            s.userType = 0;
            s.trialExp = 0;
            return ok(player(s));
        });
        verbs.put("User-updateTrialUserByMobile", (a, s, dev) -> {
            if (!own(s, a)) return notSignedIn();
            if (s.userType != -1) return fail(1030, "不是试玩账号");
            String phone = arg(a, 1);
            if (!checkSms(phone, "update", arg(a, 2), null)) return fail(1006, "验证码错误");
            s.mobile = phone;
            s.userType = 0;
            s.trialExp = 0;
            s.activate9 = 1;
            return ok(player(s));
        });
    }

    // ---------------------------------------------------------------- accounts

    private User newUser() {
        User u = new User();
        u.id = String.valueOf(nextId++);
        users.put(u.id, u);
        return u;
    }

    private User byNameOrMobile(String name) {
        for (User u : users.values()) {
            if (name.equals(u.userName) || name.equals(u.mobile)) return u;
        }
        return null;
    }

    User byMobile(String phone) {
        for (User u : users.values()) {
            if (phone.equals(u.mobile)) return u;
        }
        return null;
    }

    User byToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (User u : users.values()) {
            if (token.equals(u.autoLoginToken)) return u;
        }
        return null;
    }

    /** True when the caller's session is the user named by the first argument. */
    static boolean own(User session, JsonArray a) {
        return session != null && session.id.equals(arg(a, 0));
    }

    private JsonObject signIn(User u, String device) {
        if (u.autoLoginToken == null) u.autoLoginToken = token();
        u.checkLoginToken = token();
        if (device != null) u.devices.add(device);
        JsonObject p = player(u);
        u.beforeLtime = System.currentTimeMillis() / 1000;
        return p;
    }

    JsonObject player(User u) {
        JsonObject p = new JsonObject();
        p.addProperty("id", u.id);
        p.addProperty("user_name", u.userName);
        p.addProperty("nickname", u.nickname);
        p.addProperty("mobile", u.mobile);
        p.addProperty("avatar", u.avatar);
        p.addProperty("auto_login_token", u.autoLoginToken);
        p.addProperty("check_login_token", u.checkLoginToken);
        p.addProperty("truename", u.truename);
        p.addProperty("truecard", u.truecard);
        p.addProperty("pay_total", String.format("%.2f", u.payTotal));
        p.addProperty("feihuobi_count", u.feihuobi);
        p.addProperty("user_type", u.userType);
        p.addProperty("check_fcm", checkFcm);
        p.addProperty("activate9", u.activate9);
        p.addProperty("trial_exp", u.trialExp);
        p.addProperty("before_ltime", u.beforeLtime);
        p.addProperty("pay_password", u.payPassword != null);
        return p;
    }

    String sendSms(String phone, String type) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        String key = token();
        smsCodes.put(phone + "|" + type, new String[]{code, key});
        inbox.computeIfAbsent(phone, k -> new CopyOnWriteArrayList<>()).add("您的验证码是" + code);
        System.out.println("SMS to " + phone + ": 您的验证码是" + code);
        return key;
    }

    /** The code sent for this phone and use, once; key is checked when given. */
    boolean checkSms(String phone, String type, String code, String key) {
        String[] sent = smsCodes.get(phone + "|" + type);
        if (sent == null || !sent[0].equals(code) || (key != null && !sent[1].equals(key))) return false;
        smsCodes.remove(phone + "|" + type);
        return true;
    }

    /** An 18-digit identity card number with a right check digit (GB 11643). */
    static boolean validCard(String card) {
        if (card == null || !card.matches("\\d{17}[\\dX]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (card.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == card.charAt(17);
    }

    String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // ---------------------------------------------------------------- HTTP

    private void sdk(HttpExchange ex) throws IOException {
        // a POST form carries the verb in its body; an upload (multipart) carries it in the query
        boolean form = "POST".equals(ex.getRequestMethod()) && ex.getRequestURI().getRawQuery() == null;
        String raw = form ? readBody(ex) : ex.getRequestURI().getRawQuery();
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            params.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
        }
        if (params.isEmpty()) {
            send(ex, 200, "application/json", fail(1000, "参数错误").toString());
            return;
        }
        String verb = params.keySet().iterator().next();
        // the value as the SDK signed it: URL-encoded JSON; a POST form encodes it once more
        String value = form ? dec(params.get(verb)) : params.get(verb);
        String session = dec(params.getOrDefault("s", ""));
        String appId = dec(params.getOrDefault("id", ""));
        calls.add(verb);
        String secret = apps.get(appId);
        JsonObject answer;
        if (secret == null) {
            answer = fail(1001, "应用不存在");
        } else if (!md5(secret + verb + value + "s" + session + "id" + appId).equals(params.get("v"))) {
            answer = fail(1002, "签名错误");
        } else if (verb.equals("User-getQqLink") || verb.equals("User-getWxLogin")) {
            send(ex, 200, "text/html; charset=utf-8", "<html><body><h3>"
                    + (verb.equals("User-getQqLink") ? "QQ" : "微信") + "登录</h3></body></html>");
            return;
        } else {
            Verb handler = verbs.get(verb);
            JsonArray args;
            try {
                args = JsonParser.parseString(dec(value)).getAsJsonArray();
            } catch (RuntimeException e) {
                args = new JsonArray();
            }
            EXCHANGE.set(ex);
            answer = handler == null ? fail(1009, "未知的接口 " + verb)
                    : handler.answer(args, byToken(session), device(ex));
            EXCHANGE.remove();
        }
        send(ex, 200, "application/json; charset=utf-8", answer.toString());
    }

    /** The device: the last field of the SDK's User-Agent (the MD5 of its device id). */
    private static String device(HttpExchange ex) {
        String ua = ex.getRequestHeaders().getFirst("User-Agent");
        return ua == null ? "" : ua.substring(ua.lastIndexOf('|') + 1);
    }

    static String arg(JsonArray a, int i) {
        if (i >= a.size() || a.get(i).isJsonNull()) return "";
        JsonElement e = a.get(i);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        if (data instanceof JsonElement) o.add("data", (JsonElement) data);
        else o.addProperty("data", String.valueOf(data));
        return o;
    }

    static JsonObject fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("data", message);
        return o;
    }

    static JsonObject notSignedIn() {
        return fail(1008, "请先登录");
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
