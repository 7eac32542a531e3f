// Stand-in API server: answers the app's API paths from stubs/server/catalogue.json (JDK HttpServer on 127.0.0.1).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.imageio.ImageIO;

/**
 * Every answer is {"status","msg","data"} with data computed from the request and the catalogue:
 * lists are paged by referId (the offset of the next item), searches filter by keyword, login checks
 * the stored password, orders are recorded and stay unpaid. Media under /files/ are generated: a WAV
 * tone of the chapter's length, a solid PNG cover whose colour comes from its name.
 * Started through {@link #startAsProxy()}, it is also the JVM's HTTP proxy, so every http:// host and
 * fixed IP address the app names reaches it (the request line then holds the absolute URL).
 */
public class ApiServer {
    private static final String JSON = "application/json;charset=UTF-8";
    private static final long FAR_FUTURE = 4102444800000L;

    private static ApiServer proxy;
    /** The statuses this server answers with, as /app/common/errorCodeList lists them. */
    private static final Map<Integer, String> ERRORS = new java.util.TreeMap<>(Map.ofEntries(
            Map.entry(484, "log in first"), Map.entry(10002, "bad parameter"), Map.entry(10003, "nothing found"),
            Map.entry(10011, "no interactive package for this resource"),
            Map.entry(10203, "wrong verify code"), Map.entry(11001, "no such resource"), Map.entry(11008, "no such chapter"),
            Map.entry(12006, "phone already registered"), Map.entry(12007, "no account bound to this sign-in"),
            Map.entry(12008, "wrong password"), Map.entry(12010, "no such account"), Map.entry(16001, "no such ranking"),
            Map.entry(17510, "coin balance too low"), Map.entry(17514, "no subscription"), Map.entry(17516, "no such order"),
            Map.entry(17518, "coin payment is not taken by the stand-in"),
            Map.entry(18002, "no such topic")));

    private final HttpServer http;
    private final JsonObject cat;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> verifyCodes = new ConcurrentHashMap<>();
    private final List<JsonObject> orders = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, JsonArray> listens = new ConcurrentHashMap<>();
    private final Map<String, Integer> uploads = new ConcurrentHashMap<>();
    private final Random random = new Random();

    interface Route {
        JsonElement answer(Req r) throws Exception;
    }

    /** An answer with a status other than 0. */
    static class Failure extends Exception {
        final int status;

