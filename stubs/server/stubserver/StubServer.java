/*
 * Stand-in for the app's server, which cannot be had: the /mb/phone/... API and the file server's
 * /fileserver/upload/img and /fileserver/upload/singleimg (uploaded files are served back at the URLs
 * it returns), and a placeholder file at /download/... for the update package. JDK only. It keeps its
 * state in memory while it runs; the reference data the app cannot create (official groups, provinces
 * and areas, hospitals, ads) comes from stubs/server/data.txt (the system property stubserver.data
 * gives another path). It can send no SMS: the codes it makes for get_vcode are printed to its log.
 *   Start (from the project root): java stubs/server/stubserver/StubServer.java [port]   (127.0.0.1, default 8090)
 *   In tests: StubServer s = StubServer.start(0); ... s.port() ... s.stop();
 * Replies: {"head":{"status":1},"body":{...}}, or status 0 with body.errCode/errMessage (403 = not logged in).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class StubServer {

    /** One stored row (an account, a topic, a vote ...), field name -> value; sent as JSON with the app's field names. */
    public static class Row extends LinkedHashMap<String, Object> {
    }

    /** A route: answers the reply body (status 1) or throws Fail (status 0). */
    interface Handler {
        Row run(Req q) throws Exception;
    }

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: its params (query, form or multipart text parts), its files and the account of its key. */
    static class Req {
        final Map<String, String> p = new LinkedHashMap<String, String>();
        final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        Row me;

        String s(String k) {
            String v = p.get(k);
            if (v == null) {
                throw new Fail(10010, "缺少参数" + k);
            }
            return v;
        }

        String s(String k, String def) {
            String v = p.get(k);
            return v == null || v.isEmpty() ? def : v;
        }

        long l(String k) {
            return Long.parseLong(s(k).trim());
        }

        long l(String k, long def) {
            String v = s(k, null);
            return v == null ? def : Long.parseLong(v.trim());
        }

        Object uid() {
            return me.get("id");
        }
    }

    // State a test may read (rows as sent to the app; votes/collects carry kind + target + uid).
    public final List<Row> accounts = rows(), members = rows(), records = rows(), shares = rows(), shareReplies = rows(),
            shareComments = rows(), topics = rows(), topicReplies = rows(), topicComments = rows(), classifies = rows(),
            groupComments = rows(), votes = rows(), collects = rows(), teams = rows(), teamTopics = rows(),
            teamComments = rows(), messages = rows(), reports = rows(), authentications = rows(), groupApplications = rows();
    /** The last SMS code made per phone. */
    public final Map<String, String> smsCodes = new HashMap<String, String>();

    private final Map<String, String> smsTypes = new HashMap<String, String>();
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private final List<Row> groups = rows(), areas = rows(), hospitals = rows(), ads = rows();
    private final Map<String, Handler> routes = new HashMap<String, Handler>();
    private final Random random = new Random();
    private long seq = 1;
    private String base;
    private HttpServer server;
    private ExecutorService pool;

    public static StubServer start(int port) throws IOException {
        final StubServer s = new StubServer();
        s.load(new File(System.getProperty("stubserver.data", "stubs/server/data.txt")));
        s.routes();
        // Binding to the loopback address limits clients to the same machine, whereas the app's
        // real server has to be reachable by phones over the network.
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange x) throws IOException {
                s.serve(x);
            }
        });
        s.pool = Executors.newFixedThreadPool(4);
        s.server.setExecutor(s.pool);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        log("server stand-in listening on http://127.0.0.1:" + s.port());
    }

    static void log(String s) {
        System.out.println("[stubserver] " + s);
    }

    // ---------------------------------------------------------------- HTTP

    void serve(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            if (x.getRequestMethod().equals("GET") && path.startsWith("/fileserver/") && !path.startsWith("/fileserver/upload/")) {
                file(x, path.substring(path.lastIndexOf('/') + 1));
                return;
            }
            if (x.getRequestMethod().equals("GET") && path.startsWith("/download/")) {
                // the update package that the update data names: a placeholder file, no real APK can be had here
                send(x, 200, "application/vnd.android.package-archive",
                        ("placeholder of " + path + " from the server stand-in, not a real APK").getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req q = new Req();
            form(q.p, x.getRequestURI().getRawQuery());
            byte[] body = readAll(x.getRequestBody());
            String type = x.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                multipart(q, body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else {
                form(q.p, new String(body, StandardCharsets.UTF_8));
            }
            Map<String, String> shown = new LinkedHashMap<String, String>(q.p);
            for (Map.Entry<String, String> e : shown.entrySet()) {
                e.setValue(e.getKey().contains("pswd") || e.getKey().contains("password") ? "***"
                        : e.getValue().length() > 120 ? e.getValue().substring(0, 120) + "..." : e.getValue());
            }
            log(x.getRequestMethod() + " " + path + " " + shown + (q.files.isEmpty() ? "" : " files=" + q.files.keySet()));
            String route = path.startsWith("/mb/phone/") ? path.substring(10) : path.substring(1);
            Matcher paged = Pattern.compile("topic/list/(\\d+)").matcher(route);
            if (paged.matches()) { // RetrofitInterface: the page in the path
                q.p.put("page", paged.group(1));
                route = "topic/list";
            }
            if (!routes.containsKey(route)) {
                send(x, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String reply;
            synchronized (this) {
                base = "http://" + x.getRequestHeaders().getFirst("Host");
                reply = json(answer(route, q));
            }
            log("  -> " + (reply.length() > 200 ? reply.substring(0, 200) + "..." : reply));
            send(x, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    Row answer(String route, Req q) {
        try {
            String key = q.p.get("key");
            q.me = key == null || key.isEmpty() ? null : find(accounts, "key", key);
            if (q.me == null && (("/" + route).contains("/i/") || route.equals("team/create/list"))) {
                throw new Fail(403, "登录已失效，请重新登录");
            }
            return m("head", m("status", 1), "body", routes.get(route).run(q));
        } catch (Fail f) {
            return m("head", m("status", 0), "body", m("errCode", f.code, "errMessage", f.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            return m("head", m("status", 0), "body", m("errCode", 10010, "errMessage", "参数错误：" + e.getMessage()));
        }
    }

    static void send(HttpExchange x, int status, String type, byte[] b) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, b.length);
        OutputStream o = x.getResponseBody();
        o.write(b);
        o.close();
    }

    /** Uploaded files by name; /fileserver/ref/NAME.png (reference images) is a plain solid placeholder. */
    void file(HttpExchange x, String name) throws IOException {
        byte[] b;
        synchronized (this) {
            b = uploads.get(name);
        }
        if (b == null && x.getRequestURI().getPath().startsWith("/fileserver/ref/")) {
            BufferedImage img = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
            int c = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
            for (int i = 0; i < 240 * 160; i++) {
                img.setRGB(i % 240, i / 240, c);
            }
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            ImageIO.write(img, "png", o);
            b = o.toByteArray();
        }
        if (b == null) {
            send(x, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
        } else {
            send(x, 200, b.length > 1 && b[0] == (byte) 0x89 ? "image/png" : "image/jpeg", b);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            o.write(buf, 0, n);
        }
        return o.toByteArray();
    }

    static void form(Map<String, String> p, String s) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) {
                p.put(URLDecoder.decode(kv.substring(0, e), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** multipart/form-data: parts with a filename go to files, the others to params. */
    static void multipart(Req q, byte[] b, String boundary) {
        byte[] d = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        for (int i = indexOf(b, d, 0); i >= 0; ) {
            int start = i + d.length;
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = headEnd < 0 ? -1 : indexOf(b, d, headEnd);
            if (next < 0) {
                break;
            }
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] value = Arrays.copyOfRange(b, headEnd + 4, next - 2);
            String name = attr(head, "name");
            if (attr(head, "filename") != null) {
                q.files.put(name, value);
            } else if (name != null) {
                q.p.put(name, new String(value, StandardCharsets.UTF_8));
            }
            i = next;
        }
    }

    static String attr(String head, String a) {
        Matcher m = Pattern.compile("[; ]" + a + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] b, byte[] d, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= b.length - d.length; i++) {
            for (int j = 0; j < d.length; j++) {
                if (b[i + j] != d[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- JSON, rows, paging

    static String json(Object o) {
        StringBuilder sb = new StringBuilder();
        json(sb, o);
        return sb.toString();
    }

    /** Maps skip null values; dates go out as milliseconds since the epoch. */
    static void json(StringBuilder sb, Object o) {
        if (o instanceof Map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (e.getValue() != null) {
                    sb.append(sep);
                    string(sb, String.valueOf(e.getKey()));
                    sb.append(':');
                    json(sb, e.getValue());
                    sep = ",";
                }
            }
            sb.append('}');
        } else if (o instanceof List) {
            sb.append('[');
            String sep = "";
            for (Object v : (List<?>) o) {
                sb.append(sep);
                json(sb, v);
                sep = ",";
            }
            sb.append(']');
        } else if (o instanceof Date) {
            sb.append(((Date) o).getTime());
        } else if (o == null || o instanceof Number || o instanceof Boolean) {
            sb.append(o);
        } else {
            string(sb, o.toString());
        }
    }

    static void string(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c == '\n') {
                sb.append("\\n");
            } else if (c == '\r') {
                sb.append("\\r");
            } else if (c == '\t') {
                sb.append("\\t");
            } else if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        sb.append('"');
    }

    static List<Row> rows() {
        return new ArrayList<Row>();
    }

    static Row m(Object... kv) {
        Row r = new Row();
        for (int i = 0; i < kv.length; i += 2) {
            r.put((String) kv[i], kv[i + 1]);
        }
        return r;
    }

    static Row ok(Object... kv) {
        Row r = m("errCode", 10000, "errMessage", "操作成功");
        r.putAll(m(kv));
        return r;
    }

    static boolean eq(Object a, Object b) {
        return a != null && b != null && String.valueOf(a).equals(String.valueOf(b));
    }

    static Row find(List<Row> t, Object... kv) {
        List<Row> r = all(t, kv);
        return r.isEmpty() ? null : r.get(0);
    }

    /** The rows matching all key/value pairs, in insertion order. */
    static List<Row> all(List<Row> t, Object... kv) {
        List<Row> out = rows();
        next:
        for (Row r : t) {
            for (int i = 0; i < kv.length; i += 2) {
                if (!eq(r.get(kv[i]), kv[i + 1])) {
                    continue next;
                }
            }
            out.add(r);
        }
        return out;
    }

    /** The same, newest first. */
    static List<Row> newest(List<Row> t, Object... kv) {
        List<Row> r = all(t, kv);
        Collections.reverse(r);
        return r;
    }

    static Row must(List<Row> t, String what, Object... kv) {
        Row r = find(t, kv);
        if (r == null) {
            throw new Fail(10005, what + "不存在");
        }
        return r;
    }

    Row add(List<Row> t, Object... kv) {
        Row r = m("id", seq++);
        r.putAll(m(kv));
        t.add(r);
        return r;
    }

    static Row pick(Row r, String keys) {
        Row v = new Row();
        for (String k : keys.split(" ")) {
            v.put(k, r.get(k));
        }
        return v;
    }

    /** A numeric param value as a number, anything else (a record's UUID) as the string. */
    static Object idOf(String s) {
        return s.trim().matches("-?\\d{1,18}") ? (Object) Long.valueOf(s.trim()) : s;
    }

    static boolean has(String keyword, Object... texts) {
        for (Object t : texts) {
            if (t != null && t.toString().contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /** Puts one page of rows (seen as kind) under field and its PageInfo under info; takes page and rows/rowsize. */
    Row page(Row r, Req q, String field, String info, List<Row> rows, String kind) {
        int size = (int) q.l("rows", q.l("rowsize", 10)), page = (int) Math.max(1, q.l("page", 1));
        int from = Math.min(rows.size(), (page - 1) * size), pages = (rows.size() + size - 1) / size;
        List<Row> out = rows();
        for (Row row : rows.subList(from, Math.min(rows.size(), from + size))) {
            out.add(kind == null ? row : view(row, kind));
        }
        r.put(field, out);
        r.put(info, m("pageIndex", page, "totalPage", pages, "totalRec", rows.size(), "nextPage", page < pages ? page + 1 : page));
        return r;
    }

    Row page(Req q, String field, List<Row> rows, String kind) {
        return page(ok(), q, field, "pageInfo", rows, kind);
    }

    // ---------------------------------------------------------------- views (entity fields of the app)

    String url(Object path) {
        return path == null || path.toString().startsWith("http") ? (String) path : base + path;
    }

    Row user(Object uid, boolean own) {
        Row a = find(accounts, "id", uid);
        if (a == null) {
            return m("id", uid, "uid", uid, "uname", "", "sex", 0);
        }
        Row u = pick(a, "id uname sex portrait");
        u.put("uid", a.get("id"));
        u.put("authentication", find(authentications, "uid", uid));
        if (own) {
            u.put("phone", a.get("phone"));
            u.put("birthday", a.get("birthday"));
            u.put("subAccounts", all(members, "uid", uid));
        }
        return u;
    }

    Row group(Object id) {
        Row g = find(groups, "id", id);
        if (g == null) {
            return null;
        }
        Row v = pick(g, "id name info");
        v.put("avatar", url(g.get("avatar")));
        v.put("officialAccount", m("auth", g.get("auth")));
        return v;
    }

    Row medical(Object mid) {
        Row r = find(records, "id", mid);
        if (r == null) {
            return null;
        }
        Row v = new Row();
        v.putAll(r);
        v.put("officialGroup", group(r.get("groupId")));
        return v;
    }

    Object shareGroupId(Row share) {
        Row r = find(records, "id", share.get("mid"));
        return r == null ? null : r.get("groupId");
    }

    /** A row as the app's entity of that kind, with its user, group, medical, vote counts ... */
    Row view(Row r, String kind) {
        if (r == null) {
            return null;
        }
        Row v;
        switch (kind) {
        case "group":
            return group(r.get("id"));
        case "area":
            return pick(r, "id areaName");
        case "hospital":
            return pick(r, "id name");
        case "ad":
            v = pick(r, "id title action params");
            v.put("image", url(r.get("image")));
            return v;
        case "share":
            v = pick(r, "id mid type content rtime");
            v.put("medical", medical(r.get("mid")));
            v.put("group", group(shareGroupId(r)));
            break;
        case "sreply":
        case "treply":
        case "gcomment":
            v = pick(r, "id groupId content hospital hospitalId ptime ctime");
            v.put("votePositive", all(votes, "kind", kind, "target", r.get("id"), "flag", 1).size());
            v.put("voteNegative", all(votes, "kind", kind, "target", r.get("id"), "flag", -1).size());
            break;
        case "comment":
            v = pick(r, "id content ptime parentContent parentUsername parentPortrait");
            break;
        case "topic":
            v = pick(r, "id title content imgs ptime groupId mid");
            v.put("group", group(r.get("groupId")));
            break;
        case "team":
            v = pick(r, "id name info avatar createTime groupId");
            v.put("num", all(collects, "kind", "team", "target", r.get("id")).size() + 1);
            v.put("group", group(r.get("groupId")));
            break;
        case "tt":
            v = pick(r, "id teamId title content imgs createTime");
            v.put("team", view(find(teams, "id", r.get("teamId")), "team"));
            break;
        case "msg":
            v = pick(r, "id title content imgUrl createTime action params fromUid");
            Row g = group(r.get("fromUid"));
            v.put("fromuser", g != null ? g : m("id", 0, "name", "系统消息"));
            return v;
        case "ugroup":
            return m("id", r.get("id"), "groupId", r.get("target"), "ctime", r.get("ctime"), "group", group(r.get("target")));
        case "uteam":
            return m("id", r.get("id"), "teamId", r.get("target"), "ctime", r.get("ctime"), "team", view(find(teams, "id", r.get("target")), "team"));
        case "scollect":
            return m("id", r.get("id"), "mid", r.get("target"), "ctime", r.get("ctime"), "medical", medical(r.get("target")));
        case "tcollect":
            return m("id", r.get("id"), "topicId", r.get("target"), "ctime", r.get("ctime"), "topic", view(find(topics, "id", r.get("target")), "topic"));
        default:
            throw new IllegalArgumentException(kind);
        }
        v.put("user", user(r.get("uid"), false));
        return v;
    }

    // ---------------------------------------------------------------- shared steps

    Row login(Row a) {
        a.put("key", UUID.randomUUID().toString().replace("-", ""));
        return ok("user", user(a.get("id"), true), "key", a.get("key"));
    }

    /** A new account with its main family member (SubAccount type 0). */
    Row account(Object... kv) {
        Row a = add(accounts, "uname", "", "sex", 0);
        a.putAll(m(kv));
        add(members, "uid", a.get("id"), "name", "本人", "sex", 0, "type", 0);
        return a;
    }

    /** Checks the SMS code sent to param phone for this type; use=true spends it. */
    void code(Req q, int type, boolean use) {
        String phone = q.s("phone");
        if (!eq(type, smsTypes.get(phone)) || !eq(q.s("vcode").trim(), smsCodes.get(phone))) {
            throw new Fail(10002, "验证码错误");
        }
        if (use) {
            smsTypes.remove(phone);
        }
    }

    static String password(Req q, String k) {
        String p = q.s(k);
        if (p.isEmpty()) {
            throw new Fail(10009, "密码不能为空");
        }
        return p;
    }

    void member(Row s, Req q) {
        s.put("name", q.s("name"));
        s.put("sex", Integer.valueOf(q.s("sex", "0")));
        if (q.p.containsKey("birthday")) {
            s.put("birthday", date(q.s("birthday")));
        }
    }

    /** Follows/collects (flag 1) or drops (flag -1) target of kind; result 1 when that changed something. */
    Row collect(Req q, String kind, Object target) {
        Row c = find(collects, "kind", kind, "target", target, "uid", q.uid());
        int flag = (int) q.l("flag");
        if (flag > 0 && c == null) {
            add(collects, "kind", kind, "target", target, "uid", q.uid(), "ctime", new Date());
        } else if (flag < 0 && c != null) {
            collects.remove(c);
        } else {
            return ok("result", 0);
        }
        if (kind.equals("group") && flag > 0) {
            Row g = find(groups, "id", target);
            tell(q.uid(), target, "欢迎关注" + g.get("name"), g.get("info").toString(),
                    "#Intent;component=com.cylafen.cdoctor/.ActivityGroupDetail;l.groupId=" + target + ";end", null);
        }
        return ok("result", 1);
    }

    Row collected(Req q, String kind, String param) {
        return ok("result", find(collects, "kind", kind, "target", q.s(param), "uid", q.uid()) != null ? 1 : 0);
    }

    /** Votes up (flag 1), down (-1) or takes the vote back (0); result 1 when that changed something. */
    Row vote(Req q, String kind, List<Row> t, String param) {
        Object id = must(t, "内容", "id", q.l(param)).get("id");
        Row v = find(votes, "kind", kind, "target", id, "uid", q.uid());
        int flag = (int) Math.signum(q.l("flag"));
        if (flag == 0 ? v == null : v != null && eq(v.get("flag"), flag)) {
            return ok("result", 0);
        }
        if (flag == 0) {
            votes.remove(v);
        } else {
            if (v == null) {
                v = add(votes, "kind", kind, "target", id, "uid", q.uid());
            }
            v.put("flag", flag);
            v.put("ptime", new Date());
        }
        return ok("result", 1);
    }

    Row voted(Req q, String kind, String param) {
        Row v = find(votes, "kind", kind, "target", q.l(param), "uid", q.uid());
        return ok("status", v == null ? 0 : v.get("flag"));
    }

    /** A comment on row link=target, quoting the comment named by param parentId. */
    Row comment(Req q, List<Row> t, String link, Object target) {
        Row parent = find(t, "id", q.l("parentId", -1));
        Row c = add(t, link, target, "uid", q.uid(), "content", q.s("content"), "parentId", q.l("parentId", -1), "ptime", new Date());
        if (parent != null) {
            Row pu = user(parent.get("uid"), false);
            c.put("parentContent", parent.get("content"));
            c.put("parentUsername", pu.get("uname"));
            c.put("parentPortrait", pu.get("portrait"));
        }
        return ok("result", c.get("id"));
    }

    /** A message to an account, sent in the name of an official group (0: the system). */
    void tell(Object to, Object groupId, String title, String content, String action, Object from) {
        if (!eq(to, from)) {
            add(messages, "toUid", to, "fromUid", find(groups, "id", groupId) != null ? groupId : 0, "title", title,
                    "content", content, "action", action, "createTime", new Date());
        }
    }

    Set<String> targets(Req q, String kind) {
        Set<String> s = new HashSet<String>();
        for (Row c : all(collects, "kind", kind, "uid", q.uid())) {
            s.add(String.valueOf(c.get("target")));
        }
        if (kind.equals("team")) {
            for (Row t : all(teams, "uid", q.uid())) {
                s.add(String.valueOf(t.get("id")));
            }
        }
        return s;
    }

    static List<Row> in(List<Row> rows, String field, Set<String> ids) {
        List<Row> out = rows();
        for (Row r : rows) {
            if (ids.contains(String.valueOf(r.get(field)))) {
                out.add(r);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- records sent by sync as XStream XML

    static final Set<String> LISTS = new HashSet<String>(Arrays.asList("tags", "courses", "alerts"));
    static final Set<String> DATES = new HashSet<String>(Arrays.asList("pTime", "illTime", "ctime", "alertTime"));
    static final Set<String> TEXTS = new HashSet<String>(Arrays.asList("title", "info", "contents", "localContents",
            "content", "name", "officeName", "doctor", "hospital", "areaName", "avatar"));

    static Object xml(Element e, String name) {
        if (e.hasAttribute("reference")) {
            e = ref(e, e.getAttribute("reference"));
        }
        List<Element> kids = new ArrayList<Element>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && !n.getNodeName().equals("null")) {
                kids.add((Element) n);
            }
        }
        if (LISTS.contains(name)) {
            List<Object> l = new ArrayList<Object>();
            for (Element k : kids) {
                l.add(xml(k, ""));
            }
            return l;
        }
        if (kids.isEmpty() && !name.isEmpty()) {
            String t = e.getTextContent();
            return DATES.contains(name) ? date(t) : !TEXTS.contains(name) && t.trim().matches("-?\\d{1,18}") ? Long.valueOf(t.trim()) : t;
        }
        Row r = new Row();
        for (Element k : kids) {
            r.put(k.getNodeName(), xml(k, k.getNodeName()));
        }
        return r;
    }

    /** Follows an XStream reference path (relative like ../../tags/Tag[2], or absolute). */
    static Element ref(Element e, String path) {
        Node n = path.startsWith("/") ? e.getOwnerDocument() : e;
        for (String s : path.split("/")) {
            if (s.equals("..")) {
                n = n.getParentNode();
            } else if (!s.isEmpty() && !s.equals(".")) {
                int b = s.indexOf('['), idx = b < 0 ? 1 : Integer.parseInt(s.substring(b + 1, s.length() - 1));
                String name = b < 0 ? s : s.substring(0, b);
                for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
                    if (c.getNodeName().equals(name) && --idx == 0) {
                        n = c;
                        break;
                    }
                }
            }
        }
        return (Element) n;
    }

    /** Milliseconds, XStream's date forms ("2015-06-01 02:00:00.0 UTC"), or the app's yyyy-MM-dd[ HH:mm:ss]. */
    static Date date(String t) {
        t = t.trim();
        if (t.matches("-?\\d+")) {
            return new Date(Long.parseLong(t));
        }
        for (String f : new String[] {"yyyy-MM-dd HH:mm:ss.S z", "yyyy-MM-dd HH:mm:ss z", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(f, Locale.ENGLISH).parse(t);
            } catch (ParseException e) {
                // next form
            }
        }
        throw new Fail(10010, "日期格式错误：" + t);
    }

    // ---------------------------------------------------------------- reference data

    void load(File f) throws IOException {
        for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] c = line.split("\\|", -1);
            Long id = Long.valueOf(c[1]);
            switch (c[0]) {
            case "group":
                groups.add(m("id", id, "name", c[2], "avatar", c[3], "info", c[4], "auth", c[5]));
                break;
            case "province":
                areas.add(m("id", id, "parentId", 0L, "areaName", c[2]));
                break;
            case "area":
                areas.add(m("id", id, "parentId", Long.valueOf(c[2]), "areaName", c[3]));
                break;
            case "hospital":
                hospitals.add(m("id", id, "areaId", Long.valueOf(c[2]), "name", c[3]));
                break;
            case "ad":
                ads.add(m("id", id, "title", c[2], "image", c[3], "action", c[4], "params", c[5].isEmpty() ? null : c[5]));
                break;
            default:
                throw new IOException("unknown line in " + f + ": " + line);
            }
        }
    }

    // ---------------------------------------------------------------- the routes (paths after /mb/phone/)

    void on(String path, Handler h) {
        routes.put(path, h);
    }

    void routes() {
        // ---- account
        on("get_vcode", new Handler() {
            public Row run(Req q) {
                String phone = q.s("phone").trim(), type = q.s("type");
                Row owner = find(accounts, "phone", phone);
                if (owner != null && (type.equals("1") || type.equals("2") && owner != q.me)) {
                    throw new Fail(10001, "该手机号已被注册");
                }
                if (owner == null && type.equals("3")) {
                    throw new Fail(10004, "该手机号未注册");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone, code);
                smsTypes.put(phone, type);
                log("SMS to " + phone + " (type " + type + "): code " + code);
                return ok("errMessage", "验证码已发送");
            }
        });
        on("api/regist", new Handler() {
            public Row run(Req q) {
                code(q, 1, false);
                if (find(accounts, "phone", q.s("phone")) != null) {
                    throw new Fail(10001, "该手机号已被注册");
                }
                Row a = account("phone", q.s("phone"), "password", password(q, "password"));
                code(q, 1, true);
                return login(a);
            }
        });
        on("api/login", new Handler() {
            public Row run(Req q) {
                Row a = find(accounts, "phone", q.s("phone"), "password", q.s("password"));
                if (a == null) {
                    throw new Fail(10003, "手机号或密码错误");
                }
                return login(a);
            }
        });
        on("api/platform_login", new Handler() {
            public Row run(Req q) {
                Row a = find(accounts, "openid", q.s("openid"), "platform", q.s("platform"));
                return login(a != null ? a : account("openid", q.s("openid"), "platform", q.s("platform")));
            }
        });
        on("api/reset_pswd", new Handler() {
            public Row run(Req q) {
                code(q, 3, false);
                Row a = find(accounts, "phone", q.s("phone"));
                if (a == null) {
                    throw new Fail(10004, "该手机号未注册");
                }
                a.put("password", password(q, "password"));
                a.remove("key");
                code(q, 3, true);
                return ok("errMessage", "密码重置成功");
            }
        });
        on("i/update_profile", new Handler() {
            public Row run(Req q) {
                Row main = find(members, "uid", q.uid(), "type", 0);
                for (String k : new String[] {"uname", "sex", "birthday", "portrait"}) {
                    if (q.p.containsKey(k)) {
                        Object v = k.equals("sex") ? Integer.valueOf(q.s(k)) : k.equals("birthday") ? date(q.s(k)) : q.s(k);
                        q.me.put(k, v);
                        if (main != null) {
                            main.put(k.equals("uname") ? "name" : k, v);
                        }
                    }
                }
                return ok("user", user(q.uid(), true));
            }
        });
        on("i/update_pswd", new Handler() {
            public Row run(Req q) {
                if (q.me.get("password") != null && !eq(q.me.get("password"), q.s("orig_pswd"))) {
                    throw new Fail(10003, "原密码错误");
                }
                q.me.put("password", password(q, "new_pswd"));
                return ok("errMessage", "密码修改成功");
            }
        });
        on("i/update_phone", new Handler() {
            public Row run(Req q) {
                code(q, 2, false);
                Row owner = find(accounts, "phone", q.s("phone"));
                if (owner != null && owner != q.me) {
                    throw new Fail(10001, "该手机号已被注册");
                }
                boolean hasPassword = q.me.get("password") != null;
                return m("errCode", hasPassword ? 10013 : 10014, "errMessage", hasPassword ? "请输入登录密码" : "请设置登录密码");
            }
        });
        on("i/update_phone_with_pswd", new Handler() {
            public Row run(Req q) {
                code(q, 2, false);
                Row owner = find(accounts, "phone", q.s("phone"));
                if (owner != null && owner != q.me) {
                    throw new Fail(10001, "该手机号已被注册");
                }
                if (q.me.get("password") == null) {
                    q.me.put("password", password(q, "password"));
                } else if (!eq(q.me.get("password"), q.s("password"))) {
                    throw new Fail(10003, "密码错误");
                }
                q.me.put("phone", q.s("phone"));
                code(q, 2, true);
                return ok("phone", q.s("phone"));
            }
        });
        // ---- family members
        on("i/get_members", new Handler() {
            public Row run(Req q) {
                return ok("datas", all(members, "uid", q.uid()));
            }
        });
        on("i/add_member", new Handler() {
            public Row run(Req q) {
                Row s = add(members, "uid", q.uid(), "type", 1);
                member(s, q);
                return ok("data", s);
            }
        });
        on("i/edit_member", new Handler() {
            public Row run(Req q) {
                Row s = must(members, "成员", "id", q.l("id"), "uid", q.uid());
                member(s, q);
                return ok("data", s);
            }
        });
        on("i/del_subaccount", new Handler() {
            public Row run(Req q) {
                Row s = must(members, "成员", "id", q.l("suid"), "uid", q.uid());
                if (eq(s.get("type"), 0)) {
                    throw new Fail(10006, "不能删除主账号");
                }
                members.remove(s);
                return ok();
            }
        });
        // ---- records
        on("i/post_medical", new Handler() {
            public Row run(Req q) throws Exception {
                DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
                f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                Element e = f.newDocumentBuilder().parse(new InputSource(new StringReader(q.s("data")))).getDocumentElement();
                Row rec = (Row) xml(e, "");
                Row old = find(records, "id", rec.get("id"));
                if (rec.get("id") == null || old != null && !eq(old.get("uid"), q.uid())) {
                    throw new Fail(10007, "无法保存该病例");
                }
                rec.put("uid", q.uid());
                rec.put("flag", 0);
                if (old != null) {
                    records.set(records.indexOf(old), rec);
                } else {
                    records.add(rec);
                }
                return ok("record", medical(rec.get("id")));
            }
        });
        on("i/del_medical", new Handler() {
            public Row run(Req q) {
                Row rec = must(records, "病例", "id", q.s("mid"), "uid", q.uid());
                records.remove(rec);
                shares.removeAll(all(shares, "mid", rec.get("id")));
                collects.removeAll(all(collects, "kind", "share", "target", rec.get("id")));
                return ok();
            }
        });
        // ---- shared records, their replies, comments, votes, collects
        on("i/share", new Handler() {
            public Row run(Req q) {
                Row rec = must(records, "病例", "id", q.s("mid"), "uid", q.uid());
                return ok("result", add(shares, "mid", rec.get("id"), "uid", q.uid(), "type", 0, "flag", q.l("flag", 1),
                        "content", q.s("content", ""), "rtime", new Date()).get("id"));
            }
        });
        on("i/share/recommend", new Handler() {
            public Row run(Req q) {
                Row rec = must(records, "病例", "id", q.s("mid"));
                return ok("result", add(shares, "mid", rec.get("id"), "uid", q.uid(), "type", 1, "content", q.s("content", ""),
                        "rtime", new Date()).get("id"));
            }
        });
        on("medical/sharelist", new Handler() {
            public Row run(Req q) {
                List<Row> rows = rows();
                for (Row s : newest(shares)) {
                    if (q.l("groupId", -1) <= 0 || eq(shareGroupId(s), q.l("groupId"))) {
                        rows.add(s);
                    }
                }
                return page(q, "records", rows, "share");
            }
        });
        on("share/search", new Handler() {
            public Row run(Req q) {
                List<Row> rows = rows();
                for (Row s : newest(shares)) {
                    if (has(q.s("keyword"), s.get("content"), medical(s.get("mid")).get("title"))) {
                        rows.add(s);
                    }
                }
                return page(q, "data", rows, "share");
            }
        });
        on("share/detail", new Handler() {
            public Row run(Req q) {
                List<Row> s = newest(shares, "mid", q.s("mid"), "type", 0);
                return ok("data", view(s.isEmpty() ? must(shares, "分享", "mid", q.s("mid")) : s.get(0), "share"));
            }
        });
        on("medical/share/hotlist", new Handler() {
            public Row run(Req q) {
                List<Row> hot = rows();
                for (Row s : newest(shares)) {
                    Object mid = s.get("mid");
                    if (find(hot, "id", mid) == null) {
                        Row md = medical(mid);
                        md.put("user", user(md.get("uid"), false));
                        md.put("hot", all(shares, "mid", mid).size() + all(shareReplies, "mid", mid).size()
                                + all(collects, "kind", "share", "target", mid).size());
                        hot.add(md);
                    }
                }
                Collections.sort(hot, new Comparator<Row>() {
                    public int compare(Row a, Row b) {
                        return (Integer) b.get("hot") - (Integer) a.get("hot");
                    }
                });
                return page(q, "data", hot, null);
            }
        });
        on("i/share/collection/status", new Handler() {
            public Row run(Req q) {
                return collected(q, "share", "mid");
            }
        });
        on("i/share/collect", new Handler() {
            public Row run(Req q) {
                return collect(q, "share", must(shares, "分享", "mid", q.s("mid")).get("mid"));
            }
        });
        on("i/share/collect/list", new Handler() {
            public Row run(Req q) {
                return page(q, "data", newest(collects, "kind", "share", "uid", q.uid()), "scollect");
            }
        });
        on("i/share/reply", new Handler() {
            public Row run(Req q) {
                Row rec = medical(must(shares, "分享", "mid", q.s("mid")).get("mid"));
                Row r = add(shareReplies, "mid", rec.get("id"), "uid", q.uid(), "content", q.s("content"), "ptime", new Date());
                tell(rec.get("uid"), rec.get("groupId"), "您分享的病例《" + rec.get("title") + "》有了新回复", q.s("content"),
                        "#Intent;component=com.cylafen.cdoctor/.ActivityDiscoverCycle;S.mid=" + rec.get("id") + ";end", q.uid());
                return ok("result", r.get("id"));
            }
        });
        on("medical/reply/list", new Handler() {
            public Row run(Req q) {
                return page(q, "data", newest(shareReplies, "mid", q.s("mid")), "sreply");
            }
        });
        on("medical/reply/detail", new Handler() {
            public Row run(Req q) {
                return ok("data", view(must(shareReplies, "回复", "id", q.l("rid")), "sreply"));
            }
        });
        on("i/share/reply/list", new Handler() {
            public Row run(Req q) {
                return page(q, "data", newest(shareReplies, "uid", q.uid()), "sreply");
            }
        });
        on("i/share/reply/vote", new Handler() {
            public Row run(Req q) {
                return vote(q, "sreply", shareReplies, "replyId");
            }
        });
        on("i/share/reply/vote/status", new Handler() {
            public Row run(Req q) {
                return voted(q, "sreply", "replyId");
            }
        });
        on("medical/reply/comment/list", new Handler() {
            public Row run(Req q) {
                return page(q, "data", all(shareComments, "rid", q.l("rid")), "comment");
            }
        });
        on("i/share/comment/create", new Handler() {
            public Row run(Req q) {
                return comment(q, shareComments, "rid", must(shareReplies, "回复", "id", q.l("rid")).get("id"));
            }
        });
        // ---- help requests (topics)
        on("topic/list", new Handler() {
            public Row run(Req q) {
                return page(q, "records", q.l("groupId", -1) > 0 ? newest(topics, "groupId", q.l("groupId")) : newest(topics), "topic");
            }
        });
        on("topic/search", new Handler() {
            public Row run(Req q) {
                List<Row> rows = rows();
                for (Row t : newest(topics)) {
                    if (has(q.s("keyword"), t.get("title"), t.get("content"))) {
                        rows.add(t);
                    }
                }
                return page(q, "data", rows, "topic");
            }
        });
        on("i/topic/list", new Handler() {
            public Row run(Req q) {
                return page(q, "data", newest(topics, "uid", q.uid()), "topic");
            }
        });
        on("i/topic/create", new Handler() {
            public Row run(Req q) {
                return ok("result", add(topics, "uid", q.uid(), "title", q.s("title"), "content", q.s("content", ""),
                        "imgs", q.s("imgs", null), "tags", q.s("tags", null), "mid", q.s("mid", null),
                        "groupId", q.l("groupId", -1), "ptime", new Date()).get("id"));
            }
        });
        on("topic/detail", new Handler() {
            public Row run(Req q) {
                Row t = must(topics, "求助", "id", q.l("id"));
                Row md = medical(t.get("mid"));
                // no record: an empty object (ActivitySosDetail checks its id)
                return ok("data", view(t, "topic"), "medical", md != null ? md : new Row());
            }
        });
        on("topic/i/edit", new Handler() {
            public Row run(Req q) {
                Row t = must(topics, "求助", "id", q.l("id"), "uid", q.uid());
                t.put("title", q.s("title"));
                t.put("content", q.s("content", ""));
                t.put("mid", q.s("mid", (String) t.get("mid")));
                t.put("groupId", q.l("groupId", (Long) t.get("groupId")));
                return ok("result", 1);
            }
        });
        on("i/topic/classify", new Handler() {
            public Row run(Req q) {
                Row t = must(topics, "求助", "id", q.l("topicId"));
                Row g = must(groups, "群组", "id", q.l("groupId"));
                return ok("result", add(classifies, "topicId", t.get("id"), "groupId", g.get("id"), "uid", q.uid(), "ctime", new Date()).get("id"));
            }
        });
        on("i/topic/collection/status", new Handler() {
            public Row run(Req q) {
                return collected(q, "topic", "topicId");
            }
        });
        on("i/topic/collect", new Handler() {
            public Row run(Req q) {
                return collect(q, "topic", must(topics, "求助", "id", q.l("topicId")).get("id"));
            }
        });
        on("i/topic/collect/list", new Handler() {
            public Row run(Req q) {
                return page(q, "data", newest(collects, "kind", "topic", "uid", q.uid()), "tcollect");
            }
        });
        on("i/topic/reply", new Handler() {
            public Row run(Req q) {
                Row t = must(topics, "求助", "id", q.l("tid"));
                Row r = add(topicReplies, "tid", t.get("id"), "uid", q.uid(), "content", q.s("content"), "ptime", new Date());
                tell(t.get("uid"), t.get("groupId"), "您的求助《" + t.get("title") + "》有了新回复", q.s("content"),
                        "#Intent;component=com.cylafen.cdoctor/.ActivitySosDetail;l.topicId=" + t.get("id") + ";end", q.uid());
                return ok("result", r.get("id"));
            }
        });
        on("topic/reply/list", new Handler() {
            public Row run(Req q) {
                return page(q, "records", newest(topicReplies, "tid", q.l("tid")), "treply");
            }
        });
        on("topic/reply/detail", new Handler() {
            public Row run(Req q) {
                return ok("data", view(must(topicReplies, "回复", "id", q.l("replyId")), "treply"));
            }
        });
        on("i/topic/reply/vote", new Handler() {
            public Row run(Req q) {
                return vote(q, "treply", topicReplies, "replyId");
            }
        });
        on("i/topic/reply/vote/status", new Handler() {
            public Row run(Req q) {
                return voted(q, "treply", "replyId");
            }
        });
        on("topic/reply/comment/list", new Handler() {
            public Row run(Req q) {
                return page(q, "data", all(topicComments, "rid", q.l("rid")), "comment");
            }
        });
        on("i/topic/comment/create", new Handler() {
            public Row run(Req q) {
                return comment(q, topicComments, "rid", must(topicReplies, "回复", "id", q.l("rid")).get("id"));
            }
        });
        // ---- groups
        on("group/list", new Handler() {
            public Row run(Req q) {
                return page(q, "data", groups, "group");
            }
        });
        on("group/search", new Handler() {
            public Row run(Req q) {
                List<Row> rows = rows();
                for (Row g : groups) {
                    if (has(q.s("keyword"), g.get("name"), g.get("info"))) {
                        rows.add(g);
                    }
                }
                return page(q, "data", rows, "group");
            }
        });
        on("group/detail", new Handler() {
            public Row run(Req q) {
                return ok("data", view(must(groups, "群组", "id", q.l("id")), "group"));
            }
        });
        on("group/comment/list", new Handler() {
            public Row run(Req q) {
                return page(q, "data", newest(groupComments, "groupId", q.l("groupId")), "gcomment");
            }
        });
        on("i/group/comment/create", new Handler() {
            public Row run(Req q) {
                Row g = must(groups, "群组", "id", q.l("groupId"));
                return ok("result", add(groupComments, "groupId", g.get("id"), "uid", q.uid(), "content", q.s("content"),
                        "hospitalId", q.p.containsKey("hospitalId") ? q.l("hospitalId") : null, "hospital", q.s("hospital", null),
                        "ctime", new Date()).get("id"));
            }
        });
        on("i/group/comment/vote", new Handler() {
            public Row run(Req q) {
                return vote(q, "gcomment", groupComments, "groupCommentId");
            }
        });
        on("i/group/collect", new Handler() {
            public Row run(Req q) {
                return collect(q, "group", must(groups, "群组", "id", q.l("groupId")).get("id"));
            }
        });
        on("i/group/collect/status", new Handler() {
            public Row run(Req q) {
                return collected(q, "group", "groupId");
            }
        });
        on("i/group/collect/list", new Handler() {
            public Row run(Req q) {
                return page(q, "data", newest(collects, "kind", "group", "uid", q.uid()), "ugroup");
            }
        });
        on("i/group/create", new Handler() {
            public Row run(Req q) {
                return ok("result", add(groupApplications, "uid", q.uid(), "name", q.s("name"), "info", q.s("info", ""),
                        "ctime", new Date()).get("id"));
            }
        });
        // ---- teams
        on("team/list", new Handler() {
            public Row run(Req q) {
                return page(q, "data", newest(teams, "groupId", q.l("groupId")), "team");
            }
        });
        on("team/detail", new Handler() {
            public Row run(Req q) {
                return ok("data", view(must(teams, "小组", "id", q.l("id")), "team"));
            }
        });
        on("team/i/create", new Handler() {
            public Row run(Req q) {
                return ok("result", add(teams, "uid", q.uid(), "name", q.s("name"), "info", q.s("info", ""),
                        "groupId", q.l("groupId", -1), "avatar", q.s("avatar", null), "createTime", new Date()).get("id"));
            }
        });
        on("team/i/collect", new Handler() {
            public Row run(Req q) {
                Row t = must(teams, "小组", "id", q.l("teamId"));
                return eq(t.get("uid"), q.uid()) ? ok("result", 0) : collect(q, "team", t.get("id"));
            }
        });
        on("team/i/collect/status", new Handler() {
            public Row run(Req q) {
                return collected(q, "team", "teamId");
            }
        });
        on("team/i/collect/list", new Handler() {
            public Row run(Req q) {
                return page(q, "data", newest(collects, "kind", "team", "uid", q.uid()), "uteam");
            }
        });
        on("team/create/list", new Handler() {
            public Row run(Req q) {
                return page(q, "data", newest(teams, "uid", q.l("uid")), "team");
            }
        });
        on("team/topic/list", new Handler() {
            public Row run(Req q) {
                return page(q, "data", newest(teamTopics, "teamId", q.l("teamId")), "tt");
            }
        });
        on("team/topic/i/create", new Handler() {
            public Row run(Req q) {
                Row t = must(teams, "小组", "id", q.l("teamId"));
                return ok("result", add(teamTopics, "teamId", t.get("id"), "uid", q.uid(), "title", q.s("title"),
                        "content", q.s("content", ""), "imgs", q.s("imgs", null), "createTime", new Date()).get("id"));
            }
        });
        on("team/topic/comment/list", new Handler() {
            public Row run(Req q) {
                return page(q, "data", all(teamComments, "tid", q.l("id")), "comment");
            }
        });
        on("team/topic/comment/i/create", new Handler() {
            public Row run(Req q) {
                return comment(q, teamComments, "tid", must(teamTopics, "话题", "id", q.l("tid")).get("id"));
            }
        });
        on("team/i/trend", new Handler() {
            public Row run(Req q) {
                return page(q, "data", in(newest(teamTopics), "teamId", targets(q, "team")), "tt");
            }
        });
        // ---- news feed, messages, reports, doctor certification
        on("i/news", new Handler() {
            public Row run(Req q) {
                Set<String> mine = targets(q, "group");
                List<Row> sr = rows();
                for (Row s : newest(shares)) {
                    if (mine.contains(String.valueOf(shareGroupId(s)))) {
                        sr.add(s);
                    }
                }
                Row r = page(ok(), q, "teamTopics", "ttPage", in(newest(teamTopics), "teamId", targets(q, "team")), "tt");
                page(r, q, "topics", "tPage", in(newest(topics), "groupId", mine), "topic");
                return page(r, q, "shares", "srPage", sr, "share");
            }
        });
        on("i/message/user/list", new Handler() {
            public Row run(Req q) {
                List<Row> latest = rows();
                Set<String> senders = new HashSet<String>();
                for (Row r : newest(messages, "toUid", q.uid())) {
                    if (senders.add(String.valueOf(r.get("fromUid")))) {
                        latest.add(r);
                    }
                }
                return page(q, "data", latest, "msg");
            }
        });
        on("i/message_by_uid/list", new Handler() {
            public Row run(Req q) {
                return page(q, "data", newest(messages, "toUid", q.uid(), "fromUid", q.l("fromUid")), "msg");
            }
        });
        on("report/i/create", new Handler() {
            public Row run(Req q) {
                return ok("result", add(reports, "uid", q.uid(), "content", q.s("content"), "ctime", new Date()).get("id"));
            }
        });
        on("i/authenticate", new Handler() {
            public Row run(Req q) {
                authentications.remove(find(authentications, "uid", q.uid()));
                authentications.add(m("uid", q.uid(), "status", 0, "name", q.s("name"), "hospital", q.s("hospital"),
                        "officer", q.s("officer"), "title", q.s("title"), "certificateNum", q.s("certificateNum"), "imgs", q.s("imgs", null)));
                return ok("result", 1);
            }
        });
        on("i/authenticate/status", new Handler() {
            public Row run(Req q) {
                Row a = find(authentications, "uid", q.uid());
                return a != null ? ok("data", a) : ok();
            }
        });
        // ---- reference data
        on("hospital/list", new Handler() {
            public Row run(Req q) {
                return page(q, "data", all(hospitals, "areaId", q.l("areaId")), "hospital");
            }
        });
        on("hospital/search", new Handler() {
            public Row run(Req q) {
                List<Row> rows = rows();
                for (Row h : hospitals) {
                    if (has(q.s("keyword"), h.get("name"))) {
                        rows.add(h);
                    }
                }
                return page(q, "data", rows, "hospital");
            }
        });
        on("area/province", new Handler() {
            public Row run(Req q) {
                return page(q, "data", all(areas, "parentId", 0), "area");
            }
        });
        on("area/list", new Handler() {
            public Row run(Req q) {
                return page(q, "data", all(areas, "parentId", q.l("parentId")), "area");
            }
        });
        on("ads/list", new Handler() {
            public Row run(Req q) {
                return page(q, "data", ads, "ad");
            }
        });
        // ---- file server: files[i] (+ origPaths[i]) -> paths {origPath: url}; file -> path
        on("fileserver/upload/img", new Handler() {
            public Row run(Req q) {
                Row paths = new Row();
                for (Map.Entry<String, byte[]> f : q.files.entrySet()) {
                    String orig = q.p.get(f.getKey().replace("files", "origPaths"));
                    paths.put(orig != null ? orig : f.getKey(), save(f.getValue()));
                }
                if (paths.isEmpty()) {
                    throw new Fail(10011, "没有收到图片");
                }
                return ok("paths", paths);
            }
        });
        on("fileserver/upload/singleimg", new Handler() {
            public Row run(Req q) {
                if (!q.files.containsKey("file")) {
                    throw new Fail(10011, "没有收到图片");
                }
                return ok("path", save(q.files.get("file")));
            }
        });
    }

    String save(byte[] b) {
        String name = (seq++) + (b.length > 1 && b[0] == (byte) 0x89 ? ".png" : ".jpg");
        uploads.put(name, b);
        return base + "/fileserver/files/" + name;
    }
}
