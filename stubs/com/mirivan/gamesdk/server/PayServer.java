/*
 * Stand-in for the pay and user-center parts of the account SDK's server, added to an
 * AccountServer (the same 127.0.0.1 endpoint, its users, sessions and SMS codes).
 * Billing: Order-create makes an order that stays unpaid until a test's own call markPaid(orderNo)
 * says the payer finished on the third-party page; the pay page (the URL Order-create gives for
 * Alipay/WeChat, /pay/page) shows that state as the result it hands to the SDK's
 * fqweb.tellresult. Paying with the in-SDK currency (Mirivan-pay) takes only the pay password the
 * user set (User-editPayPwd, after an SMS check with User-checkSms) and only coins the user has;
 * a paid currency order ("9") adds its coins. User center: messages, gifts and their codes,
 * notices, feedback, avatar upload (multipart, stored and served under /files/), password change,
 * login devices and the new-device phone check, the QR image of an app.
 */
package com.mirivan.gamesdk.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mirivan.gamesdk.server.AccountServer.User;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class PayServer {

    /** One order. type "0": goods of a game, "9": the in-SDK currency (num coins). */
    public static class Order {
        public String orderNo, sign, appId, subject, body, appOrderNo, channel, payBy, type;
        public float money;
        public int num;
        public User user;
        public boolean paid;
        public long time = System.currentTimeMillis();
    }

    /** A message to one user. */
    public static class Mail {
        public String mid, title, intro;
        public boolean read;
    }

    /** A gift pack with its codes; each user gets one code. */
    public static class Gift {
        public String gid, appid, name, intro = "", usage = "", rule = "", endTime = "";
        public final List<String> codes = new CopyOnWriteArrayList<>();
        public final Map<String, String> taken = new ConcurrentHashMap<>();  // user id -> code
    }

    private final AccountServer account;
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final Map<String, Integer> discounts = new ConcurrentHashMap<>();  // app id -> tenths
    private final Map<String, String> checkedSms = new ConcurrentHashMap<>();  // phone|type -> code
    private final Map<String, List<Mail>> mails = new ConcurrentHashMap<>();   // user id -> mails
    private final List<Gift> gifts = new CopyOnWriteArrayList<>();
    private final List<String[]> notices = new CopyOnWriteArrayList<>();
    private final List<String> feedback = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private int next = 1;
    /** The packs of coins on sale (coins; 1 coin = 1 yuan). */
    public final List<Integer> packs = new CopyOnWriteArrayList<>(new Integer[]{6, 30, 98, 198});

    public PayServer(AccountServer account) {
        this.account = account;
        account.addContext("/pay/page", this::payPage);
        account.addContext("/files/", ex -> {
            byte[] b = files.get(ex.getRequestURI().getPath().substring("/files/".length()));
            send(ex, b == null ? 404 : 200, "image/jpeg", b == null ? new byte[0] : b);
        });
        account.addContext("/sdk/apps/qrcode", ex -> send(ex, 200, "image/png", png()));
        payVerbs();
        centerVerbs();
    }

    // ------------------------------------------------------------ what a test's own calls set

    /** The payer finished on the third-party page: the order is paid (a currency order adds its coins). */
    public synchronized void markPaid(String orderNo) {
        Order o = orders.get(orderNo);
        if (o == null || o.paid) return;
        o.paid = true;
        o.user.payTotal += o.money;
        if ("9".equals(o.type)) o.user.feihuobi += o.num;
    }

    public Order order(String orderNo) {
        return orders.get(orderNo);
    }

    /** The orders of a user, oldest first. */
    public List<Order> orders(User u) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) if (o.user == u) list.add(o);
        list.sort((a, b) -> a.orderNo.compareTo(b.orderNo));
        return list;
    }

    /** An app's discount in tenths (8 = 20% off) when paying with coins. */
    public void setDiscount(String appId, int tenths) {
        discounts.put(appId, tenths);
    }

    public Mail addMail(User u, String title, String intro) {
        Mail m = new Mail();
        m.mid = String.valueOf(next++);
        m.title = title;
        m.intro = intro;
        mails.computeIfAbsent(u.id, k -> new CopyOnWriteArrayList<>()).add(m);
        return m;
    }

    public Gift addGift(String appid, String name, String... codes) {
        Gift g = new Gift();
        g.gid = String.valueOf(next++);
        g.appid = appid;
        g.name = name;
        for (String c : codes) g.codes.add(c);
        gifts.add(g);
        return g;
    }

    public void addNotice(String title, String intro) {
        notices.add(new String[]{title, intro});
    }

    public List<String> feedback() {
        return feedback;
    }

    // ------------------------------------------------------------ pay

    private void payVerbs() {
        account.addVerb("AppDiscount-moneyToFeihuobi", (a, s, dev) -> {
            float money = number(AccountServer.arg(a, 1));
            if (!(money > 0)) return AccountServer.fail(1040, "金额错误");
            JsonObject d = new JsonObject();
            d.addProperty("feihuobi", coins(AccountServer.arg(a, 0), money));
            d.addProperty("ori_feihuobi", (int) Math.ceil(money));
            d.addProperty("discount", String.valueOf(discounts.getOrDefault(AccountServer.arg(a, 0), 10)));
            return AccountServer.ok(d);
        });
        account.addVerb("Order-create", (a, s, dev) -> {
            if (s == null) return AccountServer.notSignedIn();
            Order o = new Order();
            o.appId = AccountServer.arg(a, 0);
            o.subject = AccountServer.arg(a, 1);
            o.body = AccountServer.arg(a, 2);
            o.money = number(AccountServer.arg(a, 3));
            o.appOrderNo = AccountServer.arg(a, 4);
            o.channel = AccountServer.arg(a, 5);
            o.type = "9".equals(AccountServer.arg(a, 10)) ? "9" : "0";
            o.num = (int) number(AccountServer.arg(a, 11));
            if (!(o.money > 0) || o.money > 5000) return AccountServer.fail(1040, "金额错误");
            boolean coinsPay = "feihuobi".equals(o.channel);
            if (coinsPay && "9".equals(o.type)) return AccountServer.fail(1047, "飞火币不能购买飞火币");
            if ("9".equals(o.type) && o.num <= 0) return AccountServer.fail(1040, "数量错误");
            String payChannel = "";
            try {
                payChannel = com.google.gson.JsonParser.parseString(AccountServer.arg(a, 8))
                        .getAsJsonObject().get("pay_channel").getAsString();
            } catch (RuntimeException ignored) {
            }
            o.payBy = coinsPay ? "feihuobi" : payChannel;
            o.user = s;
            synchronized (this) {
                o.orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (1000 + next++);
            }
            o.sign = AccountServer.md5(o.orderNo + s.id + account.token());
            orders.put(o.orderNo, o);
            if (coinsPay) {
                JsonObject d = new JsonObject();
                d.addProperty("order_no", o.orderNo);
                d.addProperty("sign", o.sign);
                return AccountServer.ok(d);
            }
            return AccountServer.ok(account.url() + "/pay/page?order_no=" + o.orderNo);
        });
        account.addVerb("Mirivan-pay", (a, s, dev) -> {
            if (s == null) return AccountServer.notSignedIn();
            Order o = orders.get(AccountServer.arg(a, 0));
            if (o == null || o.user != s || !o.sign.equals(AccountServer.arg(a, 1))) {
                return AccountServer.fail(1041, "订单不存在");
            }
            synchronized (this) {
                if (o.paid) return AccountServer.fail(1042, "订单已支付");
                if (s.payPassword == null) return AccountServer.fail(1043, "请先设置支付密码");
                if (!s.payPassword.equals(AccountServer.arg(a, 2))) return AccountServer.fail(1044, "支付密码错误");
                int coins = coins(o.appId, o.money);
                if (s.feihuobi < coins) return AccountServer.fail(1045, "飞火币余额不足");
                s.feihuobi -= coins;
                o.paid = true;
                s.payTotal += o.money;
            }
            return AccountServer.ok("支付成功");
        });
        account.addVerb("User-checkSms", (a, s, dev) -> {
            String phone = AccountServer.arg(a, 0), code = AccountServer.arg(a, 1), type = AccountServer.arg(a, 2);
            if (s == null) return AccountServer.notSignedIn();
            if (!phone.equals(s.mobile) || !account.checkSms(phone, type, code, null)) {
                return AccountServer.fail(1006, "验证码错误");
            }
            checkedSms.put(phone + "|" + type, code);
            return AccountServer.ok(new com.google.gson.JsonPrimitive(true));
        });
        account.addVerb("User-editPayPwd", (a, s, dev) -> {
            if (!AccountServer.own(s, a)) return AccountServer.notSignedIn();
            String pwd = AccountServer.arg(a, 1);
            if (!pwd.matches("\\d{6}")) return AccountServer.fail(1046, "支付密码为6位数字");
            String code = checkedSms.remove(s.mobile + "|paypwd");
            // 2: the SDK asks for the SMS check again
            if (code == null || !code.equals(AccountServer.arg(a, 2))) return AccountServer.fail(2, "请先验证手机号码");
            s.payPassword = pwd;
            return AccountServer.ok(account.player(s));
        });
        account.addVerb("Order-getList", (a, s, dev) -> {
            if (s == null) return AccountServer.notSignedIn();
            String type = "9".equals(AccountServer.arg(a, 2)) ? "9" : "0";
            List<JsonObject> rows = new ArrayList<>();
            List<Order> list = orders(s);
            for (int i = list.size() - 1; i >= 0; i--) {
                Order o = list.get(i);
                if (!o.paid || !type.equals(o.type)) continue;
                JsonObject r = new JsonObject();
                r.addProperty("order_no", o.orderNo);
                r.addProperty("subject", o.subject);
                r.addProperty("money", String.format("%.2f", o.money));
                r.addProperty("num", String.valueOf(o.num));
                r.addProperty("pay_by", o.payBy);
                r.addProperty("time", new SimpleDateFormat("yyyy-MM-dd").format(new Date(o.time)));
                r.addProperty("minTime", new SimpleDateFormat("HH:mm").format(new Date(o.time)));
                JsonObject app = new JsonObject();
                app.addProperty("app_name", o.appId);
                app.addProperty("icon_url", "");
                r.add("app", app);
                rows.add(r);
            }
            return page(rows, a, 0);
        });
        account.addVerb("Mirivan-feihuobiList", (a, s, dev) -> {
            JsonArray list = new JsonArray();
            for (int n : packs) {
                JsonObject p = new JsonObject();
                p.addProperty("feihuobi_num", n);
                p.addProperty("feihuobi_money", n);
                p.addProperty("feihuobi_rate", 1);
                list.add(p);
            }
            return AccountServer.ok(list);
        });
        account.addVerb("User-getPayAgreement", (a, s, dev) -> {
            JsonObject d = new JsonObject();
            d.addProperty("content", "<html><body><h3>支付协议</h3></body></html>");
            return AccountServer.ok(d);
        });
    }

    /** Coins for a price: 1 coin a yuan, rounded up, less the app's discount. */
    private int coins(String appId, float money) {
        return (int) Math.ceil(money * discounts.getOrDefault(appId, 10) / 10f - 1e-4f);
    }

    /** The third-party page: hands the order's state to the SDK's fqweb.tellresult. */
    private void payPage(HttpExchange ex) throws IOException {
        String q = ex.getRequestURI().getQuery();
        Order o = q == null ? null : orders.get(q.replaceFirst("^order_no=", ""));
        JsonObject r = new JsonObject();
        r.addProperty("code", o != null && o.paid ? 0 : 1);
        r.addProperty("result", o == null ? "订单不存在" : o.paid ? "支付成功" : "订单未支付");
        send(ex, 200, "text/html; charset=utf-8", ("<html><body><script>fqweb.tellresult('" + r
                + "');</script></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------ user center

    private void centerVerbs() {
        account.addVerb("User-getExtraInfo", (a, s, dev) -> {
            if (s == null) return AccountServer.notSignedIn();
            int unread = 0;
            for (Mail m : mails.getOrDefault(s.id, new ArrayList<>())) if (!m.read) unread++;
            int open = 0;
            for (Gift g : gifts) if (!g.taken.containsKey(s.id) && !g.codes.isEmpty()) open++;
            JsonObject d = new JsonObject();
            d.addProperty("message", unread);
            d.addProperty("gift", open);
            if (!notices.isEmpty()) d.add("notice", notice(notices.get(notices.size() - 1)));
            return AccountServer.ok(d);
        });
        account.addVerb("Msg-getNotice", (a, s, dev) -> {
            JsonArray list = new JsonArray();
            for (int i = notices.size() - 1; i >= 0; i--) list.add(notice(notices.get(i)));
            return AccountServer.ok(list);
        });
        account.addVerb("Msg-get", (a, s, dev) -> {
            if (s == null) return AccountServer.notSignedIn();
            boolean read = "1".equals(AccountServer.arg(a, 3));
            List<JsonObject> rows = new ArrayList<>();
            for (Mail m : mails.getOrDefault(s.id, new ArrayList<>())) {
                if (m.read != read) continue;
                JsonObject r = new JsonObject();
                r.addProperty("mid", m.mid);
                r.addProperty("pid", AccountServer.arg(a, 0));
                r.addProperty("title", m.title);
                r.addProperty("intro", m.intro);
                r.addProperty("rflag", m.read ? "1" : "0");
                rows.add(r);
            }
            return page(rows, a, 1);
        });
        account.addVerb("Msg-set", (a, s, dev) -> {
            if (s == null) return AccountServer.notSignedIn();
            for (Mail m : mails.getOrDefault(s.id, new ArrayList<>())) {
                if (m.mid.equals(AccountServer.arg(a, 0))) {
                    m.read = "1".equals(AccountServer.arg(a, 2));
                    return AccountServer.ok("ok");
                }
            }
            return AccountServer.fail(1050, "消息不存在");
        });
        account.addVerb("Gift-get", (a, s, dev) -> {
            if (s == null) return AccountServer.notSignedIn();
            List<JsonObject> rows = new ArrayList<>();
            for (Gift g : gifts) rows.add(gift(g, s));
            return page(rows, a, 1);
        });
        account.addVerb("Gift-getRecord", (a, s, dev) -> {
            if (s == null) return AccountServer.notSignedIn();
            List<JsonObject> rows = new ArrayList<>();
            for (Gift g : gifts) if (g.taken.containsKey(s.id)) rows.add(gift(g, s));
            return page(rows, a, 0);
        });
        account.addVerb("Gift-getCode", (a, s, dev) -> {
            if (s == null) return AccountServer.notSignedIn();
            for (Gift g : gifts) {
                if (!g.gid.equals(AccountServer.arg(a, 1)) || !g.appid.equals(AccountServer.arg(a, 0))) continue;
                synchronized (g) {
                    if (g.taken.containsKey(s.id)) return AccountServer.fail(2001, "已经领取过了");
                    if (g.codes.isEmpty()) return AccountServer.fail(2000, "礼包已领完");
                    String code = g.codes.remove(0);
                    g.taken.put(s.id, code);
                    return AccountServer.ok(code);
                }
            }
            return AccountServer.fail(1051, "礼包不存在");
        });
        account.addVerb("Feedback-add", (a, s, dev) -> {
            if (s == null) return AccountServer.notSignedIn();
            String text = AccountServer.arg(a, 0);
            if (text.trim().isEmpty()) return AccountServer.fail(1052, "内容不能为空");
            feedback.add(s.id + ":" + text);
            return AccountServer.ok("提交成功");
        });
        account.addVerb("User-changePwd", (a, s, dev) -> {
            if (!AccountServer.own(s, a)) return AccountServer.notSignedIn();
            if (!s.password.equals(AccountServer.arg(a, 2))) return AccountServer.fail(1004, "原密码错误");
            if (!AccountServer.arg(a, 1).matches("[A-Za-z0-9_]{6,16}")) {
                return AccountServer.fail(1013, "密码为6到16位字母、数字或下划线");
            }
            s.password = AccountServer.arg(a, 1);
            s.autoLoginToken = account.token();  // other devices must sign in again
            return AccountServer.ok(s.autoLoginToken);
        });
        account.addVerb("User-getLoginDevices", (a, s, dev) -> {
            if (!AccountServer.own(s, a)) return AccountServer.notSignedIn();
            JsonArray list = new JsonArray();
            for (String d : s.devices) {
                JsonObject o = new JsonObject();
                o.addProperty("device", d.equals(dev) ? d + " (本机)" : d);
                o.addProperty("loginTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(s.beforeLtime * 1000)));
                list.add(o);
            }
            return AccountServer.ok(list);
        });
        account.addVerb("User-setCheckNewMobile", (a, s, dev) -> {
            if (!AccountServer.own(s, a)) return AccountServer.notSignedIn();
            if (!account.checkSms(s.mobile, "newmobilecheck", AccountServer.arg(a, 2), null)) {
                return AccountServer.fail(1006, "验证码错误");
            }
            s.checkNewDevice = "1".equals(AccountServer.arg(a, 1));
            return AccountServer.ok(account.player(s));
        });
        account.addVerb("User-uploadAvatar", (a, s, dev) -> {
            if (s == null) return AccountServer.notSignedIn();
            byte[] image;
            try {
                image = filePart(AccountServer.EXCHANGE.get());
            } catch (IOException e) {
                image = null;
            }
            if (image == null || image.length == 0) return AccountServer.fail(1053, "上传失败");
            String name = s.id + "_" + (next++) + ".jpg";
            files.put(name, image);
            JsonObject d = new JsonObject();
            d.addProperty("img", account.url() + "/files/" + name);
            return AccountServer.ok(d);
        });
    }

    private static JsonObject notice(String[] n) {
        JsonObject o = new JsonObject();
        o.addProperty("title", n[0]);
        o.addProperty("intro", n[1]);
        return o;
    }

    private JsonObject gift(Gift g, User s) {
        JsonObject r = new JsonObject();
        r.addProperty("gid", g.gid);
        r.addProperty("appid", g.appid);
        r.addProperty("gift_name", g.name);
        r.addProperty("gift_intro", g.intro);
        r.addProperty("gift_usage", g.usage);
        r.addProperty("gift_rule", g.rule);
        r.addProperty("endTime", g.endTime);
        String code = g.taken.get(s.id);
        r.addProperty("code", code == null ? "" : code);
        r.addProperty("status", code != null ? 1 : g.codes.isEmpty() ? 2 : 0);
        JsonObject app = new JsonObject();
        app.addProperty("icon_url", "");
        r.add("app", app);
        return r;
    }

    /** {page, pages, rows} of the page asked for (arguments at first: page, then size). */
    private static JsonObject page(List<JsonObject> rows, JsonArray a, int first) {
        int page = Math.max(1, (int) number(AccountServer.arg(a, first)));
        int size = Math.max(1, (int) number(AccountServer.arg(a, first + 1)));
        JsonArray part = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) part.add(rows.get(i));
        JsonObject d = new JsonObject();
        d.addProperty("page", page);
        d.addProperty("pages", Math.max(1, (rows.size() + size - 1) / size));
        d.add("rows", part);
        return AccountServer.ok(d);
    }

    private static float number(String s) {
        try {
            return Float.parseFloat(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The bytes of the "file" part of a multipart/form-data body. */
    private static byte[] filePart(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) return null;
        byte[] delim = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = readAll(ex.getRequestBody());
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String d = new String(delim, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(d))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.substring(0, head).contains("name=\"file\"")) continue;
            String data = part.substring(head + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            return data.getBytes(StandardCharsets.ISO_8859_1);
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** A QR-sized placeholder image (one colour). */
    private static byte[] png() throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
