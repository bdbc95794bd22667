/*
 * Serves every path through one synchronized handle(). It parses the JSON body, finds the account
 * by the "token" header and lets answer() pick the endpoint. The reply is status 0 with data, or
 * status 1 with an err_code, sent as HTTP 200, and a RuntimeException inside answer() becomes
 * err_code -1. A token header that matches no account gets -90001 before any endpoint runs.
 * Logging in by SMS code or password gives the account a new token and drops the old one, so each
 * account has at most one live token. An SMS code is used up once checked, even on a mismatch, so
 * a wrong guess needs a new MMSSend. MMSSend decodes its data with the app's base64 alphabet. It
 * then requires sum to equal the byte%32 totals of phone plus deviceID; for example, phone "12"
 * adds 17 + 18 = 35. A version is offered only if newer() ranks it higher part by part, so "1.10"
 * beats "1.9" because 10 > 9.
 */
package rmserver;

import app.permission.Base642;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Stands in for the maker's account server that RMServerAPI talks to (User/*, Sku/*, Buy/*,
 * Version/QueryNew, MMSSend), on loopback. Accounts, SMS codes and orders live in memory. No
 * payment ever reaches it, so every order stays unpaid and every account stays without VIP.
 * start() points RMServerAPI at it through the system property "rmapi.server". The newest app
 * version it offers is a setting (none by default): the system properties "rmserver.version",
 * "rmserver.whatIsNew" and "rmserver.stores" (JSON: store package -> true), or the fields below.
 */
public class RMServerStandIn {
    static final class Account {
        String phone, password = "", userName = "", token;
        final List<JsonObject> orders = new ArrayList<>();
    }

    final HttpServer server;
    final Map<String, Account> byPhone = new HashMap<>();
    final Map<String, Account> byToken = new HashMap<>();
    // The last SMS code sent to each phone: what the user would read on the phone.
    final Map<String, String> smsCodes = new HashMap<>();
    final Random random = new Random();
    final Gson gson = new Gson();
    public String newestVersion = System.getProperty("rmserver.version");
    public String whatIsNew = System.getProperty("rmserver.whatIsNew", "");
    public String stores = System.getProperty("rmserver.stores", "{}");

    public static RMServerStandIn start() throws IOException {
        RMServerStandIn s = new RMServerStandIn();
        System.setProperty("rmapi.server", "http://127.0.0.1:" + s.server.getAddress().getPort() + "/");
        return s;
    }

    RMServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject req = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        Account user = byToken.get(ex.getRequestHeaders().getFirst("token"));
        JsonObject reply;
        try {
            reply = answer(path, req, user, ex.getRequestHeaders().containsKey("token"));
        } catch (RuntimeException e) {
            reply = error(-1, "bad request: " + e);
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    JsonObject answer(String path, JsonObject req, Account user, boolean signedCall) {
        if (signedCall && user == null) {
            return error(-90001, "login expired");
        }
        switch (path) {
            case "MMSSend": {
                JsonObject p = JsonParser.parseString(decode(req.get("data").getAsString())).getAsJsonObject();
                String phone = p.get("phone").getAsString();
                if (p.get("sum").getAsLong() != sum(phone) + sum(p.get("deviceID").getAsString())) {
                    return error(2, "bad request sum");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone, code);
                JsonObject d = new JsonObject();
                d.addProperty("OK", "OK");
                d.addProperty("Message", "OK");
                d.addProperty("RequestId", UUID.randomUUID().toString());
                d.addProperty("BizId", UUID.randomUUID().toString());
                return ok(d);
            }
            case "User/LoginOrNewMMS": {
                String phone = req.get("phone").getAsString();
                if (!req.get("mmsCode").getAsString().equals(smsCodes.remove(phone))) {
                    return error(3, "wrong code");
                }
                Account a = byPhone.get(phone);
                if (a == null) {
                    a = new Account();
                    a.phone = phone;
                    byPhone.put(phone, a);
                }
                return ok(login(a));
            }
            case "User/LoginWithPWD": {
                Account a = byPhone.get(req.get("phone").getAsString());
                if (a == null || a.password.isEmpty() || !a.password.equals(req.get("password").getAsString())) {
                    return error(4, "wrong phone or password");
                }
                return ok(login(a));
            }
            case "User/RestPWD":
                if (!req.get("mmsCode").getAsString().equals(smsCodes.remove(user.phone))) {
                    return error(3, "wrong code");
                }
                user.password = req.get("password").getAsString();
                return ok(userInfo(user));
            case "User/DeleteAccount":
                if (!user.phone.equals(req.get("phone").getAsString())
                        || !req.get("mmsCode").getAsString().equals(smsCodes.remove(user.phone))) {
                    return error(3, "wrong code");
                }
                byPhone.remove(user.phone);
                byToken.remove(user.token);
                return ok(userInfo(user));
            case "User/ModifyUserInfo":
                user.userName = req.get("userName").getAsString();
                return ok(null);
            case "User/CheckLogin":
                return ok(userInfo(user));
            case "Sku/QueryAll":
            case "Sku/QueryIDs": {
                JsonArray all = skus();
                if (path.equals("Sku/QueryAll")) {
                    return ok(all);
                }
                JsonArray some = new JsonArray();
                for (JsonElement s : all) {
                    if (req.getAsJsonArray("IDs").contains(s.getAsJsonObject().get("skuID"))) {
                        some.add(s);
                    }
                }
                return ok(some);
            }
            case "Buy/Sku": {
                JsonObject plan = null;
                for (JsonElement s : skus()) {
                    if (s.getAsJsonObject().get("skuID").equals(req.get("skuID"))) {
                        plan = s.getAsJsonObject();
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("orderID", UUID.randomUUID().toString());
                o.addProperty("userID", user.phone);
                o.addProperty("skuID", req.get("skuID").getAsString());
                o.addProperty("skuName", plan.get("skuName").getAsString());
                o.addProperty("payPrice", plan.get("curPrice").getAsFloat());
                o.addProperty("payType", req.get("payType").getAsInt());
                o.addProperty("payStatus", 0);
                o.addProperty("createDateTick", System.currentTimeMillis() / 1000);
                user.orders.add(o);
                JsonObject reply = o.deepCopy();
                // The pay apps would take these; nothing here can complete a payment.
                reply.addProperty("signedPreOrderInfo", "order_id=" + o.get("orderID").getAsString());
                reply.addProperty("wechatpay_prepayid", o.get("orderID").getAsString());
                return ok(reply);
            }
            case "Buy/List": {
                JsonArray list = new JsonArray();
                user.orders.forEach(list::add);
                return ok(list);
            }
            case "Version/QueryNew": {
                // Only a version newer than the asker's is offered.
                JsonArray list = new JsonArray();
                if (newestVersion != null && newer(newestVersion, req.get("appVersion").getAsString())) {
                    JsonObject v = new JsonObject();
                    v.addProperty("version", newestVersion);
                    v.addProperty("whatIsNew", whatIsNew);
                    v.addProperty("storeInfo", stores);
                    list.add(v);
                }
                return ok(list);
            }
            default:
                return error(404, "no endpoint " + path);
        }
    }

    JsonObject login(Account a) {
        byToken.remove(a.token);
        a.token = UUID.randomUUID().toString();
        byToken.put(a.token, a);
        return userInfo(a);
    }

    // No order is ever paid here, so the account has no VIP and may buy any plan.
    JsonObject userInfo(Account a) {
        JsonObject u = new JsonObject();
        u.addProperty("userName", a.userName);
        u.addProperty("uuid", a.phone);
        u.addProperty("phone", a.phone);
        u.addProperty("token", a.token);
        u.addProperty("everBuyVip", false);
        u.addProperty("vipEndDateTick", 0);
        u.addProperty("curTimeTick", System.currentTimeMillis() / 1000);
        u.addProperty("canBuyDay", 36500);
        return u;
    }

    // Dotted versions compared part by part as numbers; "" is older than any version.
    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.isEmpty() ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d > 0;
            }
        }
        return false;
    }

    JsonArray skus() {
        return gson.toJsonTree(new Object[]{
                sku("A1001", "一个月", 3, 18f), sku("A1002", "一年", 6, 98f), sku("A1003", "永久", -1, 198f)}).getAsJsonArray();
    }

    static Map<String, Object> sku(String id, String title, int durationType, float price) {
        Map<String, Object> s = new HashMap<>();
        s.put("uuid", id);
        s.put("skuID", id);
        s.put("skuName", title);
        s.put("durationTitle", title);
        s.put("durationType", durationType);
        s.put("price", price);
        s.put("curPrice", price);
        s.put("enable", true);
        return s;
    }

    JsonObject ok(JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("status", 0);
        r.add("data", data);
        return r;
    }

    JsonObject error(int code, String msg) {
        JsonObject e = new JsonObject();
        e.addProperty("err_code", code);
        e.addProperty("err_msg", msg);
        JsonObject r = new JsonObject();
        r.addProperty("status", 1);
        r.add("error", e);
        return r;
    }

    // The SMS request is base64 over the app's own alphabet (Base642.encodeTable).
    static String decode(String data) {
        String std = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        String own = new String(Base642.encodeTable, StandardCharsets.US_ASCII);
        StringBuilder b = new StringBuilder();
        for (char c : data.toCharArray()) {
            b.append(c == '=' ? c : std.charAt(own.indexOf(c)));
        }
        return new String(java.util.Base64.getDecoder().decode(b.toString()), StandardCharsets.UTF_8);
    }

    static long sum(String s) {
        long sum = 0;
        for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
            sum += b % 32;
        }
        return sum;
    }
}
