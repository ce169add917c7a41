/*
 * Stand-in for the app's HTTP backend, which can't be had. Written from the app's callers (the
 * request classes under api/** and net/api/**, and the presenters that read the replies), not
 * from the real server. Local use only: it listens on 127.0.0.1 and keeps its state in memory,
 * loaded fresh from data.json at every start.
 *
 * Protocol: POST <base>/<module>/<action> with a UTF-8 url-encoded form; the reply is JSON,
 * {"_":0,"result":...} on success and {"_":1,"msg":"..."} on failure (plus "login_expired":true
 * when the token is missing or unknown). user/uploadImage takes multipart/form-data (part "img").
 * GET serves uploaded images (/upload/...), article pages (/article/<id>) and share pages.
 * SMS codes are printed to the console instead of being sent. Nothing ever marks an order paid.
 */
package com.dorrevik.mt.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    private static final String DATA = "/com/dorrevik/mt/backend/data.json";
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final long SMS_VALID_MS = 10 * 60 * 1000L;
    /** Placeholder app id, as in the app's WeChat helpers. */
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String WECHAT_PARTNER_ID = "STANDIN_PARTNER";

    private final HttpServer server;
    private final ExecutorService executor;
    private final String baseUrl;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final String signKey = hex(16);

    // catalogue, from data.json
    private final JsonObject banner;
    private final Map<String, Map<String, JsonObject>> catalogue = new HashMap<String, Map<String, JsonObject>>();
    private final List<JsonObject> comments = new ArrayList<JsonObject>();

    // state
    private final Map<String, User> usersByPhone = new HashMap<String, User>();
    private final Map<String, User> tokens = new HashMap<String, User>();
    private final Map<String, String[]> smsCodes = new HashMap<String, String[]>(); // phone -> {code, expiry}
    private final Map<String, Integer> praiseDelta = new HashMap<String, Integer>();
    private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private int nextAddressId = 1;
    private int nextOrderId = 100001;

    static class User {
        String phone, passwd, nickname, himg = "", birthday = "", skintype = "", hairtype = "", pullUserCoupon;
        int sex, integral;
        final List<Address> addresses = new ArrayList<Address>();
        final Set<String> praised = new HashSet<String>();
        final LinkedHashSet<String> collected = new LinkedHashSet<String>();
        final Map<String, String> usedCoupons = new HashMap<String, String>(); // code -> order id
        final Set<String> appliedTrials = new HashSet<String>();
    }

    /** Field names are the JSON keys of the app's Address model. */
    static class Address {
        String id, name, mobile, country, province, city, zone, address, zipcode, telephone;
        int is_default;
    }

    /** Non-transient field names are the JSON keys of the app's Order model. */
    static class Order {
        String id;
        int status;
        String payment, total_fee, coupon, created_time, addr_id, name, mobile, province, city, zone, address;
        String cargoes_data; // a string holding a JSON array, as the app parses it twice
        transient User user;
        transient String kind, couponCode, answers;
        transient List<Object[]> stockTaken; // {JsonObject item, Integer qty}
    }

    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final boolean loginExpired;

        Fail(String msg) {
            this(msg, false);
        }

        Fail(String msg, boolean loginExpired) {
            super(msg);
            this.loginExpired = loginExpired;
        }
    }

    private BackendServer(int port) throws IOException {
        JsonObject data = loadData();
        banner = data.getAsJsonObject("banner");
        index(data, "boxes", "box");
        index(data, "lightning", "lightning");
        index(data, "goods", "goods");
        index(data, "giftboxes", "giftbox");
        index(data, "categories", "category");
        index(data, "articles", "article");
        index(data, "trials", "trial");
        Map<String, JsonObject> couponMap = new LinkedHashMap<String, JsonObject>();
        for (JsonElement e : data.getAsJsonArray("coupons")) {
            couponMap.put(str(e.getAsJsonObject(), "code"), e.getAsJsonObject());
        }
        catalogue.put("coupon", couponMap);
        for (JsonElement e : data.getAsJsonArray("comments")) {
            comments.add(e.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the backend on port " + port, e);
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(backend.getBaseUrl());
    }

    private JsonObject loadData() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream(DATA);
        if (in == null) {
            throw new IOException("missing " + DATA + " on the classpath");
        }
        try {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } finally {
            in.close();
        }
    }

    private void index(JsonObject data, String key, String type) {
        Map<String, JsonObject> map = new LinkedHashMap<String, JsonObject>();
        for (JsonElement e : data.getAsJsonArray(key)) {
            map.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        catalogue.put(type, map);
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            // the raw target: the app's upload URL has "//user/...", which URI would read as a host
            String path = ex.getRequestURI().toString().replaceAll("[?#].*", "")
                    .replaceAll("/+", "/").replaceAll("^/|/$", "");
            byte[] body = FormData.readAll(ex.getRequestBody());
            if ("GET".equals(ex.getRequestMethod())) {
                serveGet(ex, path);
                return;
            }
            if (!"POST".equals(ex.getRequestMethod())) {
                send(ex, 405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject reply;
            synchronized (this) {
                try {
                    if (path.equals("user/uploadImage")) {
                        reply = uploadImage(ex.getRequestHeaders().getFirst("Content-Type"), body);
                    } else {
                        reply = dispatch(path, FormData.parseUrlEncoded(new String(body, StandardCharsets.UTF_8)));
                    }
                } catch (Fail f) {
                    reply = new JsonObject();
                    reply.addProperty("_", 1);
                    reply.addProperty("msg", f.getMessage());
                    if (f.loginExpired) {
                        reply.addProperty("login_expired", true);
                    }
                }
            }
            if (reply == null) {
                reply = new JsonObject();
                reply.addProperty("_", 1);
                reply.addProperty("msg", "unknown api: " + path);
                send(ex, 404, "application/json; charset=UTF-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=UTF-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=UTF-8",
                    "{\"_\":1,\"msg\":\"server error\"}".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    private void serveGet(HttpExchange ex, String path) throws IOException {
        String[] parts = path.split("/");
        byte[] image;
        String html = null;
        synchronized (this) {
            image = parts.length == 2 && parts[0].equals("upload") ? uploads.get(parts[1]) : null;
            if (parts.length == 2 && parts[0].equals("article") && catalogue.get("article").containsKey(parts[1])) {
                JsonObject a = catalogue.get("article").get(parts[1]);
                html = page(str(a, "title"), str(a, "content"));
            } else if (parts.length == 3 && parts[0].equals("share") && shareable(parts[1])
                    && catalogue.get(parts[1]).containsKey(parts[2])) {
                JsonObject item = catalogue.get(parts[1]).get(parts[2]);
                String title = item.has("title") ? str(item, "title") : str(item, "name");
                html = page(title, item.has("foreword") ? str(item, "foreword") : str(item, "desc"));
            }
        }
        if (image != null) {
            send(ex, 200, "image/jpeg", image);
        } else if (html != null) {
            send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String page(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h1>"
                + escape(title) + "</h1><p>" + escape(text) + "</p></body></html>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Returns the reply, or null for an unknown route. */
    private JsonObject dispatch(String route, Map<String, String> p) {
        switch (route) {
            case "user/checkPhoneExists": return checkPhoneExists(p);
            case "user/getPhoneSMSCode": return getPhoneSmsCode(p);
            case "user/regPhone": return regPhone(p);
            case "user/loginPhoneWithPassword": return loginPhone(p);
            case "user/loginWechat": throw new Fail("暂不支持微信登录");
            case "user/setPhone": return setPhone(p);
            case "user/resetUserPasswordByCode": return resetPassword(p);
            case "user/editPassword": return editPassword(p);
            case "user/getUserInfo": return ok(userInfo(user(p)));
            case "user/setUserinfo": return setUserinfo(p);
            case "user/logout": user(p); tokens.remove(p.get("token")); return ok();
            case "user/getCollectionFromUser": return collections(p);
            case "address/getList": return ok(gson.toJsonTree(user(p).addresses));
            case "address/create": return createAddress(p);
            case "address/edit": return editAddress(p);
            case "address/delete": return deleteAddress(p);
            case "address/setDefault": return setDefaultAddress(p);
            case "articles/getListNew": return articles(p);
            case "box/getListNew": return boxes(p);
            case "box/detailNew": return boxDetail(p);
            case "category/getChildren": return ok(category(item("category", param(p, "id"))));
            case "comment/getList": return commentList(p);
            case "comment/save": return saveComment(p);
            case "configuration/get": return configuration(p);
            case "coupon/getMyList": return myCoupons(p);
            case "coupon/getInfo": return couponInfo(p);
            case "giftbox/getDetial": return giftboxDetail(p);
            case "goods/getList": return goodsList(p);
            case "goods/getDetial": return ok(view("goods", item("goods", param(p, "id")), optUser(p)));
            case "lightning/getListNew": return lightningList(p);
            case "lightning/detailNew": return ok(view("lightning", item("lightning", param(p, "id")), optUser(p)));
            case "newbanner/getList": return bannerList(p);
            case "order/box": return orderBox(p);
            case "order/lightning": return orderLightning(p);
            case "order/mall": return orderMall(p);
            case "order/giftbox": return orderGiftbox(p);
            case "order/trial": return orderTrial(p);
            case "order/computePriceUseCoupon": return computePrice(p);
            case "order/detail": return ok(orderJson(order(user(p), param(p, "id"))));
            case "order/getList": return orderList(p);
            case "order/cancelByUser": return cancelOrder(p);
            case "order/changeAddress": return changeOrderAddress(p);
            case "payment/getWechatPrepayId": return prepay(p);
            case "praise/praiseOper": return praiseOper(p, "praise");
            case "praise/collectionOper": return praiseOper(p, "collection");
            case "share/getShareUrl": return shareUrl(p);
            case "trial/detail": return ok(view("trial", item("trial", param(p, "id")), optUser(p)));
            case "trial/checkApplied": return checkApplied(p);
            default: return null;
        }
    }

    // ------------------------------------------------------------------ helpers

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("_", 0);
        return o;
    }

    private static JsonObject ok(JsonElement result) {
        JsonObject o = ok();
        o.add("result", result);
        return o;
    }

    private static String param(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private static String required(Map<String, String> p, String key, String msg) {
        String v = param(p, key);
        if (v.isEmpty()) {
            throw new Fail(msg);
        }
        return v;
    }

    private static int intParam(Map<String, String> p, String key, int def) {
        try {
            return Integer.parseInt(param(p, key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static <T> List<T> page(List<T> all, Map<String, String> p, int defaultSize) {
        int pageNo = Math.max(1, intParam(p, "page", 1));
        int size = intParam(p, "pagesize", defaultSize);
        if (size <= 0) {
            size = defaultSize;
        }
        int from = Math.min(all.size(), (pageNo - 1) * size);
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static String now() {
        return new SimpleDateFormat(TIME_FORMAT).format(new Date());
    }

    private static long time(String s) {
        try {
            return new SimpleDateFormat(TIME_FORMAT).parse(s).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private User user(Map<String, String> p) {
        User u = tokens.get(param(p, "token"));
        if (u == null) {
            throw new Fail("请先登录", true);
        }
        return u;
    }

    /** The token's user for calls that also work logged out; an unknown token counts as none. */
    private User optUser(Map<String, String> p) {
        return tokens.get(param(p, "token"));
    }

    private JsonObject item(String type, String id) {
        JsonObject o = catalogue.get(type).get(id);
        if (o == null) {
            throw new Fail("内容不存在");
        }
        return o;
    }

    private int praiseCount(String type, JsonObject item) {
        Integer delta = praiseDelta.get(type + ":" + str(item, "id"));
        int base = item.has("praise") ? item.get("praise").getAsInt() : 0;
        return base + (delta == null ? 0 : delta);
    }

    /** A copy of a catalogue item with the praise count and the user's own flags. */
    private JsonObject view(String type, JsonObject item, User u) {
        JsonObject o = item.deepCopy();
        String key = type + ":" + str(item, "id");
        int praise = praiseCount(type, item);
        o.addProperty("hasPraise", u != null && u.praised.contains(key) ? 1 : 0);
        o.addProperty("hasCollection", u != null && u.collected.contains(key) ? 1 : 0);
        if (type.equals("article")) {
            o.addProperty("praise", String.valueOf(praise)); // a String in the app's Article
            o.addProperty("url", baseUrl + "/article/" + str(item, "id"));
            JsonObject count = new JsonObject();
            count.addProperty("count", String.valueOf(commentsOf("4", str(item, "id")).size()));
            o.add("comment", count);
        } else {
            o.addProperty("praise", praise);
        }
        return o;
    }

    private static int stock(JsonObject item) {
        return item.has("stock") ? item.get("stock").getAsInt() : 0;
    }

    private static void setStock(JsonObject item, int value) {
        if (item.get("stock").getAsJsonPrimitive().isString()) {
            item.addProperty("stock", String.valueOf(value));
        } else {
            item.addProperty("stock", value);
        }
    }

    // ------------------------------------------------------------------ users

    private JsonObject checkPhoneExists(Map<String, String> p) {
        JsonObject o = ok();
        o.addProperty("exists", usersByPhone.containsKey(param(p, "phone")) ? 1 : 0);
        return o;
    }

    private static String phone(Map<String, String> p) {
        String phone = param(p, "phone");
        if (!phone.matches("1\\d{10}")) {
            throw new Fail("手机号格式不正确");
        }
        return phone;
    }

    private static String password(Map<String, String> p, String key) {
        String pw = p.get(key) == null ? "" : p.get(key);
        if (pw.length() < 6 || pw.length() > 20) {
            throw new Fail("密码长度应为6-20位");
        }
        return pw;
    }

    private JsonObject getPhoneSmsCode(Map<String, String> p) {
        String phone = phone(p);
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis() + SMS_VALID_MS)});
        System.out.println("SMS to " + phone + ": your verification code is " + code + " (valid for 10 minutes)");
        return ok();
    }

    /** Checks the code last sent to the phone and uses it up. */
    private void useCode(String phone, String code) {
        String[] sent = smsCodes.get(phone);
        if (sent == null || !sent[0].equals(code)) {
            throw new Fail("验证码错误");
        }
        smsCodes.remove(phone);
        if (System.currentTimeMillis() > Long.parseLong(sent[1])) {
            throw new Fail("验证码已过期");
        }
    }

    private JsonObject tokenReply(User u) {
        String token = hex(16);
        tokens.put(token, u);
        JsonObject o = ok();
        o.addProperty("token", token);
        return o;
    }

    private JsonObject regPhone(Map<String, String> p) {
        String phone = phone(p);
        String pw = password(p, "passwd");
        if (usersByPhone.containsKey(phone)) {
            throw new Fail("该手机号已注册");
        }
        useCode(phone, param(p, "code"));
        User u = new User();
        u.phone = phone;
        u.passwd = pw;
        u.nickname = phone.substring(0, 3) + "****" + phone.substring(7);
        u.pullUserCoupon = hex(4).toUpperCase();
        usersByPhone.put(phone, u);
        return tokenReply(u);
    }

    private JsonObject loginPhone(Map<String, String> p) {
        User u = usersByPhone.get(param(p, "phone"));
        if (u == null || !u.passwd.equals(p.get("passwd"))) {
            throw new Fail("手机号或密码错误");
        }
        return tokenReply(u);
    }

    private JsonObject setPhone(Map<String, String> p) {
        User u = user(p);
        String phone = phone(p);
        if (usersByPhone.containsKey(phone) && usersByPhone.get(phone) != u) {
            throw new Fail("该手机号已注册");
        }
        useCode(phone, param(p, "code"));
        usersByPhone.remove(u.phone);
        u.phone = phone;
        usersByPhone.put(phone, u);
        return ok();
    }

    private JsonObject resetPassword(Map<String, String> p) {
        User u = usersByPhone.get(phone(p));
        String pw = password(p, "passwd");
        if (u == null) {
            throw new Fail("该手机号未注册");
        }
        useCode(u.phone, param(p, "code"));
        u.passwd = pw;
        tokens.values().removeAll(Collections.singleton(u)); // a reset ends the other sessions
        return ok();
    }

    private JsonObject editPassword(Map<String, String> p) {
        User u = user(p);
        if (!u.passwd.equals(p.get("passwd_old"))) {
            throw new Fail("原密码错误");
        }
        u.passwd = password(p, "passwd");
        return ok();
    }

    private JsonObject setUserinfo(Map<String, String> p) {
        User u = user(p);
        if (p.containsKey("nickname")) {
            String nickname = param(p, "nickname");
            if (nickname.isEmpty() || nickname.length() > 12) {
                throw new Fail("昵称应为1-12个字");
            }
            u.nickname = nickname;
        }
        if (p.containsKey("sex")) {
            int sex = intParam(p, "sex", -1);
            if (sex < 0 || sex > 2) {
                throw new Fail("性别错误");
            }
            u.sex = sex;
        }
        if (p.containsKey("birthday")) {
            String birthday = param(p, "birthday");
            if (!birthday.isEmpty() && !birthday.matches("\\d{4}-\\d{2}-\\d{2}")) {
                throw new Fail("生日格式错误");
            }
            u.birthday = birthday;
        }
        if (p.containsKey("hairtype")) {
            u.hairtype = param(p, "hairtype");
        }
        if (p.containsKey("skintype")) {
            u.skintype = param(p, "skintype");
        }
        if (p.containsKey("himg")) {
            u.himg = param(p, "himg");
        }
        return ok();
    }

    private JsonObject userInfo(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("nickname", u.nickname);
        o.addProperty("mobile", u.phone);
        o.addProperty("himg", u.himg);
        o.addProperty("sex", u.sex);
        o.addProperty("birthday", u.birthday);
        o.addProperty("skintype", u.skintype);
        o.addProperty("hairtype", u.hairtype);
        o.addProperty("integral", String.valueOf(u.integral));
        int unused = 0;
        for (JsonElement c : userCoupons(u)) {
            unused += c.getAsJsonObject().get("used").getAsInt() == 0 ? 1 : 0;
        }
        o.addProperty("coupon_count", String.valueOf(unused));
        o.addProperty("pullUserCoupon", u.pullUserCoupon);
        return o;
    }

    private JsonObject uploadImage(String contentType, byte[] body) {
        String boundary = FormData.boundary(contentType);
        byte[] img = boundary == null ? null : FormData.multipartPart(body, boundary, "img");
        if (img == null || img.length == 0) {
            throw new Fail("没有收到图片");
        }
        String name = hex(8) + ".jpg";
        uploads.put(name, img);
        JsonObject o = ok();
        o.addProperty("url", "/upload/" + name);
        return o;
    }

    // ------------------------------------------------------------------ addresses

    private Address address(User u, String id) {
        for (Address a : u.addresses) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        throw new Fail("地址不存在");
    }

    private static void fillAddress(Address a, Map<String, String> p) {
        a.name = required(p, "name", "请填写收货人");
        a.mobile = required(p, "mobile", "请填写手机号");
        a.province = required(p, "province", "请选择地区");
        a.city = required(p, "city", "请选择地区");
        a.zone = param(p, "zone");
        a.address = required(p, "address", "请填写详细地址");
        a.country = param(p, "country");
        a.zipcode = param(p, "zipcode");
        a.telephone = param(p, "telephone");
    }

    private JsonObject createAddress(Map<String, String> p) {
        User u = user(p);
        Address a = new Address();
        fillAddress(a, p);
        a.id = String.valueOf(nextAddressId++);
        a.is_default = u.addresses.isEmpty() ? 1 : 0;
        u.addresses.add(a);
        JsonObject r = new JsonObject();
        r.addProperty("id", a.id);
        return ok(r);
    }

    private JsonObject editAddress(Map<String, String> p) {
        fillAddress(address(user(p), param(p, "id")), p);
        return ok();
    }

    private JsonObject deleteAddress(Map<String, String> p) {
        User u = user(p);
        Address a = address(u, param(p, "id"));
        u.addresses.remove(a);
        if (a.is_default == 1 && !u.addresses.isEmpty()) {
            u.addresses.get(0).is_default = 1;
        }
        return ok();
    }

    private JsonObject setDefaultAddress(Map<String, String> p) {
        User u = user(p);
        Address chosen = address(u, param(p, "id"));
        for (Address a : u.addresses) {
            a.is_default = a == chosen ? 1 : 0;
        }
        return ok();
    }

    // ------------------------------------------------------------------ catalogue

    private JsonObject bannerList(Map<String, String> p) {
        User u = optUser(p);
        JsonObject r = new JsonObject();
        r.add("box", view("box", item("box", str(banner, "box")), u));
        r.add("lightning", view("lightning", item("lightning", str(banner, "lightning")), u));
        r.add("article", view("article", item("article", str(banner, "article")), u));
        r.add("giftbox", giftboxHead(item("giftbox", str(banner, "giftbox"))));
        return ok(r);
    }

    private JsonObject boxes(Map<String, String> p) {
        User u = optUser(p);
        String type = param(p, "type");
        JsonArray list = new JsonArray();
        for (JsonObject b : catalogue.get("box").values()) {
            if (type.isEmpty() || type.equals(str(b, "type"))) {
                list.add(view("box", b, u));
            }
        }
        return ok(list);
    }

    /** Looks up by id; callers may send the id under "title" with an empty "id", so both are tried. */
    private JsonObject boxDetail(Map<String, String> p) {
        String id = param(p, "id");
        String title = param(p, "title");
        JsonObject box = catalogue.get("box").get(id.isEmpty() ? title : id);
        if (box == null) {
            for (JsonObject b : catalogue.get("box").values()) {
                if (!title.isEmpty() && title.equals(str(b, "title"))) {
                    box = b;
                }
            }
        }
        if (box == null) {
            throw new Fail("内容不存在");
        }
        return ok(view("box", box, optUser(p)));
    }

    private JsonObject lightningList(Map<String, String> p) {
        User u = optUser(p);
        String type = param(p, "type");
        JsonArray list = new JsonArray();
        for (JsonObject l : catalogue.get("lightning").values()) {
            if (type.isEmpty() || type.equals("0") || type.equals(str(l, "type"))) {
                list.add(view("lightning", l, u));
            }
        }
        return ok(list);
    }

    private JsonObject goodsList(Map<String, String> p) {
        User u = optUser(p);
        String type = param(p, "p_type");
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (JsonObject g : catalogue.get("goods").values()) {
            if (type.isEmpty() || type.equals("0") || type.equals(str(g, "p_type"))) {
                all.add(g);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject g : page(all, p, 10)) {
            list.add(view("goods", g, u));
        }
        return ok(list);
    }

    private static JsonObject giftboxHead(JsonObject giftbox) {
        JsonObject head = giftbox.deepCopy();
        head.remove("pageagelist");
        return head;
    }

    private JsonObject giftboxDetail(Map<String, String> p) {
        JsonObject gb = item("giftbox", param(p, "id"));
        boolean withProduct = param(p, "withproduct").equals("1");
        JsonArray pages = new JsonArray();
        for (JsonElement e : gb.getAsJsonArray("pageagelist")) {
            JsonObject pg = e.getAsJsonObject().deepCopy();
            JsonArray products = new JsonArray();
            for (JsonElement pe : pg.getAsJsonArray("productlist")) {
                JsonObject pl = pe.getAsJsonObject().deepCopy();
                if (withProduct) {
                    JsonObject product = item("goods", str(pl, "goods_id")).deepCopy();
                    product.remove("praise");
                    pl.add("product", product);
                }
                pl.remove("goods_id");
                products.add(pl);
            }
            pg.add("productlist", products);
            pages.add(pg);
        }
        JsonObject r = new JsonObject();
        r.add("giftbox", giftboxHead(gb));
        r.add("pageagelist", pages);
        return ok(r);
    }

    private JsonObject category(JsonObject cat) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(cat, "id"));
        o.addProperty("title", str(cat, "title"));
        o.addProperty("pic", str(cat, "pic"));
        JsonArray children = new JsonArray();
        for (JsonObject c : catalogue.get("category").values()) {
            if (str(c, "parent_id").equals(str(cat, "id"))) {
                children.add(category(c));
            }
        }
        o.add("children", children);
        return o;
    }

    private void categoryTree(String id, Set<String> into) {
        into.add(id);
        for (JsonObject c : catalogue.get("category").values()) {
            if (str(c, "parent_id").equals(id)) {
                categoryTree(str(c, "id"), into);
            }
        }
    }

    private JsonObject articles(Map<String, String> p) {
        User u = optUser(p);
        String categoryId = param(p, "category_id");
        Set<String> cats = new HashSet<String>();
        if (!categoryId.isEmpty()) {
            categoryTree(item("category", categoryId).get("id").getAsString(), cats);
        }
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (JsonObject a : catalogue.get("article").values()) {
            if (cats.isEmpty() || cats.contains(str(a, "category_id"))) {
                all.add(a);
            }
        }
        sortByTimeDesc(all, "online_time");
        JsonArray list = new JsonArray();
        for (JsonObject a : page(all, p, 10)) {
            list.add(view("article", a, u));
        }
        return ok(list);
    }

    private static void sortByTimeDesc(List<JsonObject> list, final String key) {
        Collections.sort(list, (a, b) -> str(b, key).compareTo(str(a, key)));
    }

    // ------------------------------------------------------------------ comments, praise, share

    private List<JsonObject> commentsOf(String type, String id) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject c : comments) {
            if (str(c, "type").equals(type) && str(c, "id").equals(id)) {
                list.add(c);
            }
        }
        return list;
    }

    /** Comment type 4 is an article (CommentsActivity's default); no other type is known. */
    private void checkCommentTarget(String type, String id) {
        if (!type.equals("4")) {
            throw new Fail("不支持的评论类型");
        }
        item("article", id);
    }

    private JsonObject commentList(Map<String, String> p) {
        String type = param(p, "type");
        String id = param(p, "id");
        checkCommentTarget(type, id);
        List<JsonObject> all = commentsOf(type, id);
        sortByTimeDesc(all, "created_time");
        if (param(p, "order").equalsIgnoreCase("asc")) {
            Collections.reverse(all);
        }
        JsonArray list = new JsonArray();
        for (JsonObject c : page(all, p, 30)) {
            JsonObject o = new JsonObject();
            o.addProperty("content", str(c, "content"));
            o.addProperty("headimg", str(c, "headimg"));
            o.addProperty("nickname", str(c, "nickname"));
            list.add(o);
        }
        return ok(list);
    }

    private JsonObject saveComment(Map<String, String> p) {
        User u = user(p);
        String type = param(p, "type");
        String id = param(p, "id");
        checkCommentTarget(type, id);
        String text = required(p, "comment", "评论内容不能为空");
        JsonObject c = new JsonObject();
        c.addProperty("type", type);
        c.addProperty("id", id);
        c.addProperty("nickname", u.nickname);
        c.addProperty("headimg", u.himg);
        c.addProperty("content", text);
        c.addProperty("created_time", now());
        comments.add(c);
        return ok();
    }

    /** oper "1" turns praise (or collection) on, "2" off; the counts show in later replies. */
    private JsonObject praiseOper(Map<String, String> p, String what) {
        User u = user(p);
        String type = param(p, "type");
        String pid = param(p, "pid");
        boolean praise = what.equals("praise");
        List<String> types = praise ? java.util.Arrays.asList("box", "lightning", "article", "goods", "trial")
                : java.util.Arrays.asList("article", "goods", "box", "lightning");
        if (!types.contains(type)) {
            throw new Fail("不支持的类型");
        }
        item(type, pid);
        String key = type + ":" + pid;
        String oper = param(p, "oper");
        Set<String> set = praise ? u.praised : u.collected;
        int change;
        if (oper.equals("1")) {
            change = set.add(key) ? 1 : 0;
        } else if (oper.equals("2")) {
            change = set.remove(key) ? -1 : 0;
        } else {
            throw new Fail("操作错误");
        }
        if (praise) {
            Integer d = praiseDelta.get(key);
            praiseDelta.put(key, (d == null ? 0 : d) + change);
        }
        return ok();
    }

    private JsonObject collections(Map<String, String> p) {
        User u = user(p);
        String type = param(p, "type");
        if (!java.util.Arrays.asList("article", "goods", "box", "lightning").contains(type)) {
            throw new Fail("不支持的类型");
        }
        List<String> keys = new ArrayList<String>();
        for (String key : u.collected) {
            if (key.startsWith(type + ":")) {
                keys.add(key.substring(type.length() + 1));
            }
        }
        Collections.reverse(keys); // newest first
        JsonArray list = new JsonArray();
        for (String id : page(keys, p, 30)) {
            list.add(view(type, item(type, id), u));
        }
        return ok(list);
    }

    private JsonObject shareUrl(Map<String, String> p) {
        String type = param(p, "type");
        String pid = param(p, "pid");
        if (!shareable(type)) {
            throw new Fail("不支持的类型");
        }
        item(type, pid);
        JsonObject r = new JsonObject();
        r.addProperty("url", baseUrl + "/share/" + type + "/" + pid);
        return ok(r);
    }

    private static boolean shareable(String type) {
        return java.util.Arrays.asList("box", "lightning", "goods", "giftbox", "article", "trial").contains(type);
    }

    private JsonObject configuration(Map<String, String> p) {
        String key = param(p, "key");
        JsonArray r = new JsonArray();
        if (key.equals("static_domains")) {
            // ImageUrlBuilder writes "http://" itself, so a domain is host:port only
            r.add(baseUrl.substring("http://".length()));
        } else if (key.equals("static_url_replacement")) {
            for (String prefix : new String[]{"/img/", "/upload/"}) {
                JsonObject o = new JsonObject();
                o.addProperty("search", prefix);
                o.addProperty("replace", "{domain}" + prefix);
                r.add(o);
            }
        } else {
            throw new Fail("未知配置项");
        }
        return ok(r);
    }

    // ------------------------------------------------------------------ coupons

    private static JsonObject couponView(JsonObject c, int used) {
        JsonObject o = c.deepCopy();
        o.remove("welcome");
        o.addProperty("used", used);
        return o;
    }

    /** The welcome coupons every user has, plus any other coupon the user has used. */
    private JsonArray userCoupons(User u) {
        JsonArray list = new JsonArray();
        for (JsonObject c : catalogue.get("coupon").values()) {
            boolean used = u.usedCoupons.containsKey(str(c, "code"));
            if (used || str(c, "welcome").equals("1")) {
                list.add(couponView(c, used ? 1 : 0));
            }
        }
        return list;
    }

    private JsonObject myCoupons(Map<String, String> p) {
        return ok(userCoupons(user(p)));
    }

    private JsonObject couponInfo(Map<String, String> p) {
        JsonObject c = catalogue.get("coupon").get(param(p, "code"));
        if (c == null) {
            return ok(new JsonArray()); // the app reads "[]" as an invalid code
        }
        User u = optUser(p);
        return ok(couponView(c, u != null && u.usedCoupons.containsKey(str(c, "code")) ? 1 : 0));
    }

    /**
     * The price after the coupon, or a Fail with the reason. Rules: range is "all" or a comma list
     * of categories, where "box:2" means boxes of type 2; the best pair whose reach_value the price
     * meets gives reduce_value, cents off ("amount") or the percentage paid ("percent").
     */
    private long applyCoupon(String code, String category, String type, long price) {
        JsonObject c = catalogue.get("coupon").get(code);
        if (c == null) {
            throw new Fail("优惠券不存在");
        }
        long now = System.currentTimeMillis();
        if (now < time(str(c, "start_time"))) {
            throw new Fail("优惠券尚未生效");
        }
        if (now > time(str(c, "expire_time"))) {
            throw new Fail("优惠券已过期");
        }
        JsonObject rules = c.getAsJsonObject("rules");
        boolean inRange = false;
        for (String r : str(rules, "range").split(",")) {
            String range = r.trim();
            inRange |= range.equals("all") || range.equals(category) || range.equals(category + ":" + type);
        }
        if (!inRange) {
            throw new Fail("该优惠券不适用于此商品:range-type");
        }
        JsonObject best = null;
        for (JsonElement e : rules.getAsJsonArray("pairs")) {
            JsonObject pair = e.getAsJsonObject();
            long reach = pair.get("reach_value").getAsLong();
            if (price >= reach && (best == null || reach > best.get("reach_value").getAsLong())) {
                best = pair;
            }
        }
        if (best == null) {
            throw new Fail("未达到优惠券使用条件");
        }
        long reduce = best.get("reduce_value").getAsLong();
        if (str(rules, "reduce_type").equals("percent")) {
            return Math.round(price * reduce / 100.0);
        }
        return Math.max(0, price - reduce);
    }

    /** No token here; the reply has "result" {"price"} or, without "result", the reason in "msg". */
    private JsonObject computePrice(Map<String, String> p) {
        long price;
        try {
            price = Long.parseLong(param(p, "price"));
        } catch (NumberFormatException e) {
            throw new Fail("价格错误");
        }
        String code = required(p, "coupon", "请输入优惠券");
        JsonObject r = new JsonObject();
        r.addProperty("price", applyCoupon(code, param(p, "category"), param(p, "type"), price));
        return ok(r);
    }

    // ------------------------------------------------------------------ orders

    private static int pkg(Map<String, String> p) {
        int n = intParam(p, "pkg", 0);
        if (n < 1) {
            throw new Fail("购买数量错误");
        }
        return n;
    }

    private static long price(JsonObject item) {
        return item.get("price").getAsLong();
    }

    /** A cargo item: the catalogue item without the parts an order does not carry. */
    private static JsonObject cargoItem(JsonObject item) {
        JsonObject o = item.deepCopy();
        o.remove("stock");
        o.remove("praise");
        o.remove("cards");
        o.remove("pageagelist");
        o.remove("questions");
        return o;
    }

    /**
     * Checks the address, payment, coupon and stock, then records the order (status 0, unpaid).
     * stock holds {JsonObject item, Integer qty} lines to take off.
     */
    private JsonObject placeOrder(User u, String kind, Map<String, String> p, JsonObject cargo, long subtotal,
                                  String category, String boxType, List<Object[]> stock) {
        Address a = address(u, required(p, "addr_id", "请选择收货地址"));
        String payment = param(p, "payment");
        if (!payment.equals("wxpay") && !payment.equals("offline")) {
            throw new Fail("请选择支付方式");
        }
        String code = param(p, "coupon");
        long total = subtotal;
        if (!code.isEmpty()) {
            if (u.usedCoupons.containsKey(code)) {
                throw new Fail("优惠券已使用");
            }
            total = applyCoupon(code, category, boxType, subtotal);
        }
        for (Object[] line : stock) {
            if (stock((JsonObject) line[0]) < (Integer) line[1]) {
                throw new Fail("库存不足");
            }
        }
        for (Object[] line : stock) {
            setStock((JsonObject) line[0], stock((JsonObject) line[0]) - (Integer) line[1]);
        }
        Order o = newOrder(u, kind, a, cargo);
        o.payment = payment;
        o.total_fee = String.valueOf(total);
        o.couponCode = code;
        o.coupon = code.isEmpty() ? "" : str(catalogue.get("coupon").get(code), "desc");
        o.stockTaken = stock;
        if (!code.isEmpty()) {
            u.usedCoupons.put(code, o.id);
        }
        JsonObject r = new JsonObject();
        r.addProperty("id", o.id);
        return ok(r);
    }

    private Order newOrder(User u, String kind, Address a, JsonObject cargo) {
        Order o = new Order();
        o.id = String.valueOf(nextOrderId++);
        o.user = u;
        o.kind = kind;
        o.created_time = now();
        o.stockTaken = new ArrayList<Object[]>();
        setOrderAddress(o, a);
        JsonArray cargoes = new JsonArray();
        cargoes.add(cargo);
        o.cargoes_data = gson.toJson(cargoes);
        orders.put(o.id, o);
        return o;
    }

    private static void setOrderAddress(Order o, Address a) {
        o.addr_id = a.id;
        o.name = a.name;
        o.mobile = a.mobile;
        o.province = a.province;
        o.city = a.city;
        o.zone = a.zone;
        o.address = a.address;
    }

    private static List<Object[]> lines(Object... itemQty) {
        List<Object[]> list = new ArrayList<Object[]>();
        for (int i = 0; i < itemQty.length; i += 2) {
            list.add(new Object[]{itemQty[i], itemQty[i + 1]});
        }
        return list;
    }

    private JsonObject orderBox(Map<String, String> p) {
        User u = user(p);
        JsonObject box = item("box", param(p, "box_id"));
        int n = pkg(p);
        int perUser = box.has("peruser") ? box.get("peruser").getAsInt() : 0;
        if (perUser > 0 && n > perUser) {
            throw new Fail("超过限购数量");
        }
        JsonObject cargo = new JsonObject();
        cargo.add("box", cargoItem(box));
        cargo.addProperty("pkg", n);
        return placeOrder(u, "box", p, cargo, price(box) * n, "box", str(box, "type"), lines(box, n));
    }

    private JsonObject orderLightning(Map<String, String> p) {
        User u = user(p);
        JsonObject l = item("lightning", param(p, "lightning_id"));
        int n = pkg(p);
        JsonObject cargo = new JsonObject();
        cargo.add("lightning", cargoItem(l));
        cargo.addProperty("pkg", n);
        return placeOrder(u, "lightning", p, cargo, price(l) * n, "lightning", "", lines(l, n));
    }

    private JsonObject parseJsonParam(Map<String, String> p, String key) {
        try {
            return JsonParser.parseString(required(p, key, "参数错误")).getAsJsonObject();
        } catch (RuntimeException e) {
            if (e instanceof Fail) {
                throw e;
            }
            throw new Fail("参数错误");
        }
    }

    /** goods_list = {"packages":[{"id":"9","type":"1","pkg":1}]} */
    private JsonObject orderMall(Map<String, String> p) {
        User u = user(p);
        JsonArray wanted = parseJsonParam(p, "goods_list").getAsJsonArray("packages");
        if (wanted == null || wanted.size() == 0) {
            throw new Fail("购物车是空的");
        }
        JsonArray packages = new JsonArray();
        List<Object[]> stock = new ArrayList<Object[]>();
        long subtotal = 0;
        int count = 0;
        for (JsonElement e : wanted) {
            JsonObject w = e.getAsJsonObject();
            JsonObject g = item("goods", str(w, "id"));
            int n = w.has("pkg") ? w.get("pkg").getAsInt() : 0;
            int perPerson = g.has("per_person") ? g.get("per_person").getAsInt() : 0;
            if (n < 1) {
                throw new Fail("购买数量错误");
            }
            if (perPerson > 0 && n > perPerson) {
                throw new Fail("超过限购数量");
            }
            JsonObject line = cargoItem(g);
            line.addProperty("pkg", n);
            packages.add(line);
            stock.add(new Object[]{g, n});
            subtotal += price(g) * n;
            count += n;
        }
        JsonObject cargo = new JsonObject();
        cargo.add("packages", packages);
        cargo.addProperty("pkg", count);
        return placeOrder(u, "mall", p, cargo, subtotal, "goods", "", stock);
    }

    /** giftbox_mess = {"giftbox_id":"1","packages":[{"id":1,"goodsid":["9"]}]}, ids of pages and products. */
    private JsonObject orderGiftbox(Map<String, String> p) {
        User u = user(p);
        JsonObject mess = parseJsonParam(p, "giftbox_mess");
        JsonObject gb = item("giftbox", str(mess, "giftbox_id"));
        int n = pkg(p);
        JsonArray chosen = mess.getAsJsonArray("packages");
        if (chosen == null || chosen.size() == 0) {
            throw new Fail("请选择礼盒内容");
        }
        JsonArray packages = new JsonArray();
        List<Object[]> stock = new ArrayList<Object[]>();
        for (JsonElement e : chosen) {
            JsonObject c = e.getAsJsonObject();
            JsonObject page = null;
            for (JsonElement pe : gb.getAsJsonArray("pageagelist")) {
                if (str(pe.getAsJsonObject(), "id").equals(str(c, "id"))) {
                    page = pe.getAsJsonObject();
                }
            }
            JsonArray goodsIds = c.getAsJsonArray("goodsid");
            if (page == null || goodsIds == null) {
                throw new Fail("礼盒内容错误");
            }
            if (goodsIds.size() > page.get("limit_count").getAsInt()) {
                throw new Fail("超过可选数量");
            }
            for (JsonElement ge : goodsIds) {
                boolean offered = false;
                for (JsonElement pl : page.getAsJsonArray("productlist")) {
                    offered |= str(pl.getAsJsonObject(), "goods_id").equals(ge.getAsString());
                }
                if (!offered) {
                    throw new Fail("礼盒内容错误");
                }
                JsonObject g = item("goods", ge.getAsString());
                JsonObject line = cargoItem(g);
                line.addProperty("pkg", n);
                packages.add(line);
                stock.add(new Object[]{g, n});
            }
        }
        JsonObject cargo = new JsonObject();
        cargo.add("giftbox", giftboxHead(gb));
        cargo.addProperty("pkg", n);
        cargo.add("packages", packages);
        return placeOrder(u, "giftbox", p, cargo, price(gb) * n, "giftbox", "", stock);
    }

    private JsonObject checkApplied(Map<String, String> p) {
        User u = user(p);
        JsonObject t = item("trial", param(p, "id"));
        JsonObject r = new JsonObject();
        r.addProperty("applied", u.appliedTrials.contains(str(t, "id")) ? 1 : 0);
        return ok(r);
    }

    /** A trial application: a free order waiting for review (status 2). */
    private JsonObject orderTrial(Map<String, String> p) {
        User u = user(p);
        JsonObject t = item("trial", param(p, "trial_id"));
        String id = str(t, "id");
        if (u.appliedTrials.contains(id)) {
            throw new Fail("已经申请过了");
        }
        if (System.currentTimeMillis() > time(str(t, "offline_time"))) {
            throw new Fail("试用已结束");
        }
        int applied = t.get("total_applied").getAsInt();
        if (applied >= t.get("amount").getAsInt()) {
            throw new Fail("名额已满");
        }
        Address a = address(u, required(p, "addr_id", "请选择收货地址"));
        String answers = required(p, "answers", "请回答问题");
        try {
            JsonParser.parseString(answers);
        } catch (RuntimeException e) {
            throw new Fail("参数错误");
        }
        JsonObject line = new JsonObject();
        line.addProperty("id", id);
        line.addProperty("title", str(t, "name"));
        line.addProperty("cover_img", str(t, "cover_img"));
        line.addProperty("price", "0");
        line.addProperty("pkg", 1);
        JsonArray packages = new JsonArray();
        packages.add(line);
        JsonObject cargo = new JsonObject();
        cargo.add("packages", packages);
        cargo.addProperty("pkg", 1);
        Order o = newOrder(u, "trial", a, cargo);
        o.status = 2;
        o.payment = "offline";
        o.total_fee = "0";
        o.coupon = "";
        o.answers = answers;
        t.addProperty("total_applied", applied + 1);
        u.appliedTrials.add(id);
        JsonObject r = new JsonObject();
        r.addProperty("id", o.id);
        return ok(r);
    }

    private Order order(User u, String id) {
        Order o = orders.get(id);
        if (o == null || o.user != u) {
            throw new Fail("订单不存在");
        }
        return o;
    }

    private JsonElement orderJson(Order o) {
        return gson.toJsonTree(o);
    }

    /** type "1" (what the app sends) or empty lists every order; a kind (box, mall, ...) filters. */
    private JsonObject orderList(Map<String, String> p) {
        User u = user(p);
        String type = param(p, "type");
        List<Order> mine = new ArrayList<Order>();
        for (Order o : orders.values()) {
            if (o.user == u && (type.isEmpty() || type.equals("1") || type.equals(o.kind))) {
                mine.add(o);
            }
        }
        Collections.reverse(mine);
        JsonArray list = new JsonArray();
        for (Order o : page(mine, p, 10)) {
            list.add(orderJson(o));
        }
        return ok(list);
    }

    private JsonObject cancelOrder(Map<String, String> p) {
        User u = user(p);
        Order o = order(u, param(p, "id"));
        if (o.status != 0) {
            throw new Fail("订单不能取消");
        }
        o.status = 20;
        for (Object[] line : o.stockTaken) {
            setStock((JsonObject) line[0], stock((JsonObject) line[0]) + (Integer) line[1]);
        }
        if (o.couponCode != null && !o.couponCode.isEmpty()) {
            u.usedCoupons.remove(o.couponCode);
        }
        return ok();
    }

    private JsonObject changeOrderAddress(Map<String, String> p) {
        User u = user(p);
        Order o = order(u, param(p, "id"));
        if (o.status != 0 && o.status != 2) {
            throw new Fail("订单已不能修改地址");
        }
        setOrderAddress(o, address(u, param(p, "addr_id")));
        return ok();
    }

    /** Prepay fields for an unpaid order, signed the way WeChat pay signs (MD5 over sorted fields). */
    private JsonObject prepay(Map<String, String> p) {
        Order o = order(user(p), param(p, "id"));
        if (o.status != 0) {
            throw new Fail("订单状态不能支付");
        }
        Map<String, String> f = new TreeMap<String, String>();
        f.put("appid", WECHAT_APP_ID);
        f.put("partnerid", WECHAT_PARTNER_ID);
        // The prepay id is made up here. WeChat Pay issues real prepay ids only from its own order
        // call, so the WeChat app would not take this one as a payment to start.
        f.put("prepayid", "wx" + hex(14));
        f.put("noncestr", hex(16));
        f.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        f.put("package", "Sign=WXPay");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : f.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        // The signing key is random for each start of this server, unlike a merchant's fixed
        // WeChat Pay key. A sign made with it therefore cannot pass WeChat's own check, and only
        // matters to code that reads the fields.
        sb.append("key=").append(signKey);
        f.remove("package");
        JsonObject r = new JsonObject();
        for (Map.Entry<String, String> e : f.entrySet()) {
            r.addProperty(e.getKey(), e.getValue());
        }
        r.addProperty("sign", md5(sb.toString()).toUpperCase());
        return ok(r);
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
