// Stands in for the SDK's account, order and report server (and the coupon service the XYSDK CouponApi
// reads): an in-process JDK HttpServer on 127.0.0.1 at the port of the manifest's ELTATOR_SERVER_URL.
// It keeps accounts, sessions, tokens, orders, reports and coupons in memory, checks each form's sign
// with the manifest's ELTATOR_APP_KEY and computes every answer from the request. Nothing is ever paid
// unless a test's own call marks an order paid.
package com.eltator.standin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.eltator.gamesdk.internal.MD5;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mrljdx.security.SecurityUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.Inet6Address;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class StandInServer {
    private static HttpServer server;
    private static String serverUrl;
    private static String appKey;
    private static String gameId;
    private static String channelSecret;

    private static final Map<String, Account> accounts = new HashMap<>();
    private static final Map<String, String> sessions = new HashMap<>();     // session id -> user name
    private static final Map<String, String> orders = new LinkedHashMap<>(); // order id -> "0" unpaid / "1" paid
    private static final Map<String, String> smsCodes = new HashMap<>();     // phone -> code
    private static final Map<String, String> coupons = new HashMap<>();
    private static final Set<String> minors = new HashSet<>();
    private static final List<String[]> reports = new ArrayList<>();        // {event, data}
    private static final List<String[]> announcements = new ArrayList<>();  // {title, content, "1" after login}
    private static final Set<String> refusals = new HashSet<>();            // actions ("do") refused once
    private static int latestVersionCode;
    private static String updateType = "1";
    private static int nextId = 10001;
    private static final Random random = new Random();

    private static class Account {
        int uid;
        String uname;
        String pwdMd5;
        String phone = "";
    }

    /** Starts once (later calls do nothing), reading the address, app key and game id from the manifest. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            Bundle meta = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
            serverUrl = meta.getString("ELTATOR_SERVER_URL");
            appKey = String.valueOf(meta.get("ELTATOR_APP_KEY"));
            gameId = String.valueOf(meta.get("ELTATOR_GAME_ID"));
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(serverUrl).getPort()), 0);
            server.createContext("/", StandInServer::handle);
            server.start();
        } catch (Exception e) {
            throw new IllegalStateException("server stand-in failed to start", e);
        }
    }

    // ---- a test's own calls ----

    /** Forgets every account, session, order, report, announcement, coupon and setting. */
    public static synchronized void reset() {
        accounts.clear();
        sessions.clear();
        orders.clear();
        smsCodes.clear();
        coupons.clear();
        minors.clear();
        reports.clear();
        announcements.clear();
        refusals.clear();
        latestVersionCode = 0;
        channelSecret = null;
    }

    /** Registers an account as the quick register would; returns its user id. */
    public static synchronized int addAccount(String uname, String password) {
        return register(uname, md5(password)).uid;
    }

    public static synchronized String lastOrderId() {
        String last = null;
        for (String id : orders.keySet()) {
            last = id;
        }
        return last;
    }

    /** The next request of this action ("do") is refused with 10099 (service unavailable). */
    public static synchronized void refuseNext(String action) {
        refusals.add(action);
    }

    public static synchronized void markOrderPaid(String orderId) {
        orders.put(orderId, "1");
    }

    /** Orders of this account are refused by the anti-addiction rule. */
    public static synchronized void setMinor(String uname) {
        minors.add(uname);
    }

    public static synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public static synchronized String boundPhone(String uname) {
        Account account = accounts.get(uname);
        return account == null ? null : account.phone;
    }

    /** The XYSDK app secret the channel login sign is checked with. */
    public static synchronized void setChannelSecret(String secret) {
        channelSecret = secret;
    }

    public static synchronized void addAnnouncement(String title, String content, boolean afterLogin) {
        announcements.add(new String[]{title, content, afterLogin ? "1" : "0"});
    }

    /** Apps whose appVersionCode is lower are told to update with this updateType ("1" silent, "2" asked, "3" forced). */
    public static synchronized void setLatestVersion(int versionCode, String type) {
        latestVersionCode = versionCode;
        updateType = type;
    }

    public static synchronized void addCoupon(String ticketId, String json) {
        coupons.put(ticketId, json);
    }

    /** Data (URL-decoded) of the reports received under this event name, oldest first. */
    public static synchronized List<String> reports(String event) {
        List<String> list = new ArrayList<>();
        for (String[] report : reports) {
            if (report[0].equals(event)) {
                list.add(report[1]);
            }
        }
        return list;
    }

    // ---- HTTP ----

    private static void handle(HttpExchange exchange) {
        try {
            byte[] body;
            int status = 200;
            boolean encrypted = "1".equals(exchange.getRequestHeaders().getFirst("Encrypt"));
            String path = exchange.getRequestURI().getPath();
            synchronized (StandInServer.class) {
                String answer;
                if ("GET".equals(exchange.getRequestMethod())) {
                    Map<String, String> query = toMap(parse(exchange.getRequestURI().getRawQuery(), true));
                    if (path.equals("/sdk/api") && "ip".equals(query.get("do"))) {
                        answer = ip(exchange, query.get("v"));
                    } else if (path.equals("/xysdk/coupon/detail") && coupons.containsKey(query.get("ticketId"))) {
                        answer = coupons.get(query.get("ticketId"));
                    } else {
                        status = 404;
                        answer = "not found";
                    }
                } else {
                    String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    if (encrypted) {
                        form = crypt(form, 1);
                    }
                    answer = post(path, parse(form, false));
                }
                body = (encrypted ? crypt(answer, 0) : answer).getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.close();
        }
    }

    private static String post(String path, List<String[]> pairs) {
        Map<String, String> p = toMap(pairs);
        String rid = p.get("request_id");
        if (!signOk(pairs, p)) {
            return fail(10002, "签名错误", rid);
        }
        if (!gameId.equals(p.get("appid"))) {
            return fail(10001, "应用不存在：" + p.get("appid"), rid);
        }
        String action = p.get("do");
        if (refusals.remove(action)) {
            return fail(10099, "服务暂不可用", rid);
        }
        switch (path) {
            case "/sdk/getToken":
                return getToken(p, rid);
            case "/sdk/datas":
                reports.add(new String[]{p.get("event"), decode(p.get("data"))});
                return ok(rid, null);
            case "/sdk/order":
                return order(action, p, rid);
            case "/sdk/pay":
                return "wap_pay".equals(action) ? wapPay(p, rid) : fail(404, "未知操作 " + action, rid);
            case "/sdk/api":
                return api(action, p, rid);
            default:
                return fail(404, "未知接口 " + path, rid);
        }
    }

    private static String api(String action, Map<String, String> p, String rid) {
        String uname = p.get("uname");
        String pwd = p.get("pwd");
        switch (String.valueOf(action)) {
            case "backup_domain":
                return ok(rid, serverUrl);
            case "init_before":
                return ok(rid, map("userOnceDetail", map("winSwitch", 1, "title", "用户协议与隐私政策",
                                "content", "欢迎进入游戏（" + gameId + "）。请阅读并同意《用户协议》和《隐私政策》后开始游戏。"),
                        "permissions", Arrays.asList(map("permission", "android.permission.READ_PHONE_STATE",
                                "dialog", map("winSwitch", 1)))));
            case "init": {
                String channel = p.get("mtype");
                boolean own = "1".equals(channel) || "67".equals(channel) || "68".equals(channel);
                boolean update = toInt(p.get("appVersionCode")) < latestVersionCode;
                return ok(rid, map("loginType", own ? "1" : "0",
                        "uiConfig", map("passportCheck", 0, "check", 0),
                        "customer", map("onkf", serverUrl + "/kf"),
                        "isUpdate", update ? 1 : 0, "updateType", updateType,
                        "downloadPath", serverUrl + "/download/game-" + latestVersionCode + ".apk",
                        "config", map("gSec", 30)));
            }
            case "announcement": {
                boolean loggedIn = uname != null && uname.equals(sessions.get(p.get("sessionid")));
                Map<String, Object> data = map("onKf", serverUrl + "/kf");
                for (String[] a : announcements) {
                    if (a[2].equals(loggedIn ? "1" : "0")) {
                        data.put("title", a[0]);
                        data.put("content", a[1]);
                    }
                }
                return ok(rid, data);
            }
            case "role":
                reports.add(new String[]{"role_data", new Gson().toJson(p)});
                return ok(rid, null);
            case "reg":
                if (empty(uname) || empty(pwd)) {
                    return fail(10014, "账号或密码不能为空", rid);
                }
                if (accounts.containsKey(uname)) {
                    return fail(10013, "账号已存在", rid);
                }
                return loginInfo(register(uname, md5(pwd)), rid);
            case "login": {
                Account account = accounts.get(uname);
                if (empty(uname) || empty(pwd)) {
                    return fail(10014, "账号或密码不能为空", rid);
                }
                if (account == null) {
                    return fail(10011, "账号不存在", rid);
                }
                if (!account.pwdMd5.equals("2".equals(p.get("type")) ? pwd.toLowerCase() : md5(pwd))) {
                    return fail(10012, "密码错误", rid);
                }
                return loginInfo(account, rid);
            }
            default:
                break;
        }
        // the rest need a live session; a deleted account's session can still log out
        if ("logout".equals(action) && sessions.remove(p.get("sessionid")) != null) {
            return ok(rid, null);
        }
        Account account = accounts.get(sessions.get(p.get("sessionid")));
        if (account == null) {
            return fail(30060009, "登录已过期，请重新登录", rid);
        }
        String phone = p.get("phone");
        switch (String.valueOf(action)) {
            case "user_info":
                return loginInfo(account, p.get("sessionid"), rid);
            case "bind_phone_code":
                if (phone == null || !phone.matches("1\\d{10}")) {
                    return fail(10031, "手机号格式不正确", rid);
                }
                smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
                return ok(rid, null);
            case "bind_phone":
                if (phone == null || smsCodes.get(phone) == null || !smsCodes.get(phone).equals(p.get("code"))) {
                    return fail(10030, "验证码错误", rid);
                }
                smsCodes.remove(phone);
                account.phone = phone;
                return ok(rid, null);
            case "delete_account":
                accounts.remove(account.uname);
                return ok(rid, null);
            default:
                return fail(404, "未知操作 " + action, rid);
        }
    }

    private static String getToken(Map<String, String> p, String rid) {
        JsonObject ext;
        try {
            ext = JsonParser.parseString(p.get("extension")).getAsJsonObject();
        } catch (Exception e) {
            return fail(10020, "登录验证失败：extension 无法解析", rid);
        }
        String openId = ext.has("openid") ? ext.get("openid").getAsString() : "";
        Account account;
        String sdkUser = "";
        String sessionId;
        if (ext.has("sessionid")) {
            sessionId = ext.get("sessionid").getAsString();
            account = accounts.get(openId);
            if (account == null || !openId.equals(sessions.get(sessionId))) {
                return fail(10020, "登录验证失败：会话无效", rid);
            }
        } else {
            String timestamp = ext.has("timestamp") ? ext.get("timestamp").getAsString() : "";
            String sign = ext.has("sign") ? ext.get("sign").getAsString() : "";
            if (channelSecret == null || empty(openId) || !sign.equals(md5(openId + timestamp + channelSecret))) {
                return fail(10021, "渠道登录验证失败", rid);
            }
            sdkUser = openId;
            String uname = p.get("channelID") + "_" + openId;
            account = accounts.containsKey(uname) ? accounts.get(uname) : register(uname, "");
            sessionId = newSession(uname);
        }
        String token = md5(account.uname + sessionId + random.nextInt());
        return answer(1, "ok", rid, map("sessionId", sessionId, "data", map("userInfo", map("userID", account.uid,
                "username", account.uname, "token", token, "sdkUserID", sdkUser, "sdkUserName", sdkUser,
                "extension", p.get("extension"), "suc", true, "cancel_reset_login", 0, "cancel_reset_msg", ""))));
    }

    private static String order(String action, Map<String, String> p, String rid) {
        String channel = p.get("channel_id");
        switch (String.valueOf(action)) {
            case "pay_switch":
                boolean own = "1".equals(channel) || "67".equals(channel) || "68".equals(channel);
                return ok(rid, map("platform", own ? 1 : 2));
            case "order":
            case "channel_order": {
                String uname = p.get("uname");
                if (!accounts.containsKey(uname)) {
                    return fail(20011, "下单失败：账号不存在", rid);
                }
                if (toFloat(p.get("price")) <= 0 || empty(p.get("product_id"))) {
                    return fail(20010, "下单失败：商品或金额不正确", rid);
                }
                if (minors.contains(uname)) {
                    return answer(20020, "未成年人暂不能充值", rid, map("antiOauth",
                            map("title", "防沉迷提示", "content", "根据防沉迷规定，未成年人暂不能充值")));
                }
                String orderId = "TW" + System.currentTimeMillis() + nextId++;
                orders.put(orderId, "0");
                return ok(rid, map("orderId", orderId, "extension", p.get("cp_extension"),
                        "lastPaymentMethod", "", "lySwitch", "order".equals(action) ? 1 : 0));
            }
            case "order_status":
                String status = orders.get(p.get("order_id"));
                return status == null ? fail(20030, "订单不存在", rid) : ok(rid, status);
            default:
                return fail(404, "未知操作 " + action, rid);
        }
    }

    private static String wapPay(Map<String, String> p, String rid) {
        String status = orders.get(p.get("order_id"));
        if (status == null) {
            return fail(20030, "订单不存在", rid);
        }
        return "1".equals(status) ? fail(20040, "订单已支付", rid)
                : ok(rid, serverUrl + "/pay/wap?order_id=" + p.get("order_id"));
    }

    private static String ip(HttpExchange exchange, String version) {
        java.net.InetAddress address = exchange.getRemoteAddress().getAddress();
        boolean v6 = address instanceof Inet6Address;
        if ("6".equals(version) != v6) {
            return fail(10050, "无 IPv" + version + " 地址", "");
        }
        return ok("", address.getHostAddress());
    }

    // ---- accounts ----

    private static Account register(String uname, String pwdMd5) {
        Account account = new Account();
        account.uid = nextId++;
        account.uname = uname;
        account.pwdMd5 = pwdMd5;
        accounts.put(uname, account);
        return account;
    }

    private static String newSession(String uname) {
        String sessionId = md5(uname + System.nanoTime() + random.nextInt());
        sessions.put(sessionId, uname);
        return sessionId;
    }

    private static String loginInfo(Account account, String rid) {
        return loginInfo(account, newSession(account.uname), rid);
    }

    private static String loginInfo(Account account, String sessionId, String rid) {
        return answer(1, "ok", rid, map("sessionId", sessionId, "data", map("uid", account.uid, "uname", account.uname,
                "bindPhone", account.phone.isEmpty() ? 0 : 1)));
    }

    // ---- sign, crypto, forms, answers ----

    /**
     * The client signs every non-empty "key=value" sorted by key and joined by "&", then the app key,
     * while "sign" still held the value set before signing: the legacy MD5(appKey + time), a getToken
     * sign over appID, channelID and extension, or nothing. A "null" on the wire was either null
     * (skipped when signing) or the text "null", so both are tried.
     */
    private static boolean signOk(List<String[]> pairs, Map<String, String> p) {
        String sign = p.get("sign");
        if (sign == null) {
            return false;
        }
        List<String[]> sorted = new ArrayList<>(pairs);
        sorted.sort((a, b) -> a[0].compareTo(b[0]));
        int nulls = 0;
        for (String[] pair : sorted) {
            nulls += pair[1].equals("null") ? 1 : 0;
        }
        String[] before = {null, md5(appKey + p.get("time")),
                md5("appID=" + p.get("appID") + "channelID=" + p.get("channelID") + "extension=" + p.get("extension") + appKey)};
        for (String inner : before) {
            for (int mask = 0; mask < 1 << Math.min(nulls, 8); mask++) {
                StringBuilder sb = new StringBuilder();
                int n = 0;
                for (String[] pair : sorted) {
                    String value = pair[0].equals("sign") ? inner : pair[1];
                    boolean keep = value != null && !value.isEmpty() && (!value.equals("null") || (mask >> n++ & 1) == 1);
                    if (keep) {
                        sb.append(pair[0]).append('=').append(value).append('&');
                    }
                }
                if (sb.length() > 0 && md5(sb.substring(0, sb.length() - 1) + appKey).equals(sign)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The encrypted client's scheme: AES with key = first and IV = last 16 chars of MD5(appKey); mode 0 encrypts. */
    private static String crypt(String text, int mode) {
        String key = md5(appKey);
        return SecurityUtils.nativeAesStandard(text, key.substring(0, 16), key.substring(16), mode);
    }

    /** Forms arrive as the client wrote them (not URL-encoded); queries are decoded. */
    private static List<String[]> parse(String form, boolean decode) {
        List<String[]> pairs = new ArrayList<>();
        if (form != null && !form.isEmpty()) {
            for (String part : form.split("&")) {
                int eq = part.indexOf('=');
                String key = eq < 0 ? part : part.substring(0, eq);
                String value = eq < 0 ? "" : part.substring(eq + 1);
                pairs.add(new String[]{key, decode ? decode(value) : value});
            }
        }
        return pairs;
    }

    private static Map<String, String> toMap(List<String[]> pairs) {
        Map<String, String> map = new HashMap<>();
        for (String[] pair : pairs) {
            map.put(pair[0], pair[1]);
        }
        return map;
    }

    private static String ok(String rid, Object data) {
        return answer(1, "ok", rid, map("data", data));
    }

    private static String fail(int code, String msg, String rid) {
        return answer(code, msg, rid, map());
    }

    /** ret 1 is success; any other ret is the error code, also sent as the business code "error". */
    private static String answer(int ret, String msg, String rid, Map<String, Object> fields) {
        Map<String, Object> json = map("ret", ret, "msg", msg, "error", ret == 1 ? 0 : ret, "requestId", rid);
        json.putAll(fields);
        return new Gson().toJson(json);
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static String decode(String value) {
        try {
            return value == null ? null : URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty() || value.equals("null");
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    private static float toFloat(String value) {
        try {
            return Float.parseFloat(value);
        } catch (Exception e) {
            return 0;
        }
    }

    private static String md5(String text) {
        return MD5.getMD5String(text);
    }
}