        Failure(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    /** One request: its host, path, query and form parameters, and the session its token names. */
    class Req {
        final String host;
        final String path;
        final Map<String, String> p = new HashMap<>();
        final byte[] body;

        Req(HttpExchange ex) throws IOException {
            String h = ex.getRequestURI().getHost();
            if (h == null) {
                h = ex.getRequestHeaders().getFirst("Host");
            }
            host = h == null ? "127.0.0.1" : h;
            path = ex.getRequestURI().getPath();
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            parse(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String query) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        String s(String key) {
            String v = p.get(key);
            return v == null || "null".equals(v) ? "" : v;
        }

        long n(String key, long def) {
            try {
                return Long.parseLong(s(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The logged-in user of this request's token, or null. */
        JsonObject user() {
            String token = s("token");
            return token.isEmpty() ? null : sessions.get(token);
        }

        JsonObject needUser() throws Failure {
            JsonObject u = user();
            if (u == null) {
                throw new Failure(484, "log in first");
            }
            return u;
        }

        /** The phone a verify code is for: the app names it "bizId" when it sends or checks one. */
        String phone() {
            return p.containsKey("bizId") ? s("bizId") : s("phone");
        }

        String url(String file) {
            return "http://" + host + "/files/" + file;
        }
    }

    public ApiServer(int port) throws IOException {
        cat = JsonParser.parseReader(new InputStreamReader(catalogueStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        routes();
        http.start();
    }

    /**
     * Starts the server and makes it the JVM's HTTP proxy (http.proxyHost/http.proxyPort, which
     * OkHttp's default ProxySelector follows), and points the hosts the code calls over TLS at plain
     * http through their settings (Cfg.secureScheme, PayApi.baseUrl).
     */
    public static synchronized ApiServer startAsProxy() throws IOException {
        if (proxy == null) {
            proxy = new ApiServer(Integer.getInteger("stub.server.port", 0));
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(proxy.port()));
        com.evronia.lib.pay.server.PayApi.baseUrl = "http://api.pay-service.example";
        com.evronia.yayagushi.cfglib.Cfg.secureScheme = "http";
        return proxy;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** How many reports (or events in them) the server has taken on a path. */
    public int uploaded(String path) {
        return uploads.getOrDefault(path, 0);
    }

    /** The verify code last sent to a phone, as its messages would show it. */
    public String sentCode(String phone) {
        return verifyCodes.get(phone);
    }

    public void stop() {
        http.stop(0);
        synchronized (ApiServer.class) {
            if (proxy == this) {
                proxy = null;
            }
        }
    }

    private static InputStream catalogueStream() throws IOException {
        File file = new File("stubs/server/catalogue.json");
        if (!file.exists()) {
            file = new File(System.getProperty("stub.catalogue", "catalogue.json"));
        }
        return new java.io.FileInputStream(file);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex);
            if (r.path.startsWith("/files/")) {
                file(ex, r.path.substring(7));
                return;
            }
            if ("/d".equals(r.path)) {
                // HTTP DNS (the fixed address of the DNS service): every name resolves to this server.
                send(ex, 200, "text/plain", ("127.0.0.1:" + port() + ",600").getBytes(StandardCharsets.UTF_8));
                return;
            }
            Route route = routes.get(r.path);
            if (route == null) {
                send(ex, 404, "text/plain", ("no such path: " + r.path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject out = new JsonObject();
            try {
                JsonElement data = route.answer(r);
                out.addProperty("status", 0);
                out.addProperty("msg", "ok");
                if (data != null) {
                    out.add("data", data);
                }
            } catch (Failure f) {
                out.addProperty("status", f.status);
                out.addProperty("msg", f.getMessage());
            }
            send(ex, 200, JSON, out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** cover-101.png: a solid picture; chapter-10101.wav / tone-1.wav: a tone as long as the catalogue says. */
    private void file(HttpExchange ex, String name) throws IOException {
        if (name.endsWith(".png")) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Color c = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
            for (int y = 0; y < 64; y++) {
                for (int x = 0; x < 64; x++) {
                    img.setRGB(x, y, c.getRGB());
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            send(ex, 200, "image/png", png.toByteArray());
        } else if (name.endsWith(".wav")) {
            long id = Long.parseLong(name.replaceAll("\\D", ""));
            JsonObject ch = name.startsWith("tone") ? find(cat.getAsJsonObject("promptTones").getAsJsonArray("list"), "entityId", id)
                    : chapter(id);
            send(ex, 200, "audio/wav", wav(ch == null ? 1 : ch.get("seconds").getAsInt()));
        } else if (name.startsWith("book-")) {
            try {
                send(ex, 200, "application/zip", bookPackage(resource(Long.parseLong(name.replaceAll("\\D", "")))));
            } catch (Failure f) {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } else if (name.startsWith("wappay-")) {
            send(ex, 200, "text/html; charset=utf-8", ("<html><body><p>Order " + name.replaceAll("\\D", "")
                    + ": waiting for payment. The stand-in takes no payment.</p></body></html>").getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    /**
     * The package the interactive reader unpacks: the folders and start script its check looks for
     * (jsb-adapter, res, src, main.js), holding no scenes; the same bytes each time, so its MD5 holds.
     */
    private static byte[] bookPackage(JsonObject res) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            for (String name : new String[]{"jsb-adapter/", "res/", "src/", "main.js"}) {
                java.util.zip.ZipEntry e = new java.util.zip.ZipEntry(name);
                e.setTime(0);
                zip.putNextEntry(e);
                if (name.equals("main.js")) {
                    zip.write(("// " + res.get("name").getAsString() + ": no scenes in the stand-in\n").getBytes(StandardCharsets.UTF_8));
                }
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    /** 8 kHz mono 8-bit PCM, a 440 Hz tone. */
    private static byte[] wav(int seconds) {
        int n = 8000 * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(n);
        for (int i = 0; i < n; i++) {
            b.put((byte) (128 + 40 * Math.sin(2 * Math.PI * 440 * i / 8000.0)));
        }
        return b.array();
    }

    // ---- the catalogue ----

    private JsonArray arr(String key) {
        return cat.getAsJsonArray(key);
    }

    private static JsonObject find(JsonArray list, String key, long id) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get(key).getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject resource(long id) throws Failure {
        JsonObject res = find(arr("resources"), "id", id);
        if (res == null) {
            throw new Failure(11001, "no such resource");
        }
        return res;
    }

    private JsonObject chapter(long id) {
        for (JsonElement res : arr("resources")) {
            JsonObject ch = find(res.getAsJsonObject().getAsJsonArray("chapters"), "id", id);
            if (ch != null) {
                return ch;
            }
        }
        return null;
    }

    private List<JsonObject> resources(Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr("resources")) {
            if (keep.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private List<JsonObject> byIds(JsonArray ids) throws Failure {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : ids) {
            out.add(resource(id.getAsLong()));
        }
        return out;
    }

    private static boolean hasLabel(JsonObject res, long label) {
        for (JsonElement l : res.getAsJsonArray("labels")) {
            if (l.getAsLong() == label) {
                return true;
            }
        }
        return false;
    }

    private boolean hasType(JsonObject res, long type) {
        for (JsonElement l : res.getAsJsonArray("labels")) {
            JsonObject label = find(arr("labels"), "id", l.getAsLong());
            if (label != null && label.get("labelTypeId").getAsLong() == type) {
                return true;
            }
        }
        return false;
    }

    /** The fields every list item of a resource carries (the list models read the ones they know). */
    private JsonObject brief(Req r, JsonObject res) {
        JsonObject o = new JsonObject();
        long id = res.get("id").getAsLong();
        o.addProperty("id", id);
        o.addProperty("entityId", id);
        o.addProperty("name", res.get("name").getAsString());
        o.addProperty("cover", r.url("cover-" + id + ".png"));
        o.addProperty("resourceType", res.get("resourceType").getAsInt());
        o.addProperty("totalChapter", res.getAsJsonArray("chapters").size());
        JsonObject a = find(arr("announcers"), "userId", res.get("userId").getAsLong());
        o.addProperty("userId", a.get("userId").getAsLong());
        o.addProperty("nickName", a.get("nickName").getAsString());
        o.addProperty("announcer", a.get("nickName").getAsString());
        o.addProperty("userCover", r.url("user-" + a.get("userId").getAsLong() + ".png"));
        o.addProperty("announcerCover", r.url("user-" + a.get("userId").getAsLong() + ".png"));
        o.add("tags", new JsonArray());
        return o;
    }

    /** One page from referId (the offset, empty for the first page); each item and the page carry the next referId. */
    private JsonObject page(Req r, List<?> all, String key, java.util.function.Function<Object, JsonObject> map) {
        int from = (int) Math.max(0, r.n("referId", 0));
        int size = (int) r.n("size", r.n("pageSize", 20));
        JsonArray list = new JsonArray();
        int i = from;
        for (; i < all.size() && i < from + size; i++) {
            JsonObject o = map.apply(all.get(i));
            o.addProperty("referId", String.valueOf(i + 1));
            list.add(o);
        }
        JsonObject out = new JsonObject();
        out.add(key, list);
        out.addProperty("referId", i < all.size() ? String.valueOf(i) : "");
        return out;
    }

    private JsonObject resourcePage(Req r, List<JsonObject> all, String key) {
        return page(r, all, key, o -> brief(r, (JsonObject) o));
    }

    private static JsonObject copy(JsonObject o, String... keys) {
        JsonObject c = new JsonObject();
        for (String k : keys) {
            if (o.has(k)) {
                c.add(k, o.get(k));
            }
        }
        return c;
    }

    private JsonObject price(JsonObject res) {
        JsonObject p = new JsonObject();
        int price = res.get("price").getAsInt();
        p.addProperty("price", price);
        p.addProperty("priceType", price == 0 ? 0 : 1);
        p.addProperty("strategy", price == 0 ? 0 : 1);
        p.addProperty("freeChapters", res.has("freeChapters") ? res.get("freeChapters").getAsString() : "");
        p.addProperty("buys", "");
        p.addProperty("priceUnit", "coin");
        p.addProperty("totalChapter", res.getAsJsonArray("chapters").size());
        p.addProperty("estimatedSections", res.getAsJsonArray("chapters").size());
        p.add("activitys", new JsonArray());
        return p;
    }

    private JsonObject chapterItem(Req r, JsonObject res, JsonObject ch, int section) {
        long id = ch.get("id").getAsLong();
        boolean free = res.get("price").getAsInt() == 0 || section == 1;
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", ch.get("name").getAsString());
        o.addProperty("text", ch.get("text").getAsString());
        o.addProperty("content", ch.get("text").getAsString());
        o.addProperty("section", section);
        o.addProperty("playTime", ch.get("seconds").getAsLong());
        o.addProperty("audioSize", 44 + 8000L * ch.get("seconds").getAsLong());
        o.addProperty("payType", free ? 0 : 1);
        o.addProperty("buyType", 1);
        o.addProperty("cover", r.url("cover-" + id + ".png"));
        if (free) {
            o.addProperty("audioPath", r.url("chapter-" + id + ".wav"));
        }
        JsonArray covers = new JsonArray();
        JsonObject cover = new JsonObject();
        cover.addProperty("url", r.url("page-" + id + ".png"));
        cover.addProperty("imageSize", "64*64");
        covers.add(cover);
        o.add("coverList", covers);
        return o;
    }

    /**
     * DES (ECB, PKCS5, Base64) under the key the app derives from its default security key: the
     * Base64 of that key under the app's RSA public key without padding.
     */
    private static String sealed(String url) throws Exception {
        Cipher rsa = Cipher.getInstance("RSA/ECB/NoPadding");
        rsa.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.getDecoder().decode(com.evronia.yayagushi.cfglib.Cfg.RSA_PUBLIC_KEY))));
        String key = Base64.getEncoder().encodeToString(
                rsa.doFinal(com.evronia.yayagushi.cfglib.Cfg.DEFAULT_SECURITY_KEY.getBytes(StandardCharsets.UTF_8)));
        Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
        des.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
        return Base64.getEncoder().encodeToString(des.doFinal(url.getBytes(StandardCharsets.UTF_8)));
    }

    private static String md5(String s) throws Exception {
        return md5(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** The app sends the MD5 of the lower-cased password; so is a changed one stored. */
    private String storedPwd(JsonObject u) throws Exception {
        return u.has("pwdMd5") ? u.get("pwdMd5").getAsString() : md5(u.get("password").getAsString().toLowerCase(Locale.ROOT));
    }

    private JsonObject userByPhone(String phone) {
        for (JsonElement e : arr("users")) {
            if (phone.equals(e.getAsJsonObject().get("phone").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject login(JsonObject user) {
        // Sessions live only in this server's memory and never expire; only logoff removes one,
        // and a stopped server forgets them all.
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user);
        JsonObject info = copy(user, "userId", "yyId", "phone", "nickName", "sex", "birthday", "familyRole");
        info.addProperty("account", user.get("phone").getAsString());
        info.addProperty("token", token);
        return info;
    }

    private void checkCode(Req r) throws Failure {
        String code = verifyCodes.get(r.phone());
        if (code == null || !code.equals(r.s("verifyCode"))) {
            throw new Failure(10203, "wrong verify code");
        }
    }

    private JsonObject order(Req r, long totalFee) {
        JsonObject o = new JsonObject();
        o.addProperty("orderNo", String.valueOf(10000 + orders.size() + 1));
        o.addProperty("outOrderNo", r.s("outOrderNo"));
        o.addProperty("goodsId", r.s("goodsId"));
        o.addProperty("orderSubType", r.s("orderSubType"));
        o.addProperty("name", r.s("goodsId").isEmpty() ? "order" : "goods " + r.s("goodsId"));
        o.addProperty("totalFee", totalFee);
        o.addProperty("createTime", System.currentTimeMillis());
        o.addProperty("status", 0);
        o.addProperty("orderStatus", 0);
        o.addProperty("remark", "waiting for payment");
        o.addProperty("payType", r.s("payType"));
        o.addProperty("token", r.s("token"));
        orders.add(o);
        return o;
    }

    private JsonObject findOrder(String orderNo) throws Failure {
        synchronized (orders) {
            for (JsonObject o : orders) {
                if (o.get("orderNo").getAsString().equals(orderNo)) {
                    return o;
                }
            }
        }
        throw new Failure(17516, "no such order");
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) {
                o.add((String) kv[i], (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty((String) kv[i], (Number) v);
            } else {
                o.addProperty((String) kv[i], String.valueOf(v));
            }
        }
        return o;
    }

    private void on(Route route, String... paths) {
        for (String p : paths) {
            routes.put(p, route);
        }
    }

    private void routes() {
        // pages, adverts, navigation
        on(r -> {
            JsonArray list = new JsonArray();
            String types = "," + r.s("type") + ",";
            for (JsonElement e : arr("adverts")) {
                JsonObject a = e.getAsJsonObject();
                if (r.s("type").isEmpty() || types.contains("," + a.get("type").getAsInt() + ",")) {
                    JsonObject c = a.deepCopy();
                    c.addProperty("cover", r.url("advert-" + a.get("id").getAsLong() + ".png"));
                    list.add(c);
                }
            }
            return obj("advertList", list);
        }, "/app/advert/advertList");
        on(r -> {
            long label = r.n("labelId", 0);
            List<JsonObject> modules = new ArrayList<>();
            for (JsonElement e : arr("modules")) {
                JsonObject m = e.getAsJsonObject();
                // a page is a label type (0: home) and one of its labels (0: all of them)
                if (m.get("labelId").getAsLong() == label && (m.has("labelTypeId") ? m.get("labelTypeId").getAsLong() : 0) == r.n("labelTypeId", 0)) {
                    modules.add(m);
                }
            }
            JsonObject out = page(r, modules, "recommendList", m -> module(r, (JsonObject) m, modules));
            JsonArray banners = new JsonArray();
            for (JsonElement e : arr("adverts")) {
                JsonObject a = e.getAsJsonObject();
                // home's banners head home (label type 0), not a label type's page
                if (a.get("type").getAsInt() == 2 && r.n("labelTypeId", 0) <= 0) {
                    JsonObject b = copy(a, "id", "title", "publishType", "publishValue", "startTime", "endTime");
                    b.addProperty("cover", r.url("advert-" + a.get("id").getAsLong() + ".png"));
                    banners.add(b);
                }
            }
            out.add("homeBannerList", banners);
            return out;
        }, "/app/page/homePage");
        on(r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : arr("navigationBar")) {
                JsonObject n = e.getAsJsonObject().deepCopy();
                n.addProperty("cover", r.url("nav-" + n.get("id").getAsLong() + ".png"));
                list.add(n);
            }
            return obj("list", list);
        }, "/app/page/navigationBar");
        on(r -> page(r, asList(arr("modules")), "recommendList", m -> {
            JsonObject mod = (JsonObject) m;
            JsonArray entities = new JsonArray();
            for (JsonElement id : mod.getAsJsonArray("resources")) {
                entities.add(brief(r, find(arr("resources"), "id", id.getAsLong())));
            }
            return obj("moduleId", mod.get("moduleId"), "moduleType", 1, "title", mod.get("moduleName").getAsString(),
                    "startTime", 0, "endTime", FAR_FUTURE, "recommendEntityList", entities);
        }), "/app/page/searchPage");
        on(r -> {
            JsonObject tones = cat.getAsJsonObject("promptTones");
            JsonArray list = new JsonArray();
            if (r.n("version", 0) < tones.get("version").getAsLong()) {
                for (JsonElement e : tones.getAsJsonArray("list")) {
                    JsonObject t = copy(e.getAsJsonObject(), "entityId", "entityType");
                    t.addProperty("promptTone", r.url("tone-" + t.get("entityId").getAsLong() + ".wav"));
                    list.add(t);
                }
            }
            return obj("version", tones.get("version"), "list", list);
        }, "/app/page/promptTone");
        on(r -> resourcePage(r, byIds(find(arr("modules"), "moduleId", r.n("moduleId", 0)).getAsJsonArray("resources")),
                "resourceList"), "/app/module/moduleResourceList");

        // search, labels, filter, rankings, topics
        on(r -> {
            String k = r.s("keyword").toLowerCase(Locale.ROOT);
            List<JsonObject> found = resources(res -> (res.get("name").getAsString() + " " + res.get("desc").getAsString())
                    .toLowerCase(Locale.ROOT).contains(k));
            JsonObject out = resourcePage(r, found, "resourceList");
            // the search sends this referId back for its next page: past the last page it names the end, not the start
            out.addProperty("referId", String.valueOf(Math.min(found.size(), Math.max(0, r.n("referId", 0)) + r.n("size", 20))));
            return out;
        }, "/app/search/searchResource");
        on(r -> {
            String k = r.s("keyword").toLowerCase(Locale.ROOT);
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : arr("announcers")) {
                if (e.getAsJsonObject().get("nickName").getAsString().toLowerCase(Locale.ROOT).contains(k)) {
                    found.add(e.getAsJsonObject());
                }
            }
            return page(r, found, "announcerList", a -> {
                JsonObject c = ((JsonObject) a).deepCopy();
                c.addProperty("userCover", r.url("user-" + c.get("userId").getAsLong() + ".png"));
                return c;
            });
        }, "/app/search/searchAnnouncer");
        on(r -> {
            JsonObject type = find(arr("labelTypes"), "id", r.n("labelTypeId", 1));
            JsonArray labels = new JsonArray();
            for (JsonElement e : arr("labels")) {
                if (type != null && e.getAsJsonObject().get("labelTypeId").getAsLong() == type.get("id").getAsLong()) {
                    labels.add(copy(e.getAsJsonObject(), "id", "name"));
                }
            }
            return obj("type", type == null ? new JsonObject() : type, "labelList", labels);
        }, "/app/label/labelList");
        on(r -> {
            JsonArray types = new JsonArray();
            for (JsonElement t : arr("labelTypes")) {
                // the first label of a type is "All" (id 0): the filter page counts position 0 as everything
                JsonArray labels = new JsonArray();
                labels.add(obj("id", 0, "name", "All"));
                for (JsonElement e : arr("labels")) {
                    if (e.getAsJsonObject().get("labelTypeId").getAsLong() == t.getAsJsonObject().get("id").getAsLong()) {
                        labels.add(copy(e.getAsJsonObject(), "id", "name"));
                    }
                }
                types.add(obj("id", t.getAsJsonObject().get("id"), "name", t.getAsJsonObject().get("name").getAsString(),
                        "labelList", labels, "filterList", new JsonArray()));
            }
            return obj("selectIndex", 0, "typeList", types);
        }, "/app/label/filterItemList");
        on(r -> {
            long label = r.n("labelId", 0);
            long type = r.n("labelTypeId", 0);
            JsonObject l = find(arr("labels"), "id", label);
            // label 0 is every label, of the type named (if any)
            JsonObject out = resourcePage(r, resources(res -> label == 0 ? type <= 0 || hasType(res, type) : hasLabel(res, label)), "resourceList");
            out.addProperty("labelId", label);
            out.addProperty("labelName", l == null ? "" : l.get("name").getAsString());
            return out;
        }, "/app/label/filterResource");
        on(r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : arr("rankings")) {
                JsonArray items = new JsonArray();
                for (JsonObject res : byIds(e.getAsJsonObject().getAsJsonArray("resources"))) {
                    items.add(brief(r, res));
                }
                list.add(obj("id", e.getAsJsonObject().get("id"), "name", e.getAsJsonObject().get("name").getAsString(), "itemList", items));
            }
            return obj("rankingsList", list);
        }, "/app/rankings/rankingsList");
        on(r -> {
            JsonObject rank = find(arr("rankings"), "id", r.n("rankId", 0));
            if (rank == null) {
                throw new Failure(16001, "no such ranking");
            }
            JsonObject out = resourcePage(r, byIds(rank.getAsJsonArray("resources")), "resourceList");
            out.addProperty("rankingName", rank.get("name").getAsString());
            return out;
        }, "/app/rankings/rankingResourceList");
        on(r -> {
            JsonObject topic = find(arr("topics"), "topicId", r.n("topicId", 0));
            if (topic == null) {
                throw new Failure(18002, "no such topic");
            }
            JsonObject out = resourcePage(r, byIds(topic.getAsJsonArray("resources")), "topicResourceList");
            for (String k : new String[]{"topicId", "topicName", "description", "backgroundColor", "buttonColor"}) {
                out.add(k, topic.get(k));
            }
            out.addProperty("backgroundCover", r.url("topic-" + topic.get("topicId").getAsLong() + ".png"));
            return out;
        }, "/app/topic/topicResourceList");

        // subjects and courses
        on(r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : arr("subjects")) {
                JsonObject s = copy(e.getAsJsonObject(), "id", "name", "showOrder");
                s.addProperty("cover", r.url("subject-" + s.get("id").getAsLong() + ".png"));
                list.add(s);
            }
            return obj("subjectList", list);
        }, "/app/subject/list");
        on(r -> {
            JsonObject s = subject(r);
            JsonArray list = new JsonArray();
            for (JsonElement l : s.getAsJsonArray("levels")) {
                list.add(copy(l.getAsJsonObject(), "id", "name"));
            }
            return obj("levelList", list);
        }, "/app/subject/levelList");
        on(r -> {
            JsonObject s = subject(r);
            JsonObject level = level(r, s);
            JsonArray courses = new JsonArray();
            for (JsonElement c : level.getAsJsonArray("courses")) {
                courses.add(copy(c.getAsJsonObject(), "id", "name"));
            }
            return obj("subjectName", s.get("name").getAsString(), "levelInfo", copy(level, "id", "name"), "courseList", courses);
        }, "/app/curriculum/baseInfoPage");
        on(r -> {
            JsonObject level = level(r, subject(r));
            List<JsonObject> all = new ArrayList<>();
            JsonObject column = null;
            for (JsonElement c : level.getAsJsonArray("courses")) {
                JsonObject course = c.getAsJsonObject();
                if (!r.p.containsKey("courseId") || course.get("id").getAsLong() == r.n("courseId", 0)) {
                    all.addAll(byIds(course.getAsJsonArray("resources")));
                    // a course's presentation heads its first page
                    if (r.p.containsKey("courseId") && course.has("presentation") && r.s("referId").isEmpty()) {
                        column = obj("id", course.get("id"), "cover", r.url("course-" + course.get("id").getAsLong() + ".png"),
                                "columnList", course.get("presentation"));
                    }
                }
            }
            JsonObject out = resourcePage(r, all, "resourceList");
            if (column != null) {
                out.add("attachColumn", column);
            }
            return out;
        }, "/app/curriculum/resourcesList");

        // resources and chapters
        on(r -> {
            JsonObject res = resource(r.n("id", 0));
            JsonObject d = brief(r, res);
            d.addProperty("desc", res.get("desc").getAsString());
            d.addProperty("ageDesc", res.get("ageDesc").getAsString());
            // 0: no area restriction (1 blocks everywhere, 2 some areas)
            d.addProperty("canListen", 0);
            d.addProperty("canDown", 0);
            d.addProperty("priceType", res.get("price").getAsInt() == 0 ? 0 : 1);
            d.addProperty("isInteration", res.has("isInteration") ? res.get("isInteration").getAsInt() : 0);
            d.addProperty("isCollection", collected(r, res.get("id").getAsLong()) ? 1 : 0);
            long seconds = 0;
            for (JsonElement c : res.getAsJsonArray("chapters")) {
                seconds += c.getAsJsonObject().get("seconds").getAsLong();
            }
            d.addProperty("playTime", seconds);
            JsonArray labels = new JsonArray();
            for (JsonElement l : res.getAsJsonArray("labels")) {
                labels.add(copy(find(arr("labels"), "id", l.getAsLong()), "id", "name"));
            }
            d.add("labelList", labels);
            JsonObject a = find(arr("announcers"), "userId", res.get("userId").getAsLong());
            // the recommendations: the other resources that share a label with this one
            JsonArray extras = new JsonArray();
            for (JsonObject o : resources(o -> o != res)) {
                for (JsonElement l : res.getAsJsonArray("labels")) {
                    if (hasLabel(o, l.getAsLong())) {
                        extras.add(obj("title", o.get("name").getAsString(), "content", "<p>" + o.get("desc").getAsString() + "</p>"));
                        break;
                    }
                }
            }
            return obj("resource", d, "price", price(res), "authors", new JsonArray(), "painters", new JsonArray(), "extraInfos", extras,
                    "announcer", obj("userId", a.get("userId").getAsString(), "nickName", a.get("nickName").getAsString(),
                            "desc", a.get("description").getAsString(), "cover", r.url("user-" + a.get("userId").getAsLong() + ".png")));
        }, "/yystory/resource/resourceDetail");
        on(r -> {
            JsonObject res = resource(r.n("id", r.n("resourceId", 0)));
            JsonArray chapters = res.getAsJsonArray("chapters");
            List<JsonObject> items = new ArrayList<>();
            for (int i = 0; i < chapters.size(); i++) {
                items.add(chapterItem(r, res, chapters.get(i).getAsJsonObject(), i + 1));
            }
            if (r.n("sortType", 0) == 1) {
                Collections.reverse(items);
            }
            int size = (int) r.n("pageSize", items.size());
            int from = (int) Math.max(0, (r.n("pageNo", 1) - 1) * size);
            JsonArray list = new JsonArray();
            for (int i = from; i < items.size() && i < from + size; i++) {
                list.add(items.get(i));
            }
            return obj("chapterList", list);
        }, "/yystory/resource/chapterList");
        on(r -> {
            JsonObject res = resource(r.n("resourceId", 0));
            JsonArray chapters = res.getAsJsonArray("chapters");
            for (int i = 0; i < chapters.size(); i++) {
                if (chapters.get(i).getAsJsonObject().get("id").getAsLong() == r.n("id", 0)) {
                    JsonObject item = chapterItem(r, res, chapters.get(i).getAsJsonObject(), i + 1);
                    // a page's picture addresses come sealed, as the reader opens them (see sealed)
                    JsonArray covers = item.remove("coverList").getAsJsonArray();
                    for (JsonElement c : covers) {
                        c.getAsJsonObject().addProperty("url", sealed(c.getAsJsonObject().get("url").getAsString()));
                    }
                    item.add("cover", covers);
                    return obj("chapter", item);
                }
            }
            throw new Failure(11008, "no such chapter");
        }, "/app/resource/chapterDetail", "/yystory/resource/chapterDetail");
        on(r -> {
            long id = r.n("resourceId", r.n("id", 0));
            return page(r, resources(res -> res.get("id").getAsLong() != id), "recommendList", o -> brief(r, (JsonObject) o));
        }, "/yystory/resource/recommendListByListen");
        on(r -> {
            // an interactive picture book's package: its address sealed as the page pictures', its MD5 and size
            JsonObject res = resource(r.n("resourceId", r.n("id", 0)));
            if (!res.has("isInteration")) {
                throw new Failure(10011, "no interactive package for this resource");
            }
            byte[] zip = bookPackage(res);
            return obj("fileInfo", obj("filePath", sealed(r.url("book-" + res.get("id").getAsLong() + ".zip")), "fileMd5", md5(zip),
                    "createTime", 0, "fileSize", zip.length));
        }, "/yystory/resource/interactionFile");
        on(r -> {
            long user = r.n("userId", 0);
            List<JsonObject> all = resources(res -> res.get("userId").getAsLong() == user);
            // paged by pageNo, the offset of the page's first item (the announcer page sends how many it holds)
            JsonArray list = new JsonArray();
            for (int i = (int) Math.max(0, r.n("pageNo", 0)); i < all.size() && list.size() < r.n("size", 20); i++) {
                list.add(brief(r, all.get(i)));
            }
            return obj("resourceList", list);
        }, "/app/user/announcerResourceList");

        // collections, listening
        on(r -> {
            JsonObject u = r.needUser();
            JsonObject res = resource(r.n("entityId", 0));
            JsonObject col = u.has("collections") ? u.getAsJsonObject("collections") : new JsonObject();
            u.add("collections", col);
            if (r.n("opType", 0) == 1) { // the app sends 0 to add, 1 to remove
                col.remove(res.get("id").getAsString());
            } else {
                col.addProperty(res.get("id").getAsString(), System.currentTimeMillis());
            }
            return null;
        }, "/yystory/collection/addCollection");
        on(r -> {
            long id = r.n("entityId", 0);
            JsonObject u = r.needUser();
            boolean has = collected(r, id);
            return obj("id", has ? id : 0, "collectTime", has ? u.getAsJsonObject("collections").get(String.valueOf(id)).getAsLong() : 0);
        }, "/yystory/collection/collectionInfo");
        on(r -> {
            r.needUser();
            return page(r, resources(res -> collected(r, res.get("id").getAsLong())), "collectionList", o -> {
                JsonObject b = brief(r, (JsonObject) o);
                return obj("entityId", b.get("id"), "entityName", b.get("name").getAsString(), "entityCover", b.get("cover").getAsString(),
                        "resourceType", b.get("resourceType"), "entityType", 1, "userId", b.get("userId"),
                        "nickName", b.get("nickName").getAsString(), "userCover", b.get("userCover").getAsString(), "tags", new JsonArray());
            });
        }, "/app/collection/collectionList", "/yystory/collection/collectionList");
        on(r -> {
            JsonArray mine = listens.computeIfAbsent(r.s("token"), k -> new JsonArray());
            JsonArray got = JsonParser.parseString(r.s("list")).getAsJsonArray();
            synchronized (mine) {
                mine.addAll(got);
            }
            return null;
        }, "/app/recentlisten/addListen");
        on(r -> {
            JsonArray mine = listens.getOrDefault(r.s("token"), new JsonArray());
            JsonObject out = page(r, asList(mine), "listenList", o -> ((JsonObject) o).deepCopy());
            out.addProperty("serverTime", System.currentTimeMillis());
            return out;
        }, "/app/recentlisten/listenList");
        on(r -> {
            JsonArray mine = listens.getOrDefault(r.s("token"), new JsonArray());
            long seconds = 0;
            for (JsonElement e : mine) {
                JsonObject o = e.getAsJsonObject();
                seconds += o.has("playTimeLength") ? o.get("playTimeLength").getAsLong() : 0;
            }
            return obj("serverTime", System.currentTimeMillis(), "listenOverCount", mine.size(), "playSeconds", seconds, "monthRank", 0);
        }, "/app/recentlisten/listenReport");

        // trade: prices, VIP, orders; nothing is ever paid
        on(r -> obj("resource", price(resource(r.n("entityId", 0)))), "/app/trade/entityPrice", "/yystory/trade/entityPrice");
        on(r -> obj("suitList", arr("vipSuits")), "/app/trade/vipSuits");
        on(r -> obj("subscribeStatus", 0), "/app/trade/subscribeInfo");
        on(r -> {
            throw new Failure(17514, "no subscription");
        }, "/app/trade/unscribeMember");
        on(r -> {
            List<JsonObject> mine = new ArrayList<>();
            synchronized (orders) {
                for (JsonObject o : orders) {
                    // type 1: the recharges (order type 101), else what was spent
                    boolean recharge = "101".equals(o.get("orderSubType").getAsString());
                    if (o.get("token").getAsString().equals(r.s("token")) && recharge == (r.n("type", 2) == 1)) {
                        mine.add(o);
                    }
                }
            }
            return page(r, mine, "orderList", o -> copy((JsonObject) o, "orderNo", "name", "totalFee", "createTime", "status", "remark", "payType"));
        }, "/app/trade/orderList");
        on(r -> obj("resList", new JsonArray()), "/app/trade/buyResourceList");
        on(r -> {
            JsonObject o = order(r, r.n("totalFee", 0));
            return obj("orderNo", o.get("orderNo").getAsString(), "totalFee", o.get("totalFee"));
        }, "/yystory/trade/addOrder", "/yystory/trade/addWxpayOrder", "/yystory/trade/addAlipayOrder",
                "/yystory/trade/addOppoPayOrder", "/yystory/trade/addMeizuPayOrder", "/yystory/trade/addVivoPayOrder",
                "/yystory/trade/addHWpayOrder");
        on(r -> {
            JsonObject o = findOrder(r.s("orderNo"));
            return obj("order", obj("orderNo", o.get("orderNo").getAsString(), "orderStatus", 0, "contractState", 0,
                    "thirdStatus", "unpaid", "tips", "not paid"));
        }, "/yystory/trade/orderInfo");
        on(r -> {
            findOrder(r.s("orderNo"));
            JsonObject u = r.user();
            long balance = u == null ? 0 : u.get("balance").getAsLong();
            if (balance < r.n("totalFee", 0)) {
                throw new Failure(17510, "coin balance too low");
            }
            throw new Failure(17518, "coin payment is not taken by the stand-in");
        }, "/yystory/trade/coinPay");
        on(r -> {
            // the web cashier page of the order, which only says that it waits for payment
            return obj("wapPayUrl", r.url("wappay-" + findOrder(r.s("orderNo")).get("orderNo").getAsString() + ".html"));
        }, "/yystory/trade/wapPayUrl");

        // accounts
        on(r -> {
            JsonObject u = userByPhone(r.s("phone"));
            if (u == null) {
                throw new Failure(12010, "no such account");
            }
            if (!storedPwd(u).equals(r.s("pwd"))) {
                throw new Failure(12008, "wrong password");
            }
            return login(u);
        }, "/app/user/login");
        on(r -> {
            // No text message goes out: the code is only printed and kept in memory, where
            // sentCode reads it back.
            String code = String.format("%06d", random.nextInt(1000000));
            verifyCodes.put(r.phone(), code);
            System.out.println("[stand-in server] verify code for " + r.phone() + ": " + code);
            return null;
        }, "/app/common/sendVerifyCode");
        on(r -> {
            checkCode(r);
            return null;
        }, "/app/common/checkVerifyCode");
        on(r -> {
            checkCode(r);
            JsonObject u = userByPhone(r.s("phone"));
            if (u == null) {
                throw new Failure(12010, "no such account");
            }
            return login(u);
        }, "/app/user/codeLogin");
        on(r -> {
            checkCode(r);
            if (userByPhone(r.s("phone")) != null) {
                throw new Failure(12006, "phone already registered");
            }
            long id = 1001 + arr("users").size();
            JsonObject u = obj("userId", id, "yyId", "y" + id, "phone", r.s("phone"), "nickName", "user" + id, "sex", 0, "balance", 0);
            u.addProperty("pwdMd5", r.s("pwd"));
            arr("users").add(u);
            return login(u);
        }, "/app/user/phoneReg");
        on(r -> {
            checkCode(r);
            JsonObject u = userByPhone(r.s("phone"));
            if (u == null) {
                throw new Failure(12010, "no such account");
            }
            u.addProperty("pwdMd5", r.s("pwd"));
            return null;
        }, "/app/user/modifyPwd");
        on(r -> {
            JsonObject u = r.needUser();
            for (String k : new String[]{"nickName", "cover", "familyRole", "areaIds", "babyName", "babyBirthday", "babySex", "babyCover"}) {
                if (r.p.containsKey(k)) {
                    u.addProperty(k, r.s(k));
                }
            }
            return null;
        }, "/app/user/editUserInfo");
        on(r -> {
            JsonObject u = r.needUser();
            checkCode(r);
            JsonObject other = userByPhone(r.s("phone"));
            if (other != null && other != u) {
                throw new Failure(12006, "phone already registered");
            }
            if (r.n("type", 0) == 1) {
                if (!r.s("pwd").equals(storedPwd(u))) {
                    throw new Failure(12008, "wrong password");
                }
            } else {
                u.addProperty("pwdMd5", r.s("pwd"));
            }
            u.addProperty("phone", r.s("phone"));
            return null;
        }, "/app/user/bindPhone");
        on(r -> {
            JsonObject u = r.needUser();
            if (r.n("type", 0) == 1) {
                u.remove("third" + r.s("thirdType"));
            } else {
                u.addProperty("third" + r.s("thirdType"), r.s("openId"));
            }
            return null;
        }, "/app/user/thirdBind");
        on(r -> {
            for (JsonElement e : arr("users")) {
                if (r.s("openId").equals(e.getAsJsonObject().has("third" + r.s("thirdType"))
                        ? e.getAsJsonObject().get("third" + r.s("thirdType")).getAsString() : null)) {
                    return login(e.getAsJsonObject());
                }
            }
            throw new Failure(12007, "no account bound to this sign-in");
        }, "/app/user/thirdLogin");
        on(r -> {
            if (r.p.containsKey("userId")) {
                // another user's page: the announcer of that id
                JsonObject a = find(arr("announcers"), "userId", r.n("userId", 0));
                if (a == null) {
                    throw new Failure(12010, "no such account");
                }
                JsonObject user = copy(a, "userId", "nickName", "realName", "description");
                user.addProperty("cover", r.url("user-" + a.get("userId").getAsLong() + ".png"));
                return obj("user", user);
            }
            JsonObject u = r.needUser();
            JsonObject user = copy(u, "userId", "yyId", "phone", "nickName", "sex", "familyRole", "areaIds");
            user.addProperty("cover", r.url("user-" + u.get("userId").getAsLong() + ".png"));
            user.addProperty("account", u.get("phone").getAsString());
            JsonArray thirds = new JsonArray();
            for (String k : u.keySet()) {
                if (k.startsWith("third")) {
                    thirds.add(obj("thirdType", Integer.parseInt(k.substring(5)), "nickName", u.get(k).getAsString()));
                }
            }
            JsonObject out = obj("user", user, "wallet", obj("balance", u.get("balance"), "lastPayType", 0),
                    // memberType 3 is VIP, 0 expired: 1 never had VIP, as no one here ever buys it
                    "member", obj("memberType", 1, "expireTime", 0, "serverTime", System.currentTimeMillis(), "subscribeStatus", 0),
                    "thirdBindList", thirds);
            if (u.has("babyName")) {
                // the child that editUserInfo stored; its id follows the user's
                out.add("baby", obj("id", u.get("userId").getAsLong() * 10 + 1, "name", u.get("babyName").getAsString(),
                        "sex", u.has("babySex") ? u.get("babySex").getAsInt() : 0, "birthday", u.has("babyBirthday") ? u.get("babyBirthday").getAsString() : "",
                        "cover", u.has("babyCover") ? u.get("babyCover").getAsString() : ""));
            }
            return out;
        }, "/app/user/userDetail");
        on(r -> {
            long id = 9000 + sessions.size();
            return login(obj("userId", id, "yyId", "d" + id, "phone", "", "nickName", "guest", "balance", 0));
        }, "/yystory/user/autoReg");
        on(r -> obj("yyId", r.user() == null ? "" : r.user().get("yyId").getAsString()), "/app/user/deviceMetaEdit");
        on(r -> {
            r.needUser();
            sessions.remove(r.s("token"));
            return null;
        }, "/yystory/user/logoff");
        on(r -> {
            throw new Failure(10003, "no inviter");
        }, "/app/invite/registerReward");
        on(r -> obj("fileName", "upload-" + UUID.randomUUID() + ".png", "uploadToken", UUID.randomUUID().toString()),
                "/app/common/getUploadToken");

        // common settings
        on(r -> {
            JsonArray ages = new JsonArray();
            for (JsonElement t : arr("labelTypes")) {
                JsonObject type = t.getAsJsonObject();
                JsonArray labels = new JsonArray();
                for (JsonElement e : arr("labels")) {
                    if (e.getAsJsonObject().get("labelTypeId").equals(type.get("id"))) {
                        labels.add(obj("id", e.getAsJsonObject().get("id"), "type", 1, "name", e.getAsJsonObject().get("name").getAsString()));
                    }
                }
                ages.add(obj("ageLabelId", type.get("id"), "ageLabelName", type.get("name").getAsString(), "labelList", labels));
            }
            return obj("interestList", ages);
        }, "/app/common/babyAgeInfo");
        on(r -> obj("version", Math.max(1, r.n("version", 0)), "configList", new JsonArray()), "/app/common/customParams");
        on(r -> {
            JsonArray list = new JsonArray();
            for (Map.Entry<Integer, String> e : ERRORS.entrySet()) {
                list.add(obj("status", e.getKey(), "msg", e.getValue()));
            }
            return obj("errorList", list);
        }, "/app/common/errorCodeList");
        on(r -> {
            String types = "," + r.s("types") + ",";
            JsonArray list = new JsonArray();
            for (JsonElement e : arr("strategies")) {
                JsonObject st = e.getAsJsonObject();
                if ((r.s("types").isEmpty() || types.contains("," + st.get("type").getAsInt() + ","))
                        && (r.s("publishType").isEmpty() || r.s("publishType").equals(st.get("publishType").getAsString()))) {
                    list.add(st);
                }
            }
            return obj("strategyList", list);
        }, "/app/strategy/strategyList");

        // custom statistics events: taken only as a JSON list of named events, as the app joins its event lines
        on(r -> {
            JsonElement events = JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8));
            if (!events.isJsonArray() || events.getAsJsonArray().size() == 0) {
                throw new Failure(10001, "not a list of events");
            }
            for (JsonElement e : events.getAsJsonArray()) {
                if (!e.isJsonObject() || !e.getAsJsonObject().has("event")) {
                    throw new Failure(10001, "an event without a name");
                }
            }
            uploads.merge(r.path, events.getAsJsonArray().size(), Integer::sum);
            return null;
        }, "/story/upload/event");
        // track records ("roadmap"), sent gzipped: API records are "hash|key|host|time|cost|httpCode|jsonCode;"
        on(r -> {
            String text;
            try (InputStream in = new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(r.body))) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            int records = 0;
            for (String record : text.split(";")) {
                if (!record.isEmpty()) {
                    if ("api".equals(r.s("type")) && record.split("\\|", -1).length != 7) {
                        throw new Failure(10001, "not an API record: " + record);
                    }
                    records++;
                }
            }
            uploads.merge(r.path, records, Integer::sum);
            return null;
        }, "/story/upload/roadmap");
        // recommendation clicks and views: a "list" of events, each naming what was shown (id) and what was done (op)
        on(r -> {
            JsonArray events = JsonParser.parseString(r.s("list").isEmpty() ? "[]" : r.s("list")).getAsJsonArray();
            for (JsonElement e : events) {
                if (!e.isJsonObject() || !e.getAsJsonObject().has("id") || !e.getAsJsonObject().has("op")) {
                    throw new Failure(10001, "an event without its id or op");
                }
            }
            uploads.merge(r.path, events.size(), Integer::sum);
            return null;
        }, "/yystory/upload/clickAttachRecommend");
        // reports and statistics: counted, nothing else
        on(r -> {
            uploads.merge(r.path, 1, Integer::sum);
            return null;
        }, "/yystory/upload/clickAdvert",
                "/app/share/addShare", "/app/log/playLog", "/app/log/playEvent");
    }

    private JsonObject module(Req r, JsonObject m, List<JsonObject> all) {
        JsonArray entities = new JsonArray();
        // a recommend module (type 137) shows its resources only as pictures that open their detail page
        JsonArray pictures = new JsonArray();
        for (JsonElement id : m.getAsJsonArray("resources")) {
            JsonObject res = brief(r, find(arr("resources"), "id", id.getAsLong()));
            if (m.get("moduleType").getAsInt() == 137) {
                pictures.add(obj("id", res.get("id"), "cover", res.get("cover"), "subTitle", res.get("name"),
                        "publishType", 24, "publishValue", res.get("id").getAsString()));
            } else {
                entities.add(res);
            }
        }
        // a label module's entity is the label it lists
        return obj("entityId", m.has("entityId") ? m.get("entityId") : m.get("moduleId"), "moduleId", m.get("moduleId"), "moduleType", m.get("moduleType"),
                "moduleName", m.get("moduleName").getAsString(), "lastModule", new com.google.gson.JsonPrimitive(m == all.get(all.size() - 1)),
                "recommendEntityList", entities, "bannerList", new JsonArray(), "autoBannerList", new JsonArray(),
                "pictureEntityList", pictures, "attachRecommendList", new JsonArray());
    }

    private JsonObject subject(Req r) throws Failure {
        JsonObject s = find(arr("subjects"), "id", r.n("subjectId", 0));
        if (s == null) {
            throw new Failure(10002, "no such subject");
        }
        return s;
    }

    private JsonObject level(Req r, JsonObject subject) throws Failure {
        JsonArray levels = subject.getAsJsonArray("levels");
        JsonObject l = find(levels, "id", r.n("levelId", 0));
        if (l == null && levels.size() > 0) {
            l = levels.get(0).getAsJsonObject();
        }
        if (l == null) {
            throw new Failure(10002, "no such level");
        }
        return l;
    }

    private boolean collected(Req r, long id) {
        JsonObject u = r.user();
        return u != null && u.has("collections") && u.getAsJsonObject("collections").has(String.valueOf(id));
    }

    private static List<JsonObject> asList(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** Runs the server on its own: java server.ApiServer [port]. */
    public static void main(String[] args) throws IOException {
        ApiServer s = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in API server on 127.0.0.1:" + s.port());
    }
}
