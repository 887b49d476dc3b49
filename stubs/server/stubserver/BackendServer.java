/*
 * Test-scope stand-in for the app's backend (the "ba_weixun" web application, which can't be had).
 * It speaks the app's protocol: every reply is HTTP 200 with a JSON
 * object (files: their bytes); an error is {"resultCode":"-1","errorMsg":"..."}; the session is the cookie
 * JSESSIONID, and a request without a valid one answers an error containing 请重新登录.
 * The state lives in memory (data), seeded from seed.json beside this file. Endpoints are added with handle().
 */
package stubserver;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.lorrazo.ba.util.CryptoUtil;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BackendServer {
    /** Serves one request: returns a JSONObject (sent as JSON) or a byte[] (sent as it is). */
    public interface Endpoint {
        Object serve(Request r) throws Exception;
    }

    /** One request: query, form and multipart text parameters together (a name may repeat), uploaded files. */
    public static final class Request {
        public final HttpExchange ex;
        public final String path;
        public final Map<String, List<String>> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public byte[] body;
        public String sessionId;
        /** The session's row of "users"; null only on sign-in. */
        public JSONObject user;

        Request(HttpExchange ex, String path) {
            this.ex = ex;
            this.path = path;
        }

        public String param(String name) {
            List<String> v = params.get(name);
            return v == null ? null : v.get(0);
        }

        /** The value of addparam=NAME:value (after the first colon). */
        public String addparam(String name) {
            for (String v : params.getOrDefault("addparam", List.of()))
                if (v.startsWith(name + ":")) return v.substring(name.length() + 1);
            return null;
        }

        void add(String name, String value) {
            params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
    }

    public static final String CONTEXT = "/ba_weixun/";
    private static final String[] USERINFO = {"USERID", "USERNAME", "REALNAME", "ROLENAMES", "ORGID", "DEPTID",
            "ORGNAME", "DEPTNAME", "PHONENUM", "GENDER"};

    /** The state: one JSONArray of row objects per table ("users", "classes", "messages", "notices", ...). */
    public final JSONObject data;
    /** Sent as UPDATEINFO in the sign-in reply when set. */
    public JSONObject updateInfo;
    /** Files served as they are by files.nx?name= (the new version's package). */
    public final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Endpoint> routes = new HashMap<>();
    private final java.util.Set<Endpoint> open = new java.util.HashSet<>();
    private final HttpServer http;

    public static BackendServer start() {
        try {
            BackendServer s = new BackendServer();
            Messages.install(s);
            Lists.install(s);
            Accounts.install(s);
            Widgets.install(s);
            Contacts.install(s);
            Start.install(s);
            Leave.install(s);
            Notices.install(s);
            Bbs.install(s);
            Chats.install(s);
            s.http.start();
            return s;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private BackendServer() throws IOException, JSONException {
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            data = new JSONObject(new String(in.readAllBytes(), UTF_8));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext(CONTEXT, this::exchange);
        handle("ct/ctlogin.nx", this::signIn);
        handle("logout.nx", this::signOut);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The app's server setting: UserApp.setServerAddr(addr()). */
    public String addr() {
        return "127.0.0.1:" + port() + "/ba_weixun";
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized void expireSessions() {
        sessions.clear();
    }

    /**
     * Adds an endpoint. The key is the path after the context ("logout.nx"), or the path and one parameter that
     * picks the endpoint ("ctuser.nx?action=userInfo", "ct/utf8cv.nx?cvId=10105"), which wins over the bare path.
     */
    public void handle(String key, Endpoint e) {
        routes.put(key, e);
    }

    /** The endpoint added under key, or null. */
    public Endpoint route(String key) {
        return routes.get(key);
    }

    /** Adds an endpoint that answers without a session (registering, finding a password, a download). */
    public void handleOpen(String key, Endpoint e) {
        handle(key, e);
        open.add(e);
    }

    private synchronized void exchange(HttpExchange ex) throws IOException {
        Object reply;
        try {
            reply = dispatch(ex);
        } catch (Exception e) {
            reply = error(e.getMessage() != null ? e.getMessage() : e.toString());
        }
        byte[] out;
        Headers h = ex.getResponseHeaders();
        if (reply instanceof byte[]) {
            out = (byte[]) reply;
            if (!h.containsKey("Content-Type")) h.set("Content-Type", "application/octet-stream");
        } else {
            out = String.valueOf(reply == null ? new JSONObject() : reply).getBytes(UTF_8);
            h.set("Content-Type", "application/json;charset=UTF-8");
        }
        ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object dispatch(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath().substring(CONTEXT.length()).replaceFirst("^/+", "");
        Request r = new Request(ex, path);
        parseParams(r, ex.getRequestURI().getRawQuery());
        r.body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded"))
            parseParams(r, new String(r.body, UTF_8));
        else if (type.startsWith("multipart/form-data"))
            parseMultipart(r, type.substring(type.indexOf("boundary=") + 9));
        r.sessionId = cookie(ex, "JSESSIONID");
        String userId = r.sessionId == null ? null : sessions.get(r.sessionId);
        r.user = userId == null ? null : find("users", "USERID", userId);
        Endpoint e = null;
        for (Map.Entry<String, List<String>> p : r.params.entrySet())
            if (e == null) e = routes.get(path + "?" + p.getKey() + "=" + p.getValue().get(0));
        if (e == null) e = routes.get(path);
        if (r.user == null && !path.equals("ct/ctlogin.nx") && !open.contains(e))
            return error("会话已失效，请重新登录");
        return e == null ? error("未知请求：" + ex.getRequestURI()) : hashed(r, e.serve(r));
    }

    /** A data reply carries the hash of its content; asked again with that hash, it answers 55555 (unchanged). */
    private static Object hashed(Request r, Object reply) throws Exception {
        if (!(reply instanceof JSONObject) || ((JSONObject) reply).has("resultCode")) return reply;
        byte[] d = java.security.MessageDigest.getInstance("SHA-1").digest(reply.toString().getBytes(UTF_8));
        String hash = String.format("%040x", new java.math.BigInteger(1, d));
        return hash.equals(r.param("hash")) ? obj("resultCode", "55555") : put((JSONObject) reply, "hash", hash);
    }

    private Object signIn(Request r) {
        JSONObject u = find("users", "USERNAME", r.param("username"));
        // encrypt=2: the password in the app's CryptoUtil form
        String pwd = CryptoUtil.decodeSecure(r.param("password"));
        if (u == null || pwd == null || pwd.isEmpty() || !pwd.equals(u.optString("password")))
            return error("登录失败：用户名或密码错误");
        String sid = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
        sessions.put(sid, u.optString("USERID"));
        r.ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sid + "; Path=" + CONTEXT);
        return obj("USERINFO", pick(u, USERINFO), "UPDATEINFO", updateInfo);
    }

    private Object signOut(Request r) {
        sessions.remove(r.sessionId);
        return obj("resultCode", "0");
    }

    // ---- state ----

    public JSONArray table(String name) {
        if (!data.has(name)) put(data, name, new JSONArray());
        return data.optJSONArray(name);
    }

    /** The rows of a table whose column key equals value (all rows when key is null). */
    public List<JSONObject> rows(String table, String key, String value) {
        List<JSONObject> res = new ArrayList<>();
        JSONArray t = table(table);
        for (int i = 0; i < t.length(); i++) {
            JSONObject row = t.optJSONObject(i);
            if (key == null || row.optString(key).equals(value)) res.add(row);
        }
        return res;
    }

    public JSONObject find(String table, String key, String value) {
        List<JSONObject> res = rows(table, key, value);
        return res.isEmpty() ? null : res.get(0);
    }

    // ---- replies ----

    public static JSONObject error(String msg) {
        return obj("resultCode", "-1", "errorMsg", msg);
    }

    /** A JSON object from name, value pairs (a null value leaves the name out). */
    public static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    /** The given columns of a row, as strings. */
    public static JSONObject pick(JSONObject row, String... cols) {
        JSONObject o = new JSONObject();
        for (String c : cols) put(o, c, row.optString(c));
        return o;
    }

    /** A table reply: {"colNameList":[cols],"itemList":[[cells],...]}, every cell a string. */
    public static JSONObject grid(List<JSONObject> rows, String... cols) {
        JSONArray items = new JSONArray();
        for (JSONObject row : rows) items.put(cells(row, cols));
        return obj("colNameList", new JSONArray(Arrays.asList(cols)), "itemList", items);
    }

    /** A CV data band (DataBand_X_WmList): the column names, then one array per row. */
    public static JSONArray wmList(List<JSONObject> rows, String... cols) {
        JSONArray band = new JSONArray().put(new JSONArray(Arrays.asList(cols)));
        for (JSONObject row : rows) band.put(cells(row, cols));
        return band;
    }

    /** A CVT reply: the page of rows asked by pgsize and page, with its paging fields. */
    public static JSONObject cvtPage(Request r, String title, List<JSONObject> rows, String... cols) {
        int size = Math.max(1, toInt(r.param("pgsize"), 20));
        int count = Math.max(1, (rows.size() + size - 1) / size);
        int page = Math.min(Math.max(1, toInt(r.param("page"), 1)), count);
        List<JSONObject> shown = rows.subList((page - 1) * size, Math.min(rows.size(), page * size));
        JSONObject g = grid(shown, cols);
        return obj("CVT_TITLE", title, "pageIndex", page, "pageCount", count, "pageSize", size,
                "curPageSize", shown.size(), "colNameList", g.opt("colNameList"), "itemList", g.opt("itemList"));
    }

    private static JSONArray cells(JSONObject row, String... cols) {
        JSONArray a = new JSONArray();
        for (String c : cols) a.put(row.optString(c));
        return a;
    }

    private static JSONObject put(JSONObject o, String name, Object value) {
        try {
            return o.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static int toInt(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    // ---- request parsing ----

    private static void parseParams(Request r, String s) {
        if (s == null) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            r.add(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** Parts as NetUtil.writeMultipart writes them: text parts become params, file parts files (by filename). */
    private static void parseMultipart(Request r, String boundary) {
        String body = new String(r.body, ISO_8859_1), delim = "--" + boundary;
        for (int at = body.indexOf(delim); at >= 0; ) {
            int start = at + delim.length() + 2, next = body.indexOf(delim, start), head = body.indexOf("\r\n\r\n", start);
            if (next < 0) break;
            if (head >= 0 && head < next) {
                String headers = new String(body.substring(start, head).getBytes(ISO_8859_1), UTF_8);
                byte[] content = Arrays.copyOfRange(r.body, head + 4, next - 2);
                String file = attr(headers, "filename");
                if (file != null) r.files.put(file, content);
                else r.add(attr(headers, "name"), new String(content, UTF_8));
            }
            at = next;
        }
    }

    private static String attr(String headers, String name) {
        Matcher m = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static String cookie(HttpExchange ex, String name) {
        for (String h : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
            for (String c : h.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) return kv[1];
            }
        return null;
    }
}
