/*
 * Stand-in for the product's business-data server, for the tests and the start command. It keeps
 * its data in memory, loaded at start from demo.json beside this class, and answers the app's
 * calls on localhost: HTTP on port 8090 (data api/ and free/, account/, qr/, dadata/, the same
 * under actuary/) and the chat WebSocket on port 8091. Codes a phone would get by SMS are made at
 * random and kept for lastSmsCode().
 */
package ru.alsano.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class DemoServer {
    public static final int HTTP_PORT = 8090;
    public static final int SOCKET_PORT = 8091;

    /** Lifetime of an access token; a call with an older one gets 401. */
    static final long ACCESS_TOKEN_TTL = 60 * 60 * 1000L;

    private static DemoServer instance;
    private static volatile String lastSmsCode;
    private static final SecureRandom random = new SecureRandom();

    final DemoData data;
    final DataApi dataApi;
    final AccountApi accountApi;
    public final ChatSocket chatSocket;
    private final HttpServer http;
    private final ExecutorService executor;

    /** The paths of the calls served, oldest first ("GET api/dic/1/101/IDCITY/0/NULL"). */
    final List<String> calls = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Access token to its session, refresh token to the user id. */
    final Map<String, Session> sessions = new ConcurrentHashMap<>();
    final Map<String, Long> refreshTokens = new ConcurrentHashMap<>();

    static class Session {
        final long userId;
        final long expires;

        Session(long userId, long expires) {
            this.userId = userId;
            this.expires = expires;
        }
    }

    private DemoServer() throws IOException {
        data = DemoData.load();
        dataApi = new DataApi(this);
        accountApi = new AccountApi(this);
        chatSocket = new ChatSocket(this, new InetSocketAddress(InetAddress.getLoopbackAddress(), SOCKET_PORT));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), HTTP_PORT), 0);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.createContext("/", this::handle);
    }

    /**
     * Starts the server in this process, or returns the one already running.
     */
    public static synchronized DemoServer start() throws IOException {
        if (instance != null) return instance;
        System.setProperty("java.awt.headless", "true");
        DemoServer server = new DemoServer();
        server.chatSocket.setReuseAddr(true);
        server.chatSocket.start();
        server.http.start();
        instance = server;
        return server;
    }

    public static synchronized void stop() {
        if (instance == null) return;
        instance.http.stop(0);
        instance.executor.shutdownNow();
        try {
            instance.chatSocket.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        instance = null;
    }

    public static synchronized DemoServer get() {
        return instance;
    }

    /**
     * The last code "sent by SMS" (device activation, registration, restore, action code).
     */
    public static String lastSmsCode() {
        return lastSmsCode;
    }

    /**
     * Makes every issued access token stale, so the next call gets 401 and the app refreshes.
     */
    public void expireAccessTokens() {
        sessions.clear();
    }

    /**
     * Ends every session, refresh tokens too: the app's next call gets 401 and its refresh is refused.
     */
    public void endSessions() {
        sessions.clear();
        refreshTokens.clear();
    }

    /**
     * A web page's QR sign-in request: the returned text is what its QR code holds.
     */
    public String newQrAuthToken() {
        String token = "qrCodeAuth-" + UUID.randomUUID();
        data.qrTokens.put(token, 0L);
        return token;
    }

    /**
     * The user who confirmed a QR sign-in token, 0 while unconfirmed, null when unknown.
     */
    public Long qrTokenUser(String token) {
        return data.qrTokens.get(token);
    }

    /**
     * The coordinates the app sent to updatecoord (IDRECORD, NLAT, NLON, SSERVICENAME, DDATE), oldest first.
     */
    public JsonArray coords() {
        synchronized (data) {
            return DemoData.rows(data.table("coords")).deepCopy();
        }
    }

    /**
     * The push token the user's device saved through notifytoken ({STOKEN, NPLATFORM, IDADMMODULE}),
     * or null.
     */
    public JsonObject pushToken(long idUser) {
        return data.pushTokens.get(idUser);
    }

    /**
     * The device info the user's app saved through savedevinfo ({SDEVID, SAPP, SVERAPP, SLOGIN, ...}), or null.
     */
    public JsonObject devInfo(long idUser) {
        return data.devInfo.get(idUser);
    }

    /**
     * A copy of the row of a demo table (e.g. "notifications"), or null.
     */
    public JsonObject row(String table, long id) {
        synchronized (data) {
            JsonObject row = data.row(data.table(table), id);
            return row == null ? null : row.deepCopy();
        }
    }

    /**
     * A copy of the stored rows of a table (demo.json's "tables"), oldest first.
     */
    public JsonArray rows(String table) {
        synchronized (data) {
            return DemoData.rows(data.table(table)).deepCopy();
        }
    }

    /**
     * Takes the module out of the module list, as the server does when the users lose it.
     */
    public void hideModule(long id) {
        synchronized (data) {
            data.module(id).addProperty("LHIDDEN", true);
        }
    }

    /**
     * How many calls so far had a path that starts with this one (e.g. "GET api/dic/").
     */
    public int calls(String prefix) {
        int n = 0;
        for (String call : calls) if (call.startsWith(prefix)) n++;
        return n;
    }

    /**
     * The files sent by e-mail (filetoemail), oldest first: the address and the file name.
     */
    public List<String[]> outbox() {
        synchronized (data) {
            return new ArrayList<>(data.outbox);
        }
    }

    public static void main(String[] args) throws Exception {
        DemoServer server = start();
        System.out.println("Demo server: http://localhost:" + HTTP_PORT + "/ and ws://localhost:" + SOCKET_PORT + "/");
        System.out.println("Users: demo/demo, user2/user2. Modules: " + server.data.modules.size());
        Runtime.getRuntime().addShutdownHook(new Thread(DemoServer::stop));
        Thread.currentThread().join();
    }

    /**
     * Makes a random four-digit code, as if sent by SMS to the phone, and keeps it as the last one.
     */
    static String sms(String phone) {
        String code = String.valueOf(1000 + random.nextInt(9000));
        lastSmsCode = code;
        System.out.println("SMS to " + phone + ": " + code);
        return code;
    }

    // ---------------------------------------------------------------------------------------------

    String issueTokens(JsonObject user, JsonObject answer) {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        long id = user.get("ID").getAsLong();
        sessions.put(access, new Session(id, System.currentTimeMillis() + ACCESS_TOKEN_TTL));
        refreshTokens.put(refresh, id);
        answer.addProperty("access_token", access);
        answer.addProperty("refresh_token", refresh);
        answer.addProperty("token_type", "bearer");
        answer.addProperty("user_name", DemoData.str(user, "SNAME"));
        answer.addProperty("user_id", id);
        return access;
    }

    /**
     * The user of a valid access token, or null.
     */
    JsonObject userOfToken(String token) {
        if (token == null) return null;
        Session session = sessions.get(token);
        if (session == null) return null;
        if (session.expires < System.currentTimeMillis()) {
            sessions.remove(token);
            return null;
        }
        return data.user(session.userId);
    }

    static String bearer(String authorization) {
        if (authorization == null) return null;
        String a = authorization.trim();
        if (a.regionMatches(true, 0, "Bearer ", 0, 7)) return a.substring(7).trim();
        return null;
    }

    // ---------------------------------------------------------------------------------------------

    /**
     * One HTTP call: the path split after the root and the area, the query and the body.
     */
    static class Req {
        String method;
        String area;
        List<String> path;
        Map<String, String> query = new LinkedHashMap<>();
        String rawQuery;
        byte[] body;
        String contentType;
        HttpExchange exchange;
        JsonObject user;
        /** Base of this area as the client sees it, e.g. http://localhost:8090/api/ */
        String base;
        boolean free;

        String seg(int i) {
            return i < path.size() ? path.get(i) : null;
        }

        long segLong(int i) {
            try {
                return Long.parseLong(seg(i));
            } catch (Exception e) {
                return 0;
            }
        }

        String q(String name) {
            return query.get(name);
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String bodyText() {
            return body == null ? "" : new String(body, StandardCharsets.UTF_8);
        }

        long userId() {
            return user == null ? 0 : user.get("ID").getAsLong();
        }
    }

    static class Resp {
        int status = 200;
        String contentType = "application/json; charset=UTF-8";
        byte[] body = new byte[0];
        Map<String, String> headers = new LinkedHashMap<>();

        static Resp json(int status, JsonObject o) {
            Resp r = new Resp();
            r.status = status;
            r.body = o.toString().getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Resp json(JsonObject o) {
            return json(200, o);
        }

        static Resp message(int status, String message) {
            JsonObject o = new JsonObject();
            o.addProperty("MESSAGE", message);
            o.addProperty("STATUS", status == 200 ? 0 : status);
            return json(status, o);
        }

        static Resp bytes(String contentType, byte[] body, String fileName) {
            Resp r = new Resp();
            r.contentType = contentType;
            r.body = body;
            if (fileName != null)
                r.headers.put("Content-Disposition", "attachment; filename=\"" + fileName + "\"");
            return r;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Resp resp;
        try {
            resp = route(exchange);
        } catch (Exception e) {
            e.printStackTrace();
            resp = Resp.message(500, "Ошибка сервера: " + e);
        }
        exchange.getResponseHeaders().set("Content-Type", resp.contentType);
        for (Map.Entry<String, String> h : resp.headers.entrySet())
            exchange.getResponseHeaders().set(h.getKey(), h.getValue());
        exchange.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
        if (resp.body.length > 0) {
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(resp.body);
            }
        }
        exchange.close();
    }

    private Resp route(HttpExchange exchange) throws Exception {
        Req req = new Req();
        req.exchange = exchange;
        req.method = exchange.getRequestMethod();
        req.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        req.body = readAll(exchange.getRequestBody());
        req.rawQuery = exchange.getRequestURI().getRawQuery();
        parseQuery(req.rawQuery, req.query);

        List<String> segs = new ArrayList<>();
        for (String s : exchange.getRequestURI().getRawPath().split("/")) {
            if (!s.isEmpty()) segs.add(decode(s));
        }
        String root = "/";
        if (!segs.isEmpty() && "actuary".equals(segs.get(0))) {
            segs.remove(0);
            root = "/actuary/";
        }
        if (segs.isEmpty()) return Resp.message(404, "Не найдено");
        req.area = segs.remove(0);
        req.path = segs;
        calls.add(req.method + " " + req.area + "/" + String.join("/", segs));
        String host = exchange.getRequestHeaders().getFirst("Host");
        req.base = "http://" + (host == null ? "localhost:" + HTTP_PORT : host) + root + req.area + "/";
        req.user = userOfToken(bearer(req.header("Authorization")));

        switch (req.area) {
            case "api":
                if (req.user == null) return Resp.message(401, "Требуется авторизация");
                return dataApi.handle(req);
            case "free":
                req.free = true;
                return dataApi.handle(req);
            case "account":
                return accountApi.handle(req);
            case "qr":
                if (req.user == null) return Resp.message(401, "Требуется авторизация");
                return accountApi.checkQrToken(req);
            case "dadata":
                return DaDataApi.handle(this, req);
            default:
                return Resp.message(404, "Не найдено: " + req.area);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                into.put(k, v);
            }
        }
    }

    /**
     * One part of a multipart body.
     */
    static class Part {
        String name;
        String fileName;
        String contentType;
        byte[] body;
    }

    static List<Part> multipart(Req req) {
        List<Part> parts = new ArrayList<>();
        String ct = req.contentType;
        if (ct == null || !ct.contains("boundary=")) return parts;
        String boundary = ct.substring(ct.indexOf("boundary=") + 9).trim();
        if (boundary.startsWith("\"")) boundary = boundary.substring(1, boundary.length() - 1);
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = req.body;
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next - 2; // CRLF before the delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > end) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            Part part = new Part();
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    part.name = headerParam(line, "name");
                    part.fileName = headerParam(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = line.substring(13).trim();
                }
            }
            part.body = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, end));
            parts.add(part);
            pos = next;
        }
        return parts;
    }

    private static String headerParam(String line, String name) {
        String key = " " + name + "=\"";
        int i = line.indexOf(key);
        if (i < 0) key = ";" + name + "=\"";
        i = line.indexOf(key);
        if (i < 0) return null;
        int start = i + key.length();
        int end = line.indexOf('"', start);
        return end < 0 ? null : line.substring(start, end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /**
     * The file name of a Content-Disposition header: attachment; filename="a%20b.txt" gives "a b.txt".
     */
    static String dispositionFileName(String disposition) {
        if (disposition == null) return "file.bin";
        String name = headerParam(" " + disposition.replace(";", "; "), "filename");
        if (name == null) return "file.bin";
        return decode(name);
    }
}
