/*
 * Stand-in for the huimai app's backend (the JSON API at Constant.SERVER_URL, its image host, description
 * pages, file downloads and ticket QR images) and for the Easemob chat server (the relay routes /chat/...,
 * see chat() below). A small working server on the JDK's com.sun.net.httpserver with Gson: an in-memory store
 * seeded from stubserver/seed.json. The SMS gateway is a device: codes are printed and handed to tests
 * through smsCode(mobile). The static methods below let a test play the organiser (check-in QR, audit,
 * lottery, on-site messages).
 */
package im.huimai.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

public class StubServer {
    static final Gson GSON = new Gson();
    static final String PROP = "huimai.stubserver";
    static final String HELPER = "10000";
    static final Map<Integer, StubServer> RUNNING = new HashMap<>();

    final int port;
    final String base;
    HttpServer http;
    final long t0 = System.currentTimeMillis() / 60000 * 60000;
    final Random rnd = new Random();
    long clock, nextId = 100000;
    int pace;
    volatile boolean offline;
    JsonObject seed, helper;
    final Map<Long, JsonObject> users = new LinkedHashMap<>(), confs = new LinkedHashMap<>(), speakers = new LinkedHashMap<>(),
            files = new LinkedHashMap<>(), videos = new LinkedHashMap<>(), parties = new LinkedHashMap<>(),
            tickets = new LinkedHashMap<>(), cards = new LinkedHashMap<>(), lotteries = new HashMap<>();
    final Map<String, Long> tokens = new HashMap<>(), wechat = new HashMap<>();
    final Map<String, String> sms = new HashMap<>(), requests = new HashMap<>();
    final Map<String, JsonObject> signups = new LinkedHashMap<>(), rels = new LinkedHashMap<>(), groups = new LinkedHashMap<>();
    final Set<String> collects = new HashSet<>(), likes = new HashSet<>(), marks = new HashSet<>();
    final Map<String, List<JsonObject>> inbox = new HashMap<>();
    final Map<String, Set<String>> blacklist = new HashMap<>();
    final Map<String, byte[]> chatFiles = new HashMap<>();
    final List<JsonObject> comments = new ArrayList<>(), questions = new ArrayList<>(), feedbacks = new ArrayList<>(),
            helperMessages = new ArrayList<>();

    // ------------------------------------------------------------------ start / main

