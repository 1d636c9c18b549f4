/*
 * Stand-in for the association's API server (the hosts in Configure, NewConfig and HttpConfig),
 * which can't be had: a small in-memory HTTP/1.1 server for the tests and the start command. It is
 * not the real server; it keeps what the app sends and answers in the shapes the app's callers
 * parse, with no canned answers (with nothing stored, lists are empty).
 *
 * Start and point the app at it (the app builds "http://" + Configure.IP + path):
 *     ApiServer server = ApiServer.start();      // 127.0.0.1, a free port
 *     Configure.IP = server.address();           // "127.0.0.1:PORT/"
 *     ...
 *     server.stop();
 * (Configure.getIP and NewConfig.getIP take Configure.debugIp instead while BB3Config.isDebuggable(),
 * and NewConfig.webUrl is built once, when NewConfig loads.)
 *
 * Paths: a leading "/", doubled slashes and the "chnsb/" prefix are dropped before lookup, so
 * "UserManager/login", "chnsb/UserManager/login" and "//chnsb/UserManager/login" reach one
 * route. A route may be registered with one query condition, as the app's constants write it:
 * "permission/checkPermission?name=editMatchField" answers only when name=editMatchField (a
 * path-only route is the fallback).
 *
 * Adding an area: write one file in this package, e.g. Matches.java, with
 *     static void register(ApiServer s) { s.route("Match/create", req -> ...); ... }
 * and add Matches::register to AREAS below. An operation gets a Req (query, urlencoded and
 * multipart parameters merged; uploads already stored) and returns the reply: ok(data) or
 * fail(msg) for the app's {code: 0 ok / 1 error, msg, data} envelope, any other JsonElement as
 * it is, or a Raw (bytes and content type). Throwing Fail("...") answers fail("...").
 * req.user() is the signed-in user (header xtoken) or throws Fail("请先登录"); req.userId() its pkid.
 *
 * Storage: table(name) gives an in-memory Table of JSON records with generated pkid (add, get,
 * need, put = add or merge by pkid, update, delete, removeIf, list, filter, first, records);
 * req.record() turns the request's parameters into such a record (integers as numbers, uploads as
 * urls). "user" (Accounts: the records the app reads as CSUser, no password) is every area's;
 * each area's header names its own tables. Uploaded files are kept in memory as "upload/N.ext"
 * and served at NewConfig.imageStart + that name; records hold the full url
 * ("http://HOST/chnsb/sso/upload/N.ext", the form the app loads as is), and file(url) gives the
 * bytes back.
 * Operations run one at a time (the server's lock), so they need no locking of their own.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

public class ApiServer {

    /** The area files; each registers its routes. */
    private static final List<Consumer<ApiServer>> AREAS = List.of(
            Accounts::register, QrCodes::register, Settings::register, Members::register, Home::register,
            Schedules::register, Activities::register, Matches::register, Wallet::register);

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** An operation: a request in, the reply out (see the header comment). */
    public interface Op {
        Object run(Req req) throws Exception;
    }

    /** Thrown by an operation to answer {code: 1, msg}. */
    public static class Fail extends RuntimeException {
        public Fail(String msg) {
            super(msg);
        }
    }

    /** A reply that is not JSON: a file or an image. */
    public static class Raw {
        final byte[] bytes;
        final String type;

        public Raw(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    private final ServerSocket socket;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "apiserver");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, Op> routes = new HashMap<>();
    private final Map<String, Table> tables = new ConcurrentHashMap<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private int fileCount;

    /** Sign-in: token -> user pkid (Accounts issues them; tests may put their own). */
    public final Map<String, Integer> sessions = new ConcurrentHashMap<>();
    /** What the stand-in "sent" by SMS, by phone number (the verification codes). */
    public final Map<String, String> sms = new ConcurrentHashMap<>();
    /** Passwords by user pkid, kept out of the user records. */
    final Map<Integer, String> passwords = new ConcurrentHashMap<>();
    /** Settings served by configure/get?key=K and mobile/appcenter.json (key "appcenter"). */
    public final Map<String, JsonElement> settings = new ConcurrentHashMap<>();

    private ApiServer() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        AREAS.forEach(area -> area.accept(this));
    }

    /** Starts a new, empty server on a free port of 127.0.0.1. */
    public static ApiServer start() throws IOException {
        ApiServer server = new ApiServer();
        server.pool.execute(server::accept);
        return server;
    }

    /** The address in the form Configure.IP takes: "127.0.0.1:PORT/". */
    public String address() {
        return "127.0.0.1:" + socket.getLocalPort() + "/";
    }

    public void stop() throws IOException {
        socket.close();
        pool.shutdownNow();
    }

    public void route(String path, Op op) {
        int q = path.indexOf('?');
        if (q >= 0 && path.indexOf('=', q) < 0) {
            path = path.substring(0, q); // "Match/getActionList?matchId": the query is the app's
        }
        routes.put(normalise(path), op);
    }

    public Table table(String name) {
        return tables.computeIfAbsent(name, n -> new Table());
    }

    public static JsonObject ok(Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("msg", "操作成功");
        reply.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return reply;
    }

    public static JsonObject fail(String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 1);
        reply.addProperty("msg", msg);
        return reply;
    }

    /** The uploaded file served at this url (or kept under this name), or null. */
    public byte[] file(String url) {
        return url == null ? null : files.get(url.replaceFirst(".*/sso/", ""));
    }

    /** Keeps an uploaded file and gives its stored name, "upload/N.ext". */
    String keepFile(String fileName, byte[] bytes) {
        int dot = fileName.lastIndexOf('.');
        String ext = dot >= 0 ? fileName.substring(dot).replaceAll("[^.A-Za-z0-9]", "") : "";
        String name;
        synchronized (files) {
            name = "upload/" + (++fileCount) + ext;
        }
        files.put(name, bytes);
        return name;
    }

    static String normalise(String path) {
        path = path.replaceAll("/+", "/");
        if (path.startsWith("/")) path = path.substring(1);
        if (path.startsWith("chnsb/")) path = path.substring("chnsb/".length());
        return path;
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket connection = socket.accept();
                pool.execute(() -> serve(connection));
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    /*
     * One request per connection, answered with "Connection: close". A plain socket rather than
     * com.sun.net.httpserver, which refuses a request path starting with "//" (the app sends some).
     */
    private void serve(Socket connection) {
        try (connection) {
            InputStream in = new BufferedInputStream(connection.getInputStream());
            String[] line = readLine(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                int colon = h.indexOf(':');
                headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
            }
            byte[] body;
            if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
                ByteArrayOutputStream chunks = new ByteArrayOutputStream();
                for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) {
                    chunks.write(in.readNBytes(n));
                }
                while (!readLine(in).isEmpty()) ;
                body = chunks.toByteArray();
            } else {
                body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
            }
            int status = 200;
            String type = "application/json;charset=UTF-8";
            byte[] reply;
            try {
                Object answer = answer(new Req(this, line[0], line[1], headers, body));
                if (answer instanceof Raw) {
                    reply = ((Raw) answer).bytes;
                    type = ((Raw) answer).type;
                } else {
                    if (answer == NOT_FOUND) status = 404;
                    reply = GSON.toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8);
                }
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
                reply = GSON.toJson(fail(String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
            }
            OutputStream out = connection.getOutputStream();
            out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type
                    + "\r\nContent-Length: " + reply.length + "\r\nConnection: close\r\n\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            out.write(reply);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final JsonObject NOT_FOUND = fail("no route");

    private Object answer(Req req) throws Exception {
        Op op = find(req);
        String name = req.path.replaceFirst("^sso/", "");
        if (op == null && files.containsKey(name)) {
            String guess = URLConnection.guessContentTypeFromName(name);
            return new Raw(files.get(name), guess != null ? guess : "application/octet-stream");
        }
        if (op == null) {
            System.err.println("apiserver: no route for " + req.method + " " + req.path);
            return NOT_FOUND;
        }
        try {
            synchronized (this) {
                return op.run(req);
            }
        } catch (Fail f) {
            return fail(f.getMessage());
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != '\n'; ) {
            if (b < 0) throw new IOException("connection closed");
            if (b != '\r') line.write(b);
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    private Op find(Req req) {
        for (Map.Entry<String, List<String>> p : req.params.entrySet()) {
            for (String value : p.getValue()) {
                Op op = routes.get(req.path + "?" + p.getKey() + "=" + value);
                if (op != null) return op;
            }
        }
        return routes.get(req.path);
    }
}
