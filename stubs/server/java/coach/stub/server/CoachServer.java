// Stand-in for the coach app's backend HTTP API (not the real server): the HTTP side, on the JDK's com.sun.net.httpserver.
package coach.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The stand-in server. Paths under {@code /yysports/}:
 * <ul>
 * <li>{@code base/base.do}, {@code coach/coach.do}, {@code site/site.do}, {@code member/member.do},
 * {@code interact/interact.do}: dispatch on the {@code fun} param, answer {@code {res, index, msg, data}};</li>
 * <li>{@code api.php?m=MODULE&v=ACTION}: the older API, answer {@code {code, msg, data}};</li>
 * <li>{@code image/down.do?filename=NAME}: a stored upload or seed image, 404 when unknown;</li>
 * <li>{@code ver/version.do?apptype=2&filename=NAME}: the APK download;</li>
 * <li>{@code useragreement.jsp}: the user agreement page.</li>
 * </ul>
 * Start in-process with {@link #start(int)}, read or put state through {@link #store()}.
 */
public class CoachServer {
    public static final String ROOT = "/yysports/";

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Api api;

    private CoachServer(HttpServer http, ExecutorService pool, Store store) {
        this.http = http;
        this.pool = pool;
        this.store = store;
        this.api = new Api(store);
    }

    /** Starts a server on 127.0.0.1 (port 0 = a free port) with a store filled from coach-seed.json. */
    public static CoachServer start(int port) {
        return start(port, Store.seeded());
    }

    private static CoachServer shared;

    /** One seeded server for the whole JVM, started on first use (tests share it). */
    public static synchronized CoachServer shared() {
        if (shared == null) shared = start(0);
        return shared;
    }

    /** Starts a server on 127.0.0.1 with the given store. */
    public static CoachServer start(int port, Store store) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "coach-stub-server");
                t.setDaemon(true);
                return t;
            });
            CoachServer s = new CoachServer(http, pool, store);
            http.createContext("/", s::handle);
            http.setExecutor(pool);
            http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stub server on port " + port, e);
        }
    }

    /** The API base the app uses as DQ_URL, e.g. {@code http://127.0.0.1:8099/yysports/}. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + ROOT;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The server's state: read what the app sent, or put in what other parties would write. */
    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        CoachServer s = start(port);
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ request handling

    /** One request: its path below /yysports/, its params (query + form) and its uploaded files. */
    public static final class Request {
        public final String path;
        public final String method;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final String baseUrl;

        Request(String path, String method, String baseUrl) {
            this.path = path;
            this.method = method;
            this.baseUrl = baseUrl;
        }

        /** The param's value, trimmed; "" when absent. */
        public String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        public boolean has(String key) {
            return params.containsKey(key);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String full = ex.getRequestURI().getPath();
            if (!full.startsWith(ROOT)) {
                send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Request q = new Request(full.substring(ROOT.length()), ex.getRequestMethod(), baseUrl());
            parseForm(ex.getRequestURI().getRawQuery(), q);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/")) {
                parseMultipart(body, type, q);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.US_ASCII), q);
            }
            route(ex, q);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, Request q) throws IOException {
        if (q.path.equals("image/down.do") || q.path.equals("ver/version.do")) {
            byte[] b = store.file(q.p("filename"));
            if (b == null) {
                send(ex, 404, "text/plain; charset=UTF-8", "no such file".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, contentType(q.p("filename")), b);
            }
            return;
        }
        if (q.path.equals("useragreement.jsp")) {
            send(ex, 200, "text/html; charset=UTF-8", CoachServer.class.getResourceAsStream("/useragreement.html").readAllBytes());
            return;
        }
        Map<String, Object> reply;
        if (q.path.equals("api.php")) {
            reply = api.old(q);
        } else if (q.path.endsWith(".do") && Api.MODULES.contains(q.path)) {
            reply = api.dispatch(q);
        } else {
            send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "application/json; charset=UTF-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    static void parseForm(String raw, Request q) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** multipart/form-data: text parts become params, parts with a filename become files. */
    static void parseMultipart(byte[] body, String contentType, Request q) {
        String boundary = null;
        for (String part : contentType.split(";")) {
            String t = part.trim();
            if (t.toLowerCase().startsWith("boundary=")) boundary = t.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.US_ASCII);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.US_ASCII);
        // Prefix a CRLF so that the first delimiter looks like the others.
        byte[] b = new byte[body.length + 2];
        b[0] = '\r';
        b[1] = '\n';
        System.arraycopy(body, 0, b, 2, body.length);
        int pos = nextDelimiter(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
            int headersEnd = indexOf(b, crlf2, start);
            if (headersEnd < 0) break;
            int next = nextDelimiter(b, delim, headersEnd + 4);
            if (next < 0) break;
            String headers = new String(b, start, headersEnd - start, StandardCharsets.UTF_8);
            String name = headerParam(headers, "name");
            String filename = headerParam(headers, "filename");
            byte[] data = Arrays.copyOfRange(b, headersEnd + 4, next);
            if (filename != null) {
                q.files.put(filename.isEmpty() ? name : filename, data);
            } else if (name != null) {
                q.params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    /** The next CRLF--boundary that is followed by CRLF or "--" (a real delimiter line). */
    private static int nextDelimiter(byte[] b, byte[] delim, int from) {
        int i = indexOf(b, delim, from);
        while (i >= 0) {
            int after = i + delim.length;
            if (after + 1 < b.length && ((b[after] == '\r' && b[after + 1] == '\n') || (b[after] == '-' && b[after + 1] == '-'))) {
                return i;
            }
            i = indexOf(b, delim, i + 1);
        }
        return -1;
    }

    private static String headerParam(String headers, String key) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) continue;
            for (String item : line.split(";")) {
                String t = item.trim();
                if (t.startsWith(key + "=")) {
                    String v = t.substring(key.length() + 1);
                    return v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2 ? v.substring(1, v.length() - 1) : v;
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