    /** Starts the server on localhost:port once per port (also across class loaders of one JVM). */
    public static synchronized StubServer start(int port) {
        System.setProperty("java.awt.headless", "true");
        StubServer s = RUNNING.get(port);
        if (s != null) return s;
        s = new StubServer(port);
        Object other = System.getProperties().get(PROP + "." + port);
        if (other == null) {
            try {
                s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            } catch (BindException e) {
                throw new IllegalStateException("port " + port + " is in use by another process", e);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            s.load();
            s.http.createContext("/", s::handle);
            s.http.setExecutor(Executors.newFixedThreadPool(6, r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            s.http.start();
            System.getProperties().put(PROP + "." + port, s);
            System.getProperties().put(PROP, s);
        }
        RUNNING.put(port, s);
        return s;
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8686);
        System.out.println("huimai stub server running at " + s.base);
    }

    StubServer(int port) {
        this.port = port;
        this.base = "http://localhost:" + port;
    }

    // ------------------------------------------------------------------ Java API for tests (the organiser)

    /** The last SMS code made for this mobile number, or null. */
    public static String smsCode(String mobile) {
        return (String) api("smsCode", mobile);
    }

    /** The text of the check-in QR code the organiser shows at the venue of this conference. */
    public static String checkInUrl(long confId) {
        return (String) api("checkInUrl", confId);
    }

    /** Puts a backend notice (CMD message from "admin") into the user's chat inbox. */
    public static void notice(String userId, String action, Map<String, Object> attributes) {
        api("notice", userId, action, GSON.toJson(attributes == null ? new HashMap<>() : attributes));
    }

    /** Puts any chat message into the user's inbox. */
    public static void deliver(String userId, JsonObject msg) {
        api("deliver", userId, msg.toString());
    }

    /** Organiser's audit result for a sign-up under review: a ticket and TICKET_CREATE, or TICKET_CREATE_FAULT. */
    public static void audit(long userId, long confId, boolean pass) {
        api("audit", userId, confId, pass);
    }

    /** Starts a phone lottery in the conference: a TXT text_type 3 message to each checked-in attendee. */
    public static long lottery(long confId, int secondsUntilDraw) {
        return (Long) api("lottery", confId, secondsUntilDraw);
    }

    /** The organiser takes a user out of a chat group (the relay no longer lists the group for him). */
    public static void removeFromGroup(String groupId, String userId) {
        api("removeFromGroup", groupId, userId);
    }

    /** The organiser dissolves a chat group. */
    public static void dissolveGroup(String groupId) {
        api("dissolveGroup", groupId);
    }

    /** On-site message (SEND_INTER_MSG) to every checked-in attendee of the conference. */
    public static void interMsg(long confId, String title, String link) {
        api("interMsg", confId, title, link);
    }

    /** The user signs in on another device: his chat password changes, so the chat login held so far is refused. */
    public static String signInElsewhere(String userId) {
        return (String) api("signInElsewhere", userId);
    }

    /**
     * What the server holds, as JSON: kind "user" (key user id), "signup" ("uid:confId"), "friend" ("uid:otherId"),
     * "questions" (conf id), "feedbacks", "helperMessages", "comments" (file id), "party" (id),
     * "cards" (receiver id), "tickets" (user id), "conference" ("uid:confId", as that user gets it), "file" ("uid:fileId", likewise), "login" (mobile: logs that user in, returns the login info).
     */
    public static JsonElement state(String kind, String key) {
        String s = (String) api("state", kind, key);
        return s == null ? null : new JsonParser().parse(s);
    }

    /** The network down (every connection dropped unanswered) or back up. */
    public static void offline(boolean off) {
        api("offline", off);
    }

    /** The network's pace for data files: sent in 4 KB pieces this many ms apart (0: at once). */
    public static void downloadPace(int ms) {
        api("downloadPace", ms);
    }

    static Object api(String name, Object... args) {
        Object inst = System.getProperties().get(PROP);
        if (inst == null) throw new IllegalStateException("stub server not started");
        for (Method m : inst.getClass().getDeclaredMethods()) {
            if (m.getName().equals("_" + name)) {
                try {
                    m.setAccessible(true);
                    synchronized (inst) {
                        return m.invoke(inst, args);
                    }
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException(name);
    }

    final java.util.concurrent.atomic.AtomicInteger inFlight = new java.util.concurrent.atomic.AtomicInteger();
    volatile long lastDone;

    /** Waits (up to 5 s) until no request is being served and none has ended in the last 200 ms. */
    public static void awaitQuiet() {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            long[] q = (long[]) api("quiet");
            if (q[0] == 0 && System.currentTimeMillis() - q[1] >= 200) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    long[] _quiet() {
        return new long[]{inFlight.get(), lastDone};
    }

    void _downloadPace(Integer ms) {
        pace = ms;
    }

    void _offline(Boolean off) {
        offline = off;
    }

    String _smsCode(String mobile) {
        return sms.get(mobile);
    }

    String _checkInUrl(Long confId) {
        return base + "/checkin/" + confId;
    }

    void _notice(String userId, String action, String attrs) {
        notice(userId, action, new JsonParser().parse(attrs).getAsJsonObject());
    }

    void _deliver(String userId, String msg) {
        JsonObject m = new JsonParser().parse(msg).getAsJsonObject();
        stamp(m);
        box(userId).add(m);
    }

    String _signInElsewhere(String uid) {
        String password = UUID.randomUUID().toString().replace("-", "");
        users.get(Long.parseLong(uid)).addProperty("chat_password", password);
        return password;
    }

    void _audit(Long uid, Long confId, Boolean pass) {
        JsonObject s = signups.get(uid + ":" + confId);
        if (s == null) throw new IllegalStateException("no sign-up");
        s.addProperty("status", pass ? 1 : 3);
        s.addProperty("utime", tick());
        if (pass) {
            makeTicket(uid, confs.get(confId), s);
            notice(String.valueOf(uid), "TICKET_CREATE", o("conf_id", String.valueOf(confId)));
        } else {
            notice(String.valueOf(uid), "TICKET_CREATE_FAULT", o("conf_id", String.valueOf(confId)));
        }
    }

    Long _lottery(Long confId, Integer seconds) {
        long ia = ++nextId;
        JsonObject g = groupOf(confId);
        lotteries.put(ia, o("start", System.currentTimeMillis() + seconds * 1000L, "end", 0, "conf_id", confId));
        JsonObject entry = o("ia_id", ia, "link", base + "/descript/lottery/" + ia, "group_id", g.get("groupId").getAsString(),
                "conf_id", confId);
        for (String m : checkedIn(confId)) {
            JsonObject msg = msg(m, "TXT", o("message", "手机抽奖"), o("text_type", 3, "text_data", entry.toString()));
            box(m).add(msg);
        }
        return ia;
    }

    void _interMsg(Long confId, String title, String link) {
        for (String m : checkedIn(confId))
            notice(m, "SEND_INTER_MSG", o("data", sceneMessage(confId, title, link).toString()));
    }

    void _removeFromGroup(String groupId, String userId) {
        groups.get(groupId).getAsJsonArray("members").remove(new JsonPrimitive(userId));
    }

    void _dissolveGroup(String groupId) {
        groups.remove(groupId);
    }

    String _state(String kind, String key) {
        JsonElement e;
        switch (kind) {
            case "user": e = users.get(Long.valueOf(key)); break;
            case "signup": e = signups.get(key); break;
            case "friend": e = rels.get(key); break;
            case "questions": e = arr(questions.stream().filter(q -> q.get("conf_id").getAsString().equals(key))); break;
            case "feedbacks": e = arr(feedbacks.stream()); break;
            case "helperMessages": e = arr(helperMessages.stream()); break;
            case "comments": e = arr(comments.stream().filter(q -> q.get("file_id").getAsString().equals(key))); break;
            case "party": e = parties.get(Long.valueOf(key)); break;
            case "cards": e = arr(cards.values().stream().filter(q -> q.get("to").getAsString().equals(key))); break;
            case "tickets": e = arr(tickets.values().stream().filter(q -> q.get("user_id").getAsString().equals(key))); break;
            case "file": e = fileJson(files.get(Long.valueOf(key.split(":")[1])), Long.parseLong(key.split(":")[0])); break;
            case "conference": e = confJson(confs.get(Long.valueOf(key.split(":")[1])), Long.parseLong(key.split(":")[0])); break;
            case "login": {
                String code = String.valueOf(100000 + rnd.nextInt(900000));
                sms.put(key, code);
                e = login(key, code);
                break;
            }
            default: throw new IllegalArgumentException(kind);
        }
        return e == null ? null : e.toString();
    }

    // ------------------------------------------------------------------ seed

    void load() {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json")) {
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("seed.json", e);
        }
        clock = System.currentTimeMillis();
        helper = seed.getAsJsonObject("helper");
        JsonObject h = o("user_id", 10000, "name", str(helper, "name"), "sex", 0, "company_name", "会麦", "title", "小助手",
                "signatrue", str(helper, "signature"), "user_type", 1);
        addUser(h);
        for (JsonElement u : seed.getAsJsonArray("users")) addUser(u.getAsJsonObject());
        for (JsonElement f : seed.getAsJsonArray("friends")) {
            JsonArray p = f.getAsJsonArray();
            befriend(p.get(0).getAsLong(), p.get(1).getAsLong());
        }
        for (JsonElement s : seed.getAsJsonArray("speakers")) speakers.put(s.getAsJsonObject().get("speakerid").getAsLong(), s.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("conferences")) {
            JsonObject c = e.getAsJsonObject();
            long id = c.get("id").getAsLong();
            c.addProperty("start", t0 + c.get("start_h").getAsLong() * 3600000L);
            c.addProperty("end", c.get("start").getAsLong() + c.get("len_h").getAsLong() * 3600000L);
            confs.put(id, c);
            String gid = String.valueOf(300000 + id);
            groups.put(gid, o("groupId", gid, "groupName", str(c, "name"), "owner", HELPER, "members", strs(HELPER),
                    "description", str(c, "name") + "现场群", "conf_id", id));
        }
        for (JsonElement e : seed.getAsJsonArray("signups")) {
            JsonObject s = e.getAsJsonObject();
            long uid = s.get("user_id").getAsLong(), cid = s.get("conf_id").getAsLong();
            JsonObject u = users.get(uid);
            JsonObject rec = signup(uid, cid, 1, o("姓名", str(u, "name"), "手机", str(u, "mobile"), "公司", str(u, "company_name"),
                    "职位", str(u, "title")));
            makeTicket(uid, confs.get(cid), rec);
            if (s.has("checked_in") && s.get("checked_in").getAsBoolean()) checkIn(uid, cid, false);
        }
        for (JsonElement e : seed.getAsJsonArray("files")) files.put(e.getAsJsonObject().get("file_id").getAsLong(), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            addComment(c.get("file_id").getAsLong(), c.get("user_id").getAsLong(), str(c, "comment_msg"));
        }
        for (JsonElement e : seed.getAsJsonArray("videos")) videos.put(e.getAsJsonObject().get("video_id").getAsLong(), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("parties")) {
            JsonObject p = e.getAsJsonObject();
            p.addProperty("stime", t0 + p.get("start_h").getAsLong() * 3600000L);
            p.addProperty("utime", tick());
            parties.put(p.get("party_id").getAsLong(), p);
        }
    }

    static JsonArray strs(String... s) {
        return arr(Arrays.stream(s).map(JsonPrimitive::new));
    }

    static JsonObject copy(JsonObject j) {
        return new JsonParser().parse(j.toString()).getAsJsonObject();
    }

    void addUser(JsonObject u) {
        long id = u.get("user_id").getAsLong();
        u.addProperty("chat_password", "chat-" + Long.toHexString(rnd.nextLong()));
        if (!u.has("avatar_path")) u.addProperty("avatar_path", "/avatar/" + id + ".png");
        for (String k : new String[]{"name", "birthday", "tel", "company_name", "title", "signatrue", "tags", "mobile"})
            if (!u.has(k)) u.addProperty(k, "");
        if (!u.has("sex")) u.addProperty("sex", 0);
        if (!u.has("user_type")) u.addProperty("user_type", 0);
        users.put(id, u);
        if (u.has("wechat")) wechat.put(str(u, "wechat"), id);
        if (id != 10000) {
            rel(id, 10000).addProperty("is_myfriend", 1);
            rel(id, 10000).addProperty("is_hisfriend", 1);
        }
    }

    // ------------------------------------------------------------------ HTTP plumbing

    static final class Req {
        HttpExchange ex;
        String method, path, key;
        String[] seg;
        Map<String, String> p = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        long uid;

        String s(String k) {
            return p.get(k);
        }

        String s(String k, String def) {
            String v = p.get(k);
            return v == null ? def : v;
        }

        long l(String k) {
            String v = p.get(k);
            try {
                return v == null || v.trim().isEmpty() ? 0 : Long.parseLong(v.trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        int i(String k) {
            return (int) l(k);
        }
    }

    static final class Raw {
        int status = 200;
        String type;
        byte[] body;
        Map<String, String> headers = new HashMap<>();
        int pace;

        Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    void handle(HttpExchange ex) {
        inFlight.incrementAndGet();
        try {
            serve(ex);
        } finally {
            lastDone = System.currentTimeMillis();
            inFlight.decrementAndGet();
        }
    }

    void serve(HttpExchange ex) {
        Object out;
        if (offline) {
            ex.close();
            return;
        }
        try {
            Req r = parse(ex);
            synchronized (this) {
                out = route(r);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            Raw raw = new Raw("text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
            raw.status = 500;
            out = raw;
        }
        try {
            Raw raw = out instanceof Raw ? (Raw) out
                    : new Raw("application/json; charset=UTF-8", out.toString().getBytes(StandardCharsets.UTF_8));
            Headers h = ex.getResponseHeaders();
            h.set("Content-Type", raw.type);
            raw.headers.forEach(h::set);
            boolean head = ex.getRequestMethod().equals("HEAD");
            ex.sendResponseHeaders(raw.status, head ? -1 : raw.body.length == 0 ? -1 : raw.body.length);
            for (int i = 0, n = raw.pace > 0 ? 4096 : Math.max(1, raw.body.length); !head && i < raw.body.length; i += n) {
                if (i > 0) Thread.sleep(raw.pace);
                ex.getResponseBody().write(raw.body, i, Math.min(n, raw.body.length - i));
                ex.getResponseBody().flush();
            }
        } catch (Exception e) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    Req parse(HttpExchange ex) throws Exception {
        Req r = new Req();
        r.ex = ex;
        r.method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        while (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
        r.path = path;
        r.seg = path.substring(1).split("/");
        StringBuilder k = new StringBuilder(r.method).append(' ');
        for (String s : r.seg) k.append('/').append(s.matches("\\d+") ? "*" : s);
        r.key = k.toString();
        form(r.p, ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (ct.startsWith("application/x-www-form-urlencoded")) {
            form(r.p, new String(body, StandardCharsets.UTF_8));
        } else if (ct.startsWith("multipart/")) {
            multipart(r, body, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        }
        String token = ex.getRequestHeaders().getFirst("access_token");
        Long uid = token == null ? null : tokens.get(token);
        r.uid = uid == null ? 0 : uid;
        return r;
    }

    static void form(Map<String, String> into, String s) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            String k = eq < 0 ? kv : kv.substring(0, eq), v = eq < 0 ? "" : kv.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    static void multipart(Req r, byte[] body, String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int he = part.indexOf("\r\n\r\n");
            if (he < 0) continue;
            String head = part.substring(0, he);
            String content = part.substring(he + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) r.files.put(name, bytes);
            else r.p.put(name, new String(bytes, StandardCharsets.UTF_8));
        }
    }

    static JsonObject env(String code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("RS_CODE", code);
        o.addProperty("RS_MSG", msg);
        o.add("RS_DATA", data == null ? new JsonObject() : tree(data));
        return o;
    }

    static JsonObject ok(Object data) {
        return env("0", "成功", data);
    }

    static JsonObject err(String code, String msg) {
        return env(code, msg, null);
    }

    static JsonElement tree(Object v) {
        return v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v);
    }

    /** A JSON object from key, value pairs. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], kv[i + 1] == null ? null : tree(kv[i + 1]));
        return o;
    }

    static JsonArray arr(java.util.stream.Stream<? extends JsonElement> s) {
        JsonArray a = new JsonArray();
        s.forEach(a::add);
        return a;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static String fmt(long ms) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(ms));
    }

    long tick() {
        clock = Math.max(clock + 1, System.currentTimeMillis());
        return clock;
    }

    /** Paging by offset: last_id is the number of items already handed out ("" when the end is reached). */
    static <T> List<T> page(List<T> all, String lastId, int num, String[] next) {
        int from = 0;
        try {
            from = lastId == null || lastId.isEmpty() ? 0 : Integer.parseInt(lastId.trim());
        } catch (NumberFormatException e) {
            from = 0;
        }
        if (num <= 0) num = Integer.MAX_VALUE;
        from = Math.min(from, all.size());
        int to = (int) Math.min((long) from + num, all.size());
        next[0] = to < all.size() ? String.valueOf(to) : "";
        return all.subList(from, to);
    }

    // ------------------------------------------------------------------ routes

    Object route(Req r) throws Exception {
        if (r.path.startsWith("/img/share/")) return page(r);
        if (r.path.startsWith("/img/") || r.path.equals("/img")) return image(r);
        if (r.path.startsWith("/descript")) return page(r);
        if (r.path.startsWith("/files/")) return download(r);
        if (r.path.startsWith("/chat/")) return chat(r);
        if (r.key.equals("GET /user/ticketCode/*/*")) return qr(r);
        if (r.key.startsWith("GET /user/send_sms_code/")) {
            String mobile = r.s("user_mobile", "");
            if (!mobile.matches("1\\d{10}")) return err("1", "手机号码格式不正确");
            String code = String.valueOf(100000 + rnd.nextInt(900000));
            sms.put(mobile, code);
            System.out.println("[stub-server] SMS to " + mobile + ": 验证码 " + code);
            return ok(null);
        }
        if (r.key.equals("POST /user/login")) {
            JsonObject info = login(r.s("user_mobile", ""), r.s("sms_code", ""));
            return info == null ? err("1", "验证码错误") : ok(info);
        }
        if (r.key.equals("GET /thethirdplatform/callback/wechat")) {
            String code = r.s("code", "");
            if (code.isEmpty()) return err("1", "微信授权失败");
            // The code sent by the app is used directly as the key of the WeChat account, with no
            // call to WeChat's OAuth service, so the same code logs in the same user every time.
            // With real WeChat sign-in, a server exchanges the code with WeChat for the account's
            // identity, and each code can be used only once. An unknown code here creates a new
            // user tied to that code.
            Long uid = wechat.get(code);
            if (uid == null) {
                uid = newUser("");
                users.get(uid).addProperty("wechat", code);
                wechat.put(code, uid);
            }
            return ok(loginInfo(uid));
        }
        if (r.key.startsWith("PUT /checkin/")) {
            if (r.uid == 0) return err("98", "登录已失效，请重新登录");
            return checkInRoute(r.uid, Long.parseLong(r.seg[1]));
        }
        if (r.uid == 0) return err("98", "登录已失效，请重新登录");
        JsonObject me = users.get(r.uid);
        switch (r.key) {
            // ---- user profile
            case "GET /user/info": return ok(userJson(me));
            case "PUT /user/info":
                for (String k : new String[]{"name", "birthday", "sex", "tel", "company_name", "title"})
                    if (r.s(k) != null) me.addProperty(k, r.s(k));
                me.addProperty("sex", (int) r.l("sex") == 0 ? me.get("sex").getAsInt() : (int) r.l("sex"));
                touchUser(r.uid);
                return ok(userJson(me));
            case "PUT /user/tag": me.addProperty("tags", r.s("tags", "")); touchUser(r.uid); return ok(null);
            case "PUT /user/signatrue": me.addProperty("signatrue", r.s("signatrue", "")); touchUser(r.uid); return ok(null);
            case "POST /user/avatar": {
                if (!r.files.containsKey("myfiles")) return err("1", "请选择头像");
                String path = "/avatar/" + r.uid + "/" + tick() + ".jpg";
                me.addProperty("avatar_path", path);
                touchUser(r.uid);
                return ok(o("avatar_path", path));
            }
            // ---- conferences
            case "GET /conference/list": return confList(r);
            case "GET /conference/collectList":
                return myConfs(r, "collectconf_list", c -> collects.contains(r.uid + ":" + c.get("id").getAsLong()));
            case "GET /conference/joinList":
                return myConfs(r, "joinconf_list", c -> signups.containsKey(r.uid + ":" + c.get("id").getAsLong()));
            case "GET /conference/conference": {
                JsonObject c = confs.get(r.l("conf_id"));
                if (c == null) return err("1", "会议不存在");
                c.addProperty("pv", c.get("pv").getAsInt() + 1);
                return ok(confJson(c, r.uid));
            }
            case "PUT /conference/do_collect":
                for (String id : r.s("conf_id", "").split(",")) {
                    if (id.trim().isEmpty()) continue;
                    if (r.i("is_follow") == 0) collects.add(r.uid + ":" + id.trim());
                    else collects.remove(r.uid + ":" + id.trim());
                }
                return ok(null);
            case "POST /conference/upvote": {
                JsonObject c = confs.get(r.l("conf_id"));
                if (c == null) return err("1", "会议不存在");
                String k = r.uid + ":" + r.l("conf_id");
                boolean changed = r.i("like") == 0 ? likes.add(k) : likes.remove(k);
                if (changed) c.addProperty("upvote", c.get("upvote").getAsInt() + (r.i("like") == 0 ? 1 : -1));
                return ok(o("upvote_num", c.get("upvote").getAsInt()));
            }
            case "GET /seminars": {
                JsonArray a = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("seminars")) {
                    JsonObject s = e.getAsJsonObject();
                    a.add(o("seminar_id", s.get("seminar_id").getAsInt(), "seminar_name", str(s, "seminar_name"),
                            "seminar_poster_uri", str(s, "seminar_poster_uri"), "seminar_link_url", base + "/descript/seminar/" + s.get("seminar_id").getAsInt(),
                            "seminar_stime", fmt(t0 + s.get("start_h").getAsLong() * 3600000L), "seminar_etime", fmt(t0 + s.get("end_h").getAsLong() * 3600000L)));
                }
                return ok(o("seminars", a));
            }
            case "GET /conference/conftradeList": {
                JsonArray a = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("trades")) a.add(tradeJson(e.getAsJsonObject(), me));
                return ok(o("trade_list", a, "update_time", String.valueOf(tick())));
            }
            case "GET /conference/myTradeList": {
                JsonArray a = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("trades")) a.add(tradeJson(e.getAsJsonObject(), me));
                return ok(o("mytrade_list", a, "update_time", String.valueOf(tick())));
            }
            case "POST /conference/subscribe": me.addProperty("trades", "," + r.s("trade_id_list", "") + ","); return ok(null);
            // ---- people
            case "GET /conference/speakerList": {
                JsonObject c = confs.get(r.l("conf_id"));
                return c == null ? err("1", "会议不存在") : ok(o("confSpeakerList", speakerList(c)));
            }
            case "GET /conference/speakerInfo": {
                JsonObject s = speakers.get(r.l("speakerid"));
                return s == null ? err("1", "嘉宾不存在") : ok(speakerJson(s));
            }
            case "GET /conference/attendeeList": return attendees(r, false);
            case "GET /conference/scenesList": return attendees(r, true);
            case "GET /social/common/user": {
                JsonObject u = users.get(r.l("user_id"));
                return u == null ? err("1", "用户不存在") : ok(attendeeJson(u, signups.get(u.get("user_id").getAsLong() + ":" + r.l("conf_id")), r.uid));
            }
            case "GET /social/common/conf": {
                long other = r.l("friend_id");
                JsonArray a = arr(confs.values().stream().filter(c -> signups.containsKey(r.uid + ":" + c.get("id").getAsLong())
                        && signups.containsKey(other + ":" + c.get("id").getAsLong())).map(c -> confJson(c, r.uid)));
                return ok(o("last_id", "", "conference_list", a));
            }
            // ---- sign-up and tickets
            case "GET /conference/orderform_ticket_info": {
                JsonObject c = confs.get(r.l("conf_id"));
                if (c == null) return err("1", "会议不存在");
                JsonArray t = new JsonArray();
                for (JsonElement e : c.getAsJsonArray("tickets")) t.add(ticketType(c, e.getAsJsonObject()));
                boolean complete = !str(me, "name").isEmpty() && !str(me, "company_name").isEmpty() && !str(me, "title").isEmpty();
                return ok(o("custom_order_form", seed.getAsJsonObject("forms").get(str(c, "form")), "ticket_info", t, "is_complete", complete));
            }
            case "PUT /conference/do_dyn_attendee": return signUp(r, me);
            case "GET /user/orders": {
                long since = r.l("update_times");
                JsonArray a = arr(signups.values().stream().filter(s -> s.get("user_id").getAsLong() == r.uid && s.get("utime").getAsLong() > since)
                        .map(this::orderJson));
                return ok(o("orders", a, "update_times", tick()));
            }
            case "GET /user/ticketList": {
                int type = r.i("type");
                long now = System.currentTimeMillis();
                List<JsonObject> l = tickets.values().stream().filter(t -> t.get("user_id").getAsLong() == r.uid).filter(t -> {
                    boolean checked = t.get("checked").getAsBoolean(), over = confs.get(t.get("conf_id").getAsLong()).get("end").getAsLong() < now;
                    return type == 2 ? checked : type == 3 ? !checked && over : !checked && !over;
                }).collect(Collectors.toList());
                String[] next = new String[1];
                JsonArray a = arr(page(l, r.s("last_id"), r.i("list_num"), next).stream().map(t -> ticketJson(t, r.uid)));
                return ok(o("ticket_list", a, "last_id", next[0]));
            }
            case "GET /user/ticketInfo": {
                JsonObject t = tickets.get(r.l("ticket_id"));
                return t == null || t.get("user_id").getAsLong() != r.uid ? err("1", "门票不存在") : ok(ticketJson(t, r.uid));
            }
            case "GET /user/ticketTips": return ok(o("tips", str(seed, "ticket_tips")));
            case "GET /user/tickets/num": {
                long now = System.currentTimeMillis();
                return ok(o("ticket_num", tickets.values().stream().filter(t -> t.get("user_id").getAsLong() == r.uid && !t.get("checked").getAsBoolean()
                        && confs.get(t.get("conf_id").getAsLong()).get("end").getAsLong() >= now).count()));
            }
            // ---- on site
            case "POST /scenes/question_wall": {
                if (r.s("message", "").trim().isEmpty()) return err("1", "请输入问题");
                questions.add(o("conf_id", r.l("conf_id"), "user_id", r.uid, "message", r.s("message"), "anonymous", r.i("anonymous"), "time", tick()));
                return ok(null);
            }
            case "GET /conference/sys_time": {
                JsonObject l = lotteries.get(r.l("ia_id"));
                if (l == null) return err("1", "活动不存在");
                return ok(o("sys_time", (l.get("start").getAsLong() - System.currentTimeMillis()) / 1000, "ia_end", l.get("end").getAsInt()));
            }
            case "GET /social/chatgroups/need_sign": {
                JsonArray a = arr(signups.values().stream().filter(s -> s.get("user_id").getAsLong() == r.uid && s.get("status").getAsInt() == 1
                        && !s.get("checked").getAsBoolean()).map(s -> {
                    JsonObject c = confs.get(s.get("conf_id").getAsLong()), g = groupOf(c.get("id").getAsLong());
                    return o("group_id", str(g, "groupId"), "group_name", str(g, "groupName"), "chatgroup_logo", "/conference/" + c.get("id") + "/logo.png",
                            "conf_id", str(c, "id"), "start_time", c.get("start").getAsLong(), "members_num", g.getAsJsonArray("members").size(),
                            "ticket_id", str(s, "ticket"));
                }));
                return ok(o("chatgroup_list", a));
            }
            case "GET /social/chatgroups/base_infos": {
                JsonArray a = arr(myGroups(r.uid).map(g -> o("GROUP_ID", str(g, "groupId"), "members_num", g.getAsJsonArray("members").size())));
                return ok(o("chatgroups_base_infos", a));
            }
            case "GET /social/chatgroups/*": {
                JsonObject g = groups.get(r.seg[2]);
                return g == null ? err("1", "群组不存在") : ok(o("chatgroup", chatGroupJson(g)));
            }
            // ---- business cards
            case "POST /social/card": return sendCard(r, me);
            case "GET /social/cards": {
                long since = r.l("update_times");
                JsonArray a = arr(cards.values().stream().filter(c -> c.get("to").getAsLong() == r.uid && c.get("utime").getAsLong() > since).map(this::cardJson));
                return ok(o("cards", a, "update_times", tick()));
            }
            case "GET /social/card": {
                JsonObject c = cards.get(r.l("send_id"));
                if (c != null && c.get("to").getAsLong() == r.uid) return ok(cardJson(c));
                JsonObject owner = users.get(r.l("user_id"));
                if (owner == null) return err("1", "名片不存在");
                for (JsonObject k : cards.values())
                    if (k.get("to").getAsLong() == r.uid && k.get("from").getAsLong() == r.l("user_id") && k.get("send_type").getAsInt() == 0) return ok(cardJson(k));
                JsonObject v = cardJson(o("send_id", 0, "from", r.l("user_id"), "to", r.uid, "send_msg", "", "send_mark", "", "send_status", 0,
                        "send_type", 0, "send_source", 1));
                return ok(v);
            }
            case "PUT /social/card": return saveCard(r);
            case "DELETE /social/cards/*": {
                JsonObject c = cards.get(Long.parseLong(r.seg[2]));
                if (c == null || c.get("to").getAsLong() != r.uid) return err("1", "名片不存在");
                c.addProperty("send_type", 1);
                c.addProperty("utime", tick());
                return ok(null);
            }
            // ---- friends
            case "GET /social/list_friend": {
                String since = r.s("update_time");
                long s = since == null || since.isEmpty() ? -1 : Long.parseLong(since);
                JsonArray a = arr(rels.entrySet().stream().filter(e -> e.getKey().startsWith(r.uid + ":")).filter(e -> s < 0
                        ? e.getValue().get("is_myfriend").getAsInt() == 1 : e.getValue().get("utime").getAsLong() > s)
                        .map(e -> friendJson(users.get(Long.valueOf(e.getKey().split(":")[1])), e.getValue())));
                JsonArray g = arr(myGroups(r.uid).map(this::chatGroupJson));
                return ok(o("update_time", String.valueOf(tick()), "last_id", "", "friend_list", a, "chatgroup_list", g));
            }
            case "PUT /social/add_friend": return addFriend(r, me);
            case "PUT /social/agree_friend": return agreeFriend(r, me);
            case "PUT /social/del_friend": {
                long other = r.l("user_id");
                if (!users.containsKey(other)) return err("1", "用户不存在");
                JsonObject mine = rel(r.uid, other), his = rel(other, r.uid);
                mine.addProperty("is_myfriend", 0);
                mine.addProperty("utime", tick());
                if (his.get("is_myfriend").getAsInt() == 1) his.addProperty("is_myfriend", 2);
                his.addProperty("is_hisfriend", 0);
                his.addProperty("utime", tick());
                notice(String.valueOf(other), "DELETE_FRIEND", o("data", friendJson(me, his).toString()));
                return ok(null);
            }
            // ---- data files
            case "GET /interaction/files": {
                String type = r.s("type", "0");
                List<JsonObject> l = files.values().stream().filter(f -> !"1".equals(type) || f.get("conf_id").getAsLong() == r.l("conf_id"))
                        .collect(Collectors.toList());
                String[] next = new String[1];
                JsonArray a = arr(page(l, r.s("last_id"), r.i("list_num"), next).stream().map(f -> fileJson(f, r.uid)));
                return ok(o("last_id", next[0], "file_list", a));
            }
            case "GET /interaction/files/*": {
                JsonObject f = files.get(Long.parseLong(r.seg[2]));
                return f == null ? err("1", "资料不存在") : ok(fileJson(f, r.uid));
            }
            case "POST /interaction/mark": {
                if (!files.containsKey(r.l("mark_value"))) return err("1", "资料不存在");
                String k = r.uid + ":" + r.l("mark_value") + ":" + r.i("mark_type");
                if (r.i("mark_enable") == 1) marks.add(k);
                else marks.remove(k);
                return ok(null);
            }
            case "GET /interaction/comment": {
                List<JsonObject> l = comments.stream().filter(c -> c.get("file_id").getAsLong() == r.l("comment_value")).collect(Collectors.toList());
                Collections.reverse(l);
                String[] next = new String[1];
                JsonArray a = arr(page(l, r.s("last_id"), r.i("list_num"), next).stream().map(this::commentJson));
                return ok(o("last_id", next[0], "comment_list", a));
            }
            case "POST /interaction/comment": {
                if (!files.containsKey(r.l("comment_value"))) return err("1", "资料不存在");
                if (r.s("comment_msg", "").trim().isEmpty()) return err("1", "评论不能为空");
                return ok(commentJson(addComment(r.l("comment_value"), r.uid, r.s("comment_msg"))));
            }
            // ---- parties
            case "GET /social/parties": {
                long cursor = r.l("update_times");
                int type = r.i("type");
                List<JsonObject> l = parties.values().stream().filter(p -> type == 1 ? members(p).contains(r.uid) && p.get("user_id").getAsLong() != r.uid
                        : p.get("user_id").getAsLong() == r.uid).filter(p -> cursor <= 0 || p.get("utime").getAsLong() < cursor)
                        .sorted((a, b) -> Long.compare(b.get("utime").getAsLong(), a.get("utime").getAsLong())).collect(Collectors.toList());
                int num = r.i("list_num") <= 0 ? l.size() : Math.min(r.i("list_num"), l.size());
                l = l.subList(0, num);
                return ok(o("parties", arr(l.stream().map(p -> partyJson(p, r.uid))), "update_times", l.isEmpty() ? cursor : l.get(num - 1).get("utime").getAsLong()));
            }
            case "GET /social/parties/*": {
                JsonObject p = parties.get(Long.parseLong(r.seg[2]));
                return p == null ? err("1", "会一会不存在") : ok(partyJson(p, r.uid));
            }
            case "GET /social/parties/*/users": {
                JsonObject p = parties.get(Long.parseLong(r.seg[2]));
                if (p == null) return err("1", "会一会不存在");
                JsonArray a = arr(members(p).stream().map(id -> {
                    JsonObject u = userJson(users.get(id));
                    u.addProperty("is_myfriend", rel(r.uid, id).get("is_myfriend").getAsInt() == 1 ? 1 : 0);
                    return u;
                }));
                return ok(o("user_list", a, "update_times", tick()));
            }
            case "POST /social/parties/*/sign": {
                JsonObject p = parties.get(Long.parseLong(r.seg[2]));
                if (p == null) return err("1", "会一会不存在");
                if (members(p).contains(r.uid)) return err("1", "你已经参加了");
                if (members(p).size() >= p.get("party_num").getAsInt()) return err("1", "人数已满");
                p.getAsJsonArray("members").add(new JsonPrimitive(r.uid));
                p.addProperty("utime", tick());
                return ok(null);
            }
            case "POST /social/parties/*": return publishParty(r);
            // ---- helper, feedback, video
            case "GET /user/helper":
                return ok(o("name", str(helper, "name"), "signature", str(helper, "signature"), "introduce", str(helper, "introduce"),
                        "contact", helper.get("contact"), "user_id", 10000, "avatar_path", "/avatar/10000.png"));
            case "POST /social/helper/message": helperMessages.add(o("user_id", r.uid, "message_msg", r.s("message_msg", ""))); return ok(null);
            case "GET /user/feedback/defaultOptions": return ok(o("feedback_options", seed.get("feedback_options")));
            case "POST /user/feedback/submit": {
                if (r.s("commentMsg", "").trim().isEmpty()) return err("1", "请输入反馈内容");
                feedbacks.add(o("user_id", r.uid, "commentMsg", r.s("commentMsg")));
                return ok(null);
            }
            case "GET /video": {
                String[] next = new String[1];
                JsonArray a = arr(page(new ArrayList<>(videos.values()), r.s("last_id"), r.i("list_num"), next).stream().map(v -> o(
                        "video_id", v.get("video_id"), "video_source", v.get("video_source"), "video_name", v.get("video_name"),
                        "video_ctime", fmt(t0 - 86400000L), "video_uri", base + "/descript/video/" + v.get("video_id"),
                        "video_cover", "/video/" + v.get("video_id") + ".png", "video_stime", fmt(t0 + v.get("start_h").getAsLong() * 3600000L),
                        "video_etime", fmt(t0 + v.get("end_h").getAsLong() * 3600000L))));
                return ok(o("last_id", next[0], "videos", a));
            }
            default:
                Raw raw = new Raw("application/json; charset=UTF-8", err("404", "no route " + r.key).toString().getBytes(StandardCharsets.UTF_8));
                raw.status = 404;
                return raw;
        }
    }

    // ------------------------------------------------------------------ login and users

    JsonObject login(String mobile, String code) {
        String want = sms.get(mobile);
        if (want == null || !want.equals(code.trim())) return null;
        sms.remove(mobile);
        Long uid = null;
        for (JsonObject u : users.values()) if (mobile.equals(str(u, "mobile"))) uid = u.get("user_id").getAsLong();
        if (uid == null) uid = newUser(mobile);
        JsonObject info = loginInfo(uid);
        info.addProperty("mobile", mobile);
        return info;
    }

    long newUser(String mobile) {
        long id = users.keySet().stream().mapToLong(Long::longValue).max().orElse(10000) + 1;
        addUser(o("user_id", id, "mobile", mobile, "tel", mobile));
        return id;
    }

    JsonObject loginInfo(long uid) {
        JsonObject u = users.get(uid);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, uid);
        boolean isNew = str(u, "name").isEmpty();
        return o("access_token", token, "user_id", uid, "rong_token", str(u, "chat_password"), "is_new", isNew, "mobile", str(u, "mobile"));
    }

    JsonObject userJson(JsonObject u) {
        JsonObject j = new JsonObject();
        for (String k : new String[]{"user_id", "name", "avatar_path", "sex", "birthday", "tel", "company_name", "title", "signatrue", "tags", "mobile", "user_type"})
            j.add(k, u.get(k));
        return j;
    }

    void touchUser(long uid) {
        // friends see the new profile on their next delta sync
        for (Map.Entry<String, JsonObject> e : rels.entrySet())
            if (e.getKey().endsWith(":" + uid) && e.getValue().get("is_myfriend").getAsInt() == 1) e.getValue().addProperty("utime", tick());
    }

    JsonObject tradeJson(JsonObject t, JsonObject me) {
        boolean sub = str(me, "trades").contains("," + t.get("tradeId").getAsLong() + ",");
        return o("tradeId", t.get("tradeId"), "tradeName", t.get("tradeName"), "isSubscribe", sub ? 1 : 0, "pattern", 1);
    }

    // ------------------------------------------------------------------ conferences

    JsonObject confJson(JsonObject c, long uid) {
        long id = c.get("id").getAsLong(), now = System.currentTimeMillis();
        JsonObject s = signups.get(uid + ":" + id), city = city(str(c, "city"));
        int attend = attendCount(id);
        String start = fmt(c.get("start").getAsLong()), end = fmt(c.get("end").getAsLong());
        String trade = "";
        for (JsonElement t : seed.getAsJsonArray("trades"))
            if (t.getAsJsonObject().get("tradeId").getAsLong() == c.get("trade").getAsLong()) trade = str(t.getAsJsonObject(), "tradeName");
        JsonArray sp = speakerList(c);
        return o("confId", id, "conf_id", id, "confName", str(c, "name"), "conf_name", str(c, "name"), "conference_name", str(c, "type"),
                "conf_location", city.get("lng").getAsString() + "," + city.get("lat").getAsString(), "logo_path", "/conference/" + id + "/logo.png",
                "conduct_city", str(c, "city"), "fullAddress", str(c, "city") + str(c, "address"), "full_address", str(c, "city") + str(c, "address"),
                "startTime", start, "start_time", start, "endTime", end, "end_time", end, "attend_count", attend, "attend_max", c.get("attend_max"),
                "speakerCount", sp.size(), "speaker_list", sp, "user_follow", collects.contains(uid + ":" + id) ? 1 : 0,
                "upvote_num", c.get("upvote"), "is_upvote", likes.contains(uid + ":" + id) ? 1 : 0, "share_uri", "/share/" + id,
                "is_sign", s != null && s.get("checked").getAsBoolean() ? 1 : 0, "groupid", str(groupOf(id), "groupId"),
                "ticket_id", s == null ? 0 : s.get("ticket").getAsLong(), "user_attend", s == null ? 0 : s.get("status").getAsInt(),
                "charge", c.has("charge") ? c.get("charge").getAsInt() : 0, "is_full", attend >= c.get("attend_max").getAsInt(),
                "is_end", c.get("end").getAsLong() < now, "mobile", str(c, "phone"), "tags", trade + " " + str(c, "city"),
                "descript", "conference/" + id, "trade_name", trade, "sponsor_logo", "/sponsor/" + id + ".png", "sponsor_name", str(c, "sponsor"),
                "conf_pv_count", c.get("pv"));
    }

    JsonObject city(String name) {
        for (JsonElement e : seed.getAsJsonArray("cities")) if (str(e.getAsJsonObject(), "name").equals(name)) return e.getAsJsonObject();
        return seed.getAsJsonArray("cities").get(0).getAsJsonObject();
    }

    int attendCount(long confId) {
        return (int) signups.values().stream().filter(s -> s.get("conf_id").getAsLong() == confId && s.get("status").getAsInt() == 1).count();
    }

    JsonArray speakerList(JsonObject c) {
        return arr(Arrays.stream(GSON.fromJson(c.get("speakers"), long[].class)).mapToObj(id -> speakerJson(speakers.get(id))));
    }

    JsonObject speakerJson(JsonObject s) {
        JsonObject j = copy(s);
        j.addProperty("name", str(s, "speakername"));
        j.addProperty("avatar_path", "/speaker/" + s.get("speakerid").getAsLong() + ".png");
        return j;
    }

    Object confList(Req r) {
        long now = System.currentTimeMillis();
        int pattern = r.i("pattern");
        long trade = r.l("trade_id"), seminar = r.l("seminar_id");
        String loc = r.s("location", "");
        Comparator<JsonObject> byStart = Comparator.comparingLong(c -> c.get("start").getAsLong());
        List<JsonObject> l = confs.values().stream()
                .filter(c -> pattern == 9 ? c.get("end").getAsLong() < now : pattern == 3 || c.get("end").getAsLong() >= now)
                .filter(c -> seminar == 0 || (c.has("seminar") && c.get("seminar").getAsLong() == seminar))
                .filter(c -> trade == 0 || c.get("trade").getAsLong() == trade)
                .filter(c -> loc.isEmpty() || str(c, "city").equals(nearestCity(loc)))
                .sorted(pattern == 2 ? Comparator.comparingInt((JsonObject c) -> -c.get("pv").getAsInt()) : pattern == 9 ? byStart.reversed() : byStart)
                .collect(Collectors.toList());
        String[] next = new String[1];
        JsonArray a = arr(page(l, r.s("last_id"), r.i("list_num"), next).stream().map(c -> confJson(c, r.uid)));
        return ok(o("last_id", next[0], "conference_list", a));
    }

    String nearestCity(String loc) {
        String[] p = loc.split(",");
        try {
            double lng = Double.parseDouble(p[0]), lat = Double.parseDouble(p[1]);
            String best = "";
            double d = Double.MAX_VALUE;
            for (JsonElement e : seed.getAsJsonArray("cities")) {
                JsonObject c = e.getAsJsonObject();
                double dd = Math.hypot(c.get("lng").getAsDouble() - lng, c.get("lat").getAsDouble() - lat);
                if (dd < d) {
                    d = dd;
                    best = str(c, "name");
                }
            }
            return d > 1.0 ? "-" : best;
        } catch (RuntimeException e) {
            return "";
        }
    }

    Object myConfs(Req r, String key, Predicate<JsonObject> mine) {
        long now = System.currentTimeMillis();
        boolean over = r.i("is_over") == 1;
        List<JsonObject> l = confs.values().stream().filter(mine).filter(c -> (c.get("end").getAsLong() < now) == over).collect(Collectors.toList());
        String[] next = new String[1];
        JsonArray a = arr(page(l, r.s("last_id"), r.i("list_num"), next).stream().map(c -> confJson(c, r.uid)));
        return ok(o("last_id", next[0], key, a));
    }

    Object attendees(Req r, boolean onlyCheckedIn) {
        long cid = r.l("conf_id");
        List<JsonObject> l = signups.values().stream().filter(s -> s.get("conf_id").getAsLong() == cid && s.get("status").getAsInt() == 1
                && (!onlyCheckedIn || s.get("checked").getAsBoolean())).collect(Collectors.toList());
        String[] next = new String[1];
        JsonArray a = arr(page(l, r.s("last_id"), (int) Math.max(r.l("list_num"), 0), next).stream()
                .map(s -> attendeeJson(users.get(s.get("user_id").getAsLong()), s, r.uid)));
        return ok(o("attendee_list", a, "last_id", next[0], "attendee_count", String.valueOf(l.size())));
    }

    JsonObject attendeeJson(JsonObject u, JsonObject signup, long viewer) {
        JsonObject f = signup == null ? new JsonObject() : signup.getAsJsonObject("form");
        long id = u.get("user_id").getAsLong();
        return o("user_id", String.valueOf(id), "name", str(u, "name"), "order_name", str(f, "姓名"), "order_title", str(f, "职位"),
                "order_company_name", str(f, "公司"), "avatar_path", str(u, "avatar_path"), "is_myfriend", rel(viewer, id).get("is_myfriend").getAsInt() == 1,
                "user_type", u.get("user_type").getAsInt(), "sex", u.get("sex").getAsInt(),
                "company_name", str(u, "company_name"), "title", str(u, "title"), "mobile", str(u, "mobile"), "signatrue", str(u, "signatrue"));
    }

    // ------------------------------------------------------------------ sign-up, tickets, check-in

    JsonObject ticketType(JsonObject c, JsonObject t) {
        JsonObject j = copy(t);
        long sold = tickets.values().stream().filter(k -> k.get("type").getAsLong() == t.get("ticket_id").getAsLong()).count();
        j.addProperty("ticket_left", Math.max(0, t.get("ticket_num").getAsInt() - sold));
        if (!j.has("ticket_audit")) j.addProperty("ticket_audit", 0);
        return j;
    }

    JsonObject signup(long uid, long cid, int status, JsonObject form) {
        JsonObject s = o("user_id", uid, "conf_id", cid, "status", status, "form", form, "checked", false, "ticket", 0, "utime", tick());
        signups.put(uid + ":" + cid, s);
        return s;
    }

    void makeTicket(long uid, JsonObject c, JsonObject s) {
        long id = ++nextId;
        JsonObject type = c.getAsJsonArray("tickets").get(0).getAsJsonObject();
        for (JsonElement e : c.getAsJsonArray("tickets"))
            if (s.has("ticket_type") && e.getAsJsonObject().get("ticket_id").getAsLong() == s.get("ticket_type").getAsLong()) type = e.getAsJsonObject();
        tickets.put(id, o("ticket_id", id, "type", type.get("ticket_id"), "conf_id", c.get("id"), "user_id", uid,
                "ticket_no", "HM" + c.get("id").getAsLong() + String.format("%06d", id % 1000000), "create_time", fmt(System.currentTimeMillis()), "checked", false));
        s.addProperty("ticket", id);
        s.addProperty("utime", tick());
    }

    Object signUp(Req r, JsonObject me) {
        JsonObject c = confs.get(r.l("conf_id"));
        if (c == null) return err("8", "系统错误");
        if (c.has("cancelled") && c.get("cancelled").getAsBoolean()) return err("7", "主办方已取消会议");
        if ((c.has("closed") && c.get("closed").getAsBoolean()) || c.get("end").getAsLong() < System.currentTimeMillis()) return err("5", "报名已结束");
        JsonObject old = signups.get(r.uid + ":" + c.get("id").getAsLong());
        if (old != null && old.get("status").getAsInt() != 3) return err("3", "您已报名");
        JsonObject type = null;
        for (JsonElement e : c.getAsJsonArray("tickets"))
            if (e.getAsJsonObject().get("ticket_id").getAsLong() == r.l("ticket_id")) type = ticketType(c, e.getAsJsonObject());
        if (type == null) return err("8", "系统错误");
        if (attendCount(c.get("id").getAsLong()) >= c.get("attend_max").getAsInt() || type.get("ticket_left").getAsInt() <= 0) return err("4", "名额已满");
        JsonObject form = new JsonObject();
        for (JsonElement e : seed.getAsJsonObject("forms").getAsJsonArray(str(c, "form"))) {
            JsonObject d = e.getAsJsonObject();
            String v = r.s(str(d, "dynprop_index"), "").trim();
            if (v.isEmpty() && d.get("dynprop_req").getAsInt() == 1) return err("6", "请填写" + str(d, "dynprop_name"));
            if (!v.isEmpty() && d.get("dynprop_type").getAsInt() == 5 && !v.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) return err("311", "邮箱格式错误");
            form.addProperty(str(d, "dynprop_index"), v);
        }
        for (JsonElement e : seed.getAsJsonObject("forms").getAsJsonArray(str(c, "form"))) {
            JsonObject d = e.getAsJsonObject();
            String v = str(form, str(d, "dynprop_index"));
            int t = d.get("dynprop_type").getAsInt();
            String k = t == 1 ? "name" : t == 2 ? "tel" : t == 3 ? "company_name" : t == 4 ? "title" : null;
            if (Boolean.parseBoolean(r.s("is_sync", "false")) && !v.isEmpty() && k != null) me.addProperty(k, v);
        }
        boolean audit = type.get("ticket_audit").getAsInt() == 1;
        JsonObject s = signup(r.uid, c.get("id").getAsLong(), audit ? 2 : 1, form);
        s.addProperty("ticket_type", type.get("ticket_id").getAsLong());
        if (audit) return err("313", "报名已提交，等待主办方审核");
        makeTicket(r.uid, c, s);
        notice(String.valueOf(r.uid), "TICKET_CREATE", o("conf_id", String.valueOf(c.get("id").getAsLong())));
        return ok(userJson(me));
    }

    JsonObject orderJson(JsonObject s) {
        JsonObject f = s.getAsJsonObject("form");
        long uid = s.get("user_id").getAsLong();
        return o("conf_id", s.get("conf_id"), "name", str(f, "姓名"), "company_name", str(f, "公司"), "title", str(f, "职位"),
                "mobile", str(f, "手机"), "user_type", users.get(uid).get("user_type"), "status", s.get("status"));
    }

    JsonObject ticketJson(JsonObject t, long uid) {
        JsonObject c = confs.get(t.get("conf_id").getAsLong()), s = signups.get(uid + ":" + c.get("id").getAsLong()), type = null;
        for (JsonElement e : c.getAsJsonArray("tickets"))
            if (e.getAsJsonObject().get("ticket_id").getAsLong() == t.get("type").getAsLong()) type = ticketType(c, e.getAsJsonObject());
        JsonObject f = s == null ? new JsonObject() : s.getAsJsonObject("form"), u = users.get(uid);
        JsonObject card = o("card_id", uid, "name", str(f, "姓名").isEmpty() ? str(u, "name") : str(f, "姓名"), "avatar_path", str(u, "avatar_path"),
                "company_position", str(f, "职位").isEmpty() ? str(u, "title") : str(f, "职位"),
                "company_name", str(f, "公司").isEmpty() ? str(u, "company_name") : str(f, "公司"), "contact_mobile", str(f, "手机"), "contact_email", str(f, "邮箱"));
        return o("ticket_id", t.get("ticket_id"), "ticket_type", type.get("ticket_type"), "price", type.get("price"), "ticket_name", type.get("ticket_name"),
                "ticket_num", 1, "ticket_left", type.get("ticket_left"), "create_time", t.get("create_time"), "card_info", card,
                "conf_info", confJson(c, uid), "ticket_audit", type.get("ticket_audit"), "ticket_no", t.get("ticket_no"), "is_sign", t.get("checked").getAsBoolean() ? 1 : 0);
    }

    Object qr(Req r) throws Exception {
        JsonObject t = tickets.get(Long.parseLong(r.seg[2]));
        if (t == null) {
            Raw raw = new Raw("text/plain", "no ticket".getBytes(StandardCharsets.UTF_8));
            raw.status = 404;
            return raw;
        }
        return new Raw("image/png", qrPng(str(t, "ticket_no"), Integer.parseInt(r.seg[3])));
    }

    /** Back to the seed: every user, token, sign-up, message... made since start is dropped; the network is back to normal. */
    public static void reset() {
        api("reset");
    }

    void _reset() throws IllegalAccessException {
        for (java.lang.reflect.Field f : StubServer.class.getDeclaredFields()) {
            if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) continue;
            Object v = f.get(this);
            if (v instanceof Map) ((Map<?, ?>) v).clear();
            if (v instanceof Collection) ((Collection<?>) v).clear();
        }
        nextId = 100000;
        pace = 0;
        offline = false;
        load();
    }

    /** A PNG of the QR code of this text. */
    static byte[] qrPng(String text, int size) {
        try {
            size = Math.max(21, Math.min(2000, size));
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++)
                for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            return png(img).body;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    Object checkInRoute(long uid, long cid) {
        JsonObject s = signups.get(uid + ":" + cid);
        if (!confs.containsKey(cid) || s == null || s.get("status").getAsInt() != 1) return err("1", "您未报名该会议");
        if (s.get("checked").getAsBoolean()) return err("2", "您已签到");
        checkIn(uid, cid, true);
        return ok(null);
    }

    void checkIn(long uid, long cid, boolean tell) {
        JsonObject s = signups.get(uid + ":" + cid);
        s.addProperty("checked", true);
        s.addProperty("utime", tick());
        JsonObject t = tickets.get(s.get("ticket").getAsLong());
        if (t != null) t.addProperty("checked", true);
        JsonObject g = groupOf(cid);
        JsonPrimitive me = new JsonPrimitive(String.valueOf(uid));
        if (!g.getAsJsonArray("members").contains(me)) g.getAsJsonArray("members").add(me);
        if (tell) notice(String.valueOf(uid), "ADD_CHATGROUP", o("data", chatGroupJson(g).toString(), "conf_id", String.valueOf(cid)));
    }

    List<String> checkedIn(long cid) {
        return signups.values().stream().filter(s -> s.get("conf_id").getAsLong() == cid && s.get("checked").getAsBoolean())
                .map(s -> s.get("user_id").getAsString()).collect(Collectors.toList());
    }

    JsonObject groupOf(long cid) {
        return groups.get(String.valueOf(300000 + cid));
    }

    java.util.stream.Stream<JsonObject> myGroups(long uid) {
        JsonPrimitive me = new JsonPrimitive(String.valueOf(uid));
        return groups.values().stream().filter(g -> g.getAsJsonArray("members").contains(me));
    }

    JsonObject chatGroupJson(JsonObject g) {
        long cid = g.get("conf_id").getAsLong();
        JsonObject c = confs.get(cid);
        return o("groupid", str(g, "groupId"), "members_num", g.getAsJsonArray("members").size(), "chatgroup_logo", "/conference/" + cid + "/logo.png",
                "group_name", str(g, "groupName"), "group_public", true, "createtime", fmt(t0), "sponsor_name", str(c, "sponsor"),
                "owner", Long.parseLong(str(g, "owner")), "scene_id", cid, "conf_id", cid, "group_desc", str(g, "description"),
                "start_time", c == null ? "" : fmt(c.get("start").getAsLong()));
    }

    JsonObject sceneMessage(long confId, String title, String link) {
        JsonObject c = confs.get(confId);
        return o("conf_id", confId, "title", title, "descript", title, "sponsor_name", str(c, "sponsor"), "sponsor_logo", "/sponsor/" + confId + ".png",
                "logo_uri", "/conference/" + confId + "/logo.png", "link_uri", link, "user_name", str(c, "sponsor"), "scene_id", confId, "conf_name", str(c, "name"));
    }

    // ------------------------------------------------------------------ cards

    Object sendCard(Req r, JsonObject me) {
        long to = r.l("send_user_id");
        if (!users.containsKey(to) || to == r.uid) return err("1", "用户不存在");
        long id = ++nextId;
        JsonObject c = o("send_id", id, "from", r.uid, "to", to, "send_msg", r.s("send_msg", ""), "send_mark", "", "send_status", 0,
                "send_type", 0, "send_source", 2, "utime", tick());
        cards.put(id, c);
        JsonObject data = o("send_msg", str(c, "send_msg"), "user_id", r.uid, "name", str(me, "name"), "avatar_path", str(me, "avatar_path"),
                "send_id", id, "company_name", str(me, "company_name"), "title", str(me, "title"), "tel", str(me, "tel"),
                "send_utime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        notice(String.valueOf(to), "CARD_SEND", o("data", data.toString()));
        return ok(o("send_id", id));
    }

    Object saveCard(Req r) {
        JsonObject c = cards.get(r.l("send_id"));
        if (c == null || c.get("to").getAsLong() != r.uid) {
            long owner = r.l("user_id");
            if (!users.containsKey(owner)) return err("1", "名片不存在");
            c = null;
            for (JsonObject k : cards.values())
                if (k.get("to").getAsLong() == r.uid && k.get("from").getAsLong() == owner && k.get("send_type").getAsInt() == 0) c = k;
            if (c == null) {
                long id = ++nextId;
                c = o("send_id", id, "from", owner, "to", r.uid, "send_msg", "", "send_mark", "", "send_status", 0, "send_type", 0,
                        "send_source", r.i("send_source"));
                cards.put(id, c);
            }
        }
        if (!r.s("send_mark", "").isEmpty()) c.addProperty("send_mark", r.s("send_mark"));
        c.addProperty("send_status", 1);
        c.addProperty("send_type", 0);
        c.addProperty("utime", tick());
        return ok(o("send_id", c.get("send_id").getAsLong()));
    }

    JsonObject cardJson(JsonObject c) {
        JsonObject u = users.get(c.get("from").getAsLong());
        return o("send_id", c.get("send_id"), "send_msg", c.get("send_msg"), "send_mark", c.get("send_mark"), "user_id", c.get("from"),
                "name", str(u, "name"), "avatar_path", str(u, "avatar_path"), "send_status", c.get("send_status"), "send_source", c.get("send_source"),
                "send_type", c.get("send_type"), "company_name", str(u, "company_name"), "title", str(u, "title"), "tel", str(u, "tel"));
    }

    // ------------------------------------------------------------------ friends

    JsonObject rel(long a, long b) {
        return rels.computeIfAbsent(a + ":" + b, k -> o("is_myfriend", 0, "is_hisfriend", 0, "utime", 0));
    }

    void befriend(long a, long b) {
        for (long[] p : new long[][]{{a, b}, {b, a}}) {
            JsonObject r = rel(p[0], p[1]);
            r.addProperty("is_myfriend", 1);
            r.addProperty("is_hisfriend", 1);
            r.addProperty("utime", tick());
        }
    }

    JsonObject friendJson(JsonObject u, JsonObject rel) {
        long id = u.get("user_id").getAsLong();
        return o("friend_id", id, "friend_name", str(u, "name"), "avatar_path", str(u, "avatar_path"), "friend_sex", u.get("sex").getAsInt(),
                "signatrue", str(u, "signatrue"), "companyName", str(u, "company_name"), "companyPosition", str(u, "title"), "tags", str(u, "tags"),
                "msg", "", "is_myfriend", rel.get("is_myfriend").getAsInt(), "is_hisfriend", rel.get("is_hisfriend").getAsInt(),
                "friend_type", u.get("user_type").getAsInt() == 1 ? 1 : 0);
    }

    Object addFriend(Req r, JsonObject me) {
        long other = r.l("id_num");
        JsonObject u = users.get(other);
        if (u == null || other == r.uid) return err("1", "用户不存在");
        if (rel(r.uid, other).get("is_myfriend").getAsInt() == 1) return err("3", "你们已经是好友");
        if (requests.containsKey(r.uid + ":" + other)) return err("2", "添加好友请求已发送");
        requests.put(r.uid + ":" + other, r.s("validmsg", ""));
        JsonObject data = o("friend_id", r.uid, "friend_name", str(me, "name"), "avatar_path", str(me, "avatar_path"), "friend_sex", me.get("sex").getAsInt());
        notice(String.valueOf(other), "FRIEND_REQUEST", o("data", data.toString(), "msg", r.s("validmsg", "")));
        return ok(null);
    }

    Object agreeFriend(Req r, JsonObject me) {
        long other = r.l("user_id");
        if (requests.remove(other + ":" + r.uid) == null) return err("1", "好友请求不存在");
        befriend(r.uid, other);
        String addedby = String.valueOf(other);
        notice(addedby, "AGREE_FRIEND_REQUEST", o("addedby", addedby, "data", friendJson(me, rel(other, r.uid)).toString()));
        notice(String.valueOf(r.uid), "AGREE_FRIEND_REQUEST", o("addedby", addedby, "data", friendJson(users.get(other), rel(r.uid, other)).toString()));
        return ok(null);
    }

    // ------------------------------------------------------------------ data files and comments

    JsonObject fileJson(JsonObject f, long uid) {
        long id = f.get("file_id").getAsLong(), cid = f.get("conf_id").getAsLong();
        int power = f.get("file_power").getAsInt();
        boolean shared = marks.contains(uid + ":" + id + ":0");
        JsonObject s = signups.get(uid + ":" + cid);
        int status = power == 2 ? 0 : power == 3 ? (shared ? 0 : 1) : power == 1 && s != null && s.get("checked").getAsBoolean() ? 0 : 2;
        JsonArray pv = new JsonArray();
        for (int i = 1; i <= f.get("pages").getAsInt(); i++) pv.add(new JsonPrimitive("/data/" + id + "/" + i + ".png"));
        return o("file_id", id, "confbean_cost", 0, "file_ctime", fmt(t0 - 86400000L), "file_fsize", f.get("file_fsize"), "file_power", power,
                "file_power_status", status, "stat_share_count", count(id, 0), "stat_download_count", f.has("downloads") ? f.get("downloads").getAsInt() : 0,
                "stat_like_count", count(id, 2), "stat_collect_count", count(id, 3),
                "stat_comment_count", comments.stream().filter(c -> c.get("file_id").getAsLong() == id).count(),
                "stat_share", status == 0 ? 1 : 0, "stat_like", marks.contains(uid + ":" + id + ":2") ? 1 : 0,
                "stat_collect", marks.contains(uid + ":" + id + ":3") ? 1 : 0, "file_preview_state", 1, "file_preview", pv,
                "file_name", str(f, "file_name"), "file_src", base + "/files/" + id + "." + str(f, "file_suffix"), "file_suffix", str(f, "file_suffix"),
                "conf_id", cid, "conf_name", str(confs.get(cid), "name"), "file_share_url", base + "/descript/file/" + id,
                "qiniu_host", base + "/img", "file_share_logo_url", "/data/" + id + "/logo.png");
    }

    long count(long fileId, int type) {
        return marks.stream().filter(m -> m.endsWith(":" + fileId + ":" + type)).count();
    }

    JsonObject addComment(long fileId, long uid, String msg) {
        JsonObject c = o("comment_id", ++nextId, "file_id", fileId, "user_id", uid, "comment_msg", msg,
                "comment_utime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        comments.add(c);
        return c;
    }

    JsonObject commentJson(JsonObject c) {
        JsonObject u = users.get(c.get("user_id").getAsLong());
        return o("comment_id", c.get("comment_id"), "comment_msg", c.get("comment_msg"), "comment_pid", 0, "stat_like_count", 0, "stat_like", 0,
                "user_id", c.get("user_id"), "user_avater", str(u, "avatar_path"), "comment_utime", c.get("comment_utime"), "user_name", str(u, "name"));
    }

    Object download(Req r) {
        String name = r.seg[1];
        JsonObject f = files.get(Long.parseLong(name.replaceAll("\\..*", "")));
        if (f == null) {
            Raw raw = new Raw("text/plain", new byte[0]);
            raw.status = 404;
            return raw;
        }
        // The file content is made up: the file's name followed by a space, repeated until
        // file_fsize bytes are filled. For example, the name "a.pdf" gives "a.pdf a.pdf a…". A
        // real file host sends the stored document instead.
        int size = f.get("file_fsize").getAsInt();
        byte[] all = new byte[size];
        byte[] text = (str(f, "file_name") + " ").getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < size; i++) all[i] = text[i % text.length];
        String range = r.ex.getRequestHeaders().getFirst("Range");
        Raw raw;
        if (range != null && range.matches("bytes=\\d*-\\d*")) {
            String[] p = range.substring(6).split("-", -1);
            int from = p[0].isEmpty() ? size - Integer.parseInt(p[1]) : Integer.parseInt(p[0]);
            int to = p[0].isEmpty() || p[1].isEmpty() ? size - 1 : Math.min(size - 1, Integer.parseInt(p[1]));
            if (from >= size || from > to) {
                raw = new Raw("application/octet-stream", new byte[0]);
                raw.status = 416;
                raw.headers.put("Content-Range", "bytes */" + size);
                return raw;
            }
            raw = new Raw("application/octet-stream", Arrays.copyOfRange(all, from, to + 1));
            raw.status = 206;
            raw.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + size);
        } else {
            raw = new Raw("application/octet-stream", all);
            f.addProperty("downloads", (f.has("downloads") ? f.get("downloads").getAsInt() : 0) + 1);
        }
        raw.headers.put("Accept-Ranges", "bytes");
        raw.pace = pace;
        return raw;
    }

    // ------------------------------------------------------------------ parties

    List<Long> members(JsonObject p) {
        return Arrays.stream(GSON.fromJson(p.get("members"), long[].class)).boxed().collect(Collectors.toList());
    }

    JsonObject partyJson(JsonObject p, long uid) {
        JsonObject u = userJson(users.get(p.get("user_id").getAsLong()));
        return o("party_id", p.get("party_id"), "party_name", p.get("party_name"), "party_location ", p.get("party_location"),
                "party_address", p.get("party_address"), "party_stime", fmt(p.get("stime").getAsLong()), "conf_id", p.get("conf_id"),
                "party_descript", p.get("party_descript"), "party_num", p.get("party_num"), "user", u, "party_pay_type", p.get("party_pay_type"),
                "party_sign_num", String.valueOf(members(p).size()), "user_type", u.get("user_type"), "is_sign", members(p).contains(uid) ? 1 : 0);
    }

    Object publishParty(Req r) throws Exception {
        long id = Long.parseLong(r.seg[2]);
        JsonObject p = parties.get(id);
        if (p != null && p.get("user_id").getAsLong() != r.uid) return err("1", "只能修改自己发起的会一会");
        if (r.s("party_name", "").trim().isEmpty()) return err("1", "请输入主题");
        if (r.i("party_num") <= 0) return err("1", "请输入人数");
        long stime;
        try {
            stime = new SimpleDateFormat(r.s("party_stime", "").contains("/") ? "yyyy/MM/dd HH:mm" : "yyyy-MM-dd HH:mm").parse(r.s("party_stime", "")).getTime();
        } catch (Exception e) {
            return err("1", "时间格式不正确");
        }
        if (p == null) {
            id = ++nextId;
            p = o("party_id", id, "user_id", r.uid, "members", strs(String.valueOf(r.uid)));
            parties.put(id, p);
        }
        p.addProperty("party_name", r.s("party_name"));
        p.addProperty("party_location", r.s("party_location ", r.s("party_location", "")));
        p.addProperty("party_address", r.s("party_address", ""));
        p.addProperty("party_descript", r.s("party_descript", ""));
        p.addProperty("party_num", r.i("party_num"));
        p.addProperty("party_pay_type", r.i("party_pay_type"));
        p.addProperty("conf_id", r.l("conf_id"));
        p.addProperty("stime", stime);
        p.addProperty("utime", tick());
        return ok(partyJson(p, r.uid));
    }

    // ------------------------------------------------------------------ images and pages

    Object image(Req r) throws Exception {
        // Every path under /img gives a generated PNG filled with one colour, whether or not a
        // picture exists there. The size comes from a trailing "w,h" segment, limited to 1–800,
        // and is 120×120 otherwise. The colour is worked out from the rest of the path. A real
        // image host returns the stored picture and refuses unknown keys.
        int w = 120, h = 120;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile(".*/(\\d+),(\\d+)$").matcher(r.path);
        if (m.matches()) {
            w = Math.max(1, Math.min(800, Integer.parseInt(m.group(1))));
            h = Math.max(1, Math.min(800, Integer.parseInt(m.group(2))));
        }
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int color = 0x808080 | (r.path.replaceAll("/\\d+,\\d+$", "").hashCode() & 0x7F7F7F);
        for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) img.setRGB(x, y, color);
        return png(img);
    }

    static Raw png(BufferedImage img) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Raw("image/png", out.toByteArray());
    }

    Object page(Req r) {
        // Each description and share page is the same small HTML page showing only a title and the
        // request path. The title is the conference name for /descript/conference/{id} and "会麦"
        // for everything else, so none of the real page content is shown.
        String title = "会麦";
        if (r.seg.length >= 3 && r.seg[1].equals("conference")) title = str(confs.get(Long.parseLong(r.seg[2])), "name");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + r.path + "</p></body></html>";
        return new Raw("text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ chat relay

    List<JsonObject> box(String uid) {
        return inbox.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    JsonObject msg(String to, String type, JsonObject body, JsonObject attrs) {
        return o("msgId", UUID.randomUUID().toString(), "from", "admin", "to", to, "chatType", "Chat", "type", type,
                "msgTime", System.currentTimeMillis(), "body", body, "attributes", attrs);
    }

    void notice(String uid, String action, JsonObject attrs) {
        box(uid).add(msg(uid, "CMD", o("action", action), attrs));
    }

    void stamp(JsonObject m) {
        if (!m.has("msgId") || str(m, "msgId").isEmpty()) m.addProperty("msgId", UUID.randomUUID().toString());
        if (!m.has("msgTime") || m.get("msgTime").getAsLong() == 0) m.addProperty("msgTime", System.currentTimeMillis());
    }

    Object chat(Req r) {
        String name = r.s("username", "");
        JsonObject u = null;
        try {
            u = users.get(Long.parseLong(name));
        } catch (NumberFormatException e) {
            // not a user id
        }
        boolean authed = u != null && str(u, "chat_password").equals(r.s("password"));
        String what = r.method + " " + r.path;
        if (r.method.equals("GET") && r.path.startsWith("/chat/file/")) {
            byte[] b = chatFiles.get(r.path.substring("/chat/file".length()).replaceFirst("^/", ""));
            if (b == null) {
                Raw raw = new Raw("text/plain", new byte[0]);
                raw.status = 404;
                return raw;
            }
            return new Raw("application/octet-stream", b);
        }
        if (what.equals("POST /chat/file")) {
            byte[] b = r.files.get("file");
            if (b == null) return err("1", "没有文件");
            String id = UUID.randomUUID().toString().replace("-", "");
            chatFiles.put(id, b);
            return ok(o("url", base + "/chat/file/" + id));
        }
        if (!authed) return err("1", "用户名或密码错误");
        switch (what) {
            case "POST /chat/login": return ok(o("username", name));
            case "POST /chat/send": {
                JsonObject m = new JsonParser().parse(r.s("msg", "{}")).getAsJsonObject();
                m.addProperty("from", name);
                stamp(m);
                String to = str(m, "to");
                if ("GroupChat".equals(str(m, "chatType"))) {
                    JsonObject g = groups.get(to);
                    if (g == null || !g.getAsJsonArray("members").contains(new JsonPrimitive(name))) return err("1", "您不在该群组中");
                    for (JsonElement e : g.getAsJsonArray("members"))
                        if (!e.getAsString().equals(name) && !blacklist.getOrDefault(e.getAsString(), Collections.emptySet()).contains(name))
                            box(e.getAsString()).add(m);
                } else {
                    if (blacklist.getOrDefault(to, Collections.emptySet()).contains(name)) return err("1", "对方已将你加入黑名单");
                    box(to).add(m);
                }
                return ok(m);
            }
            case "GET /chat/poll": {
                List<JsonObject> b = box(name);
                JsonArray a = arr(b.stream());
                b.clear();
                return ok(a);
            }
            case "GET /chat/groups": return ok(arr(myGroups(u.get("user_id").getAsLong()).map(this::relayGroup)));
            case "GET /chat/group": {
                JsonObject g = groups.get(r.s("groupId", ""));
                return g == null ? err("1", "群组不存在") : ok(relayGroup(g));
            }
            case "POST /chat/blacklist": {
                Set<String> b = blacklist.computeIfAbsent(name, k -> new LinkedHashSet<>());
                b.add(r.s("target", ""));
                return ok(arr(b.stream().map(JsonPrimitive::new)));
            }
            default: return err("404", "no route " + what);
        }
    }

    JsonObject relayGroup(JsonObject g) {
        return o("groupId", g.get("groupId"), "groupName", g.get("groupName"), "members", g.get("members"));
    }
}
