// Stand-in for the app's backend server: a small working replacement, not the real service.
// One set of handlers serves all of the app's hosts (autoservice REST, api-host login,
// carservice uploads, update-server) over HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443; the
// API (/api/...) answers over HTTPS only, images and files over both.
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Entry point of the backend stand-in. Tests call {@link #startOnce()} (one instance per JVM),
 * {@link #reset()} to go back to the seed data and {@link #lastCode(String)} to read the SMS code
 * "sent" to a mobile. {@link #main(String[])} runs it alone. Files are read relative to the working
 * directory: data from -Dstub.data (default stubs/server/data.json), the HTTPS key from
 * -Dstub.keystore (default stubs/keystore.p12, password -Dstub.keystore.password, default changeit).
 */
public final class BackendServer {
    static final Object LOCK = new Object();
    private static final String RUNNING = "stubs.backend.running";
    private static Store store;
    private static volatile boolean startedHere;
    /** Answers planted by answerNext, by "METHOD /raw/path": {status, body}. */
    private static final Map<String, String[]> PLANTED = new HashMap<>();

    private BackendServer() {
    }

    /**
     * Starts HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443 once per JVM; later calls do nothing.
     * Robolectric loads this class once per sandbox class loader, so "once per JVM" is marked by a
     * system property, and copies in other class loaders reach the running instance through its
     * loopback admin paths (GET /_stub/code/{mobile}, POST /_stub/reset).
     */
    public static synchronized void startOnce() {
        synchronized (System.getProperties()) {
            if (System.getProperty(RUNNING) != null) return;
            synchronized (LOCK) {
                if (store == null) store = Store.load(dataPath());
            }
            try {
                ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
                    Thread t = new Thread(r, "stub-backend");
                    t.setDaemon(true);
                    return t;
                });
                final HttpServer h = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 64);
                final HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 64);
                s.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                for (HttpServer server : new HttpServer[]{h, s}) {
                    server.createContext("/", BackendServer::handle);
                    server.setExecutor(pool);
                }
                // The dispatcher threads inherit the daemon flag of the thread that starts them.
                Thread starter = new Thread(() -> {
                    h.start();
                    s.start();
                }, "stub-backend-start");
                starter.setDaemon(true);
                starter.start();
                starter.join();
                startedHere = true;
                System.setProperty(RUNNING, "http://127.0.0.1:80");
                log("listening on http://127.0.0.1:80 and https://127.0.0.1:443 (data " + dataPath() + ")");
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in could not start (ports 80/443 need root and must be free)", e);
            }
        }
    }

    /** Runs the stand-in alone until the process is stopped. */
    public static void main(String[] args) throws InterruptedException {
        startOnce();
        new CountDownLatch(1).await();
    }

    /** The last SMS code sent to this mobile (also printed to System.out), or null. */
    public static String lastCode(String mobile) {
        if (startedHere || System.getProperty(RUNNING) == null) {
            synchronized (LOCK) {
                return store == null ? null : store.codes.get(mobile);
            }
        }
        String code = admin("GET", "/_stub/code/" + mobile);
        return code.isEmpty() ? null : code;
    }

    /**
     * Reloads the seed data, dropping every change and upload. Login tokens and SMS codes are kept
     * (a token stays valid while its user exists in the seed).
     */
    public static void reset() {
        if (startedHere || System.getProperty(RUNNING) == null) localReset();
        else admin("POST", "/_stub/reset");
    }

    private static void localReset() {
        synchronized (LOCK) {
            Store fresh = Store.load(dataPath());
            if (store != null) {
                fresh.tokens.putAll(store.tokens);
                fresh.codes.putAll(store.codes);
            }
            store = fresh;
        }
    }

    /**
     * Makes the next request to {@code request} ("METHOD /raw/path", no query) answer once with this
     * HTTP status and JSON body instead of the store's: how tests show the app a failed or
     * malformed answer.
     */
    public static void answerNext(String request, int status, String body) {
        if (startedHere || System.getProperty(RUNNING) == null) {
            synchronized (LOCK) {
                PLANTED.put(request, new String[]{String.valueOf(status), body});
            }
        } else {
            admin("POST", "/_stub/answer", request + "\n" + status + "\n" + body);
        }
    }

    private static String admin(String method, String path) {
        return admin(method, path, "");
    }

    /** Calls an admin path of the instance running in this JVM (started by another class loader). */
    private static String admin(String method, String path, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty(RUNNING) + path).openConnection(Proxy.NO_PROXY);
            c.setRequestMethod(method);
            c.setDoOutput(method.equals("POST"));
            if (method.equals("POST")) {
                try (OutputStream os = c.getOutputStream()) {
                    os.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getResponseCode() == 200 ? c.getInputStream() : c.getErrorStream()) {
                return c.getResponseCode() == 200 ? new String(Req.readAll(in), StandardCharsets.UTF_8) : "";
            }
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in admin call failed: " + path, e);
        }
    }

    /** GET /_stub/code/{mobile}, POST /_stub/reset and /_stub/answer, for copies of this class in other class loaders. */
    private static Resp adminRoute(Req req) {
        String code;
        if (req.method.equals("POST") && req.segs.size() == 2 && req.segs.get(1).equals("reset")) {
            localReset();
            code = "reset";
        } else if (req.method.equals("POST") && req.segs.size() == 2 && req.segs.get(1).equals("answer")) {
            String[] a = new String(req.raw, StandardCharsets.UTF_8).split("\n", 3);
            answerNext(a[0], Integer.parseInt(a[1]), a[2]);
            code = "planted";
        } else if (req.method.equals("GET") && req.segs.size() == 3 && req.segs.get(1).equals("code")) {
            synchronized (LOCK) {
                code = store.codes.get(req.segs.get(2));
            }
        } else {
            code = null;
        }
        return new Resp(code == null ? 404 : 200, "text/plain;charset=UTF-8", (code == null ? "" : code).getBytes(StandardCharsets.UTF_8));
    }

    static String dataPath() {
        return System.getProperty("stub.data", "stubs/server/data.json");
    }

    static void log(String msg) {
        System.out.println("[stub-backend] " + msg);
    }

    private static SSLContext sslContext() throws Exception {
        char[] pass = System.getProperty("stub.keystore.password", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "stubs/keystore.p12"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void handle(HttpExchange ex) throws IOException {
        Resp out;
        try {
            Req req = Req.read(ex);
            String[] planted;
            synchronized (LOCK) {
                planted = PLANTED.remove(req.method + " " + req.rawPath);
            }
            if (!req.segs.isEmpty() && req.segs.get(0).equals("_stub")) {
                out = adminRoute(req);
            } else if (planted != null) {
                out = new Resp(Integer.parseInt(planted[0]), "application/json;charset=UTF-8", planted[1].getBytes(StandardCharsets.UTF_8));
            } else if (!(ex instanceof HttpsExchange) && !req.segs.isEmpty() && req.segs.get(0).equals("api")) {
                out = Resp.envelope(403, "FAILURE", "请使用HTTPS访问", new com.google.gson.JsonPrimitive(""));
            } else {
                synchronized (LOCK) {
                    out = new Api(store, req).route();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = Resp.envelope(500, "FAILURE", "服务器内部错误", new com.google.gson.JsonPrimitive(""));
        }
        try {
            ex.getResponseHeaders().set("Content-Type", out.type);
            boolean head = "HEAD".equals(ex.getRequestMethod());
            ex.sendResponseHeaders(out.code, head ? -1 : out.body.length);
            if (!head) {
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(out.body);
                }
            }
        } finally {
            ex.close();
        }
    }

    /** A file part of a multipart body. */
    static final class Part {
        final String filename;
        final byte[] bytes;

        Part(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    /** A parsed request: decoded path segments, parameters (query + body) and uploaded files. */
    static final class Req {
        String method;
        String rawPath;
        String rawQuery;
        String token;
        byte[] raw;
        final List<String> segs = new ArrayList<>();
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final Map<String, Part> files = new LinkedHashMap<>();

        static Req read(HttpExchange ex) throws IOException {
            Req r = new Req();
            r.method = ex.getRequestMethod().toUpperCase();
            r.rawPath = ex.getRequestURI().getRawPath();
            r.rawQuery = ex.getRequestURI().getRawQuery();
            String tok = ex.getRequestHeaders().getFirst("authentication");
            r.token = tok == null ? "" : tok.trim();
            for (String s : r.rawPath.split("/")) if (!s.isEmpty()) r.segs.add(decode(s, false));
            if (r.rawQuery != null) r.form(r.rawQuery);
            byte[] body = r.raw = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            String boundary = ct == null ? null : boundary(ct);
            if (boundary != null) r.multipart(body, boundary);
            else if (body.length > 0) r.form(new String(body, StandardCharsets.UTF_8));
            return r;
        }

        /** First value of a parameter, or "" when it is absent. */
        String p(String key) {
            List<String> v = params.get(key);
            return v == null || v.isEmpty() ? "" : v.get(0);
        }

        List<String> all(String key) {
            List<String> v = params.get(key);
            return v == null ? Collections.<String>emptyList() : v;
        }

        private void add(String k, String v) {
            List<String> l = params.get(k);
            if (l == null) params.put(k, l = new ArrayList<>());
            l.add(v);
        }

        private void form(String s) {
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                add(decode(eq < 0 ? pair : pair.substring(0, eq), true), eq < 0 ? "" : decode(pair.substring(eq + 1), true));
            }
        }

        private static String boundary(String contentType) {
            if (!contentType.toLowerCase().startsWith("multipart/form-data")) return null;
            for (String p : contentType.split(";")) {
                p = p.trim();
                if (p.toLowerCase().startsWith("boundary=")) {
                    String b = p.substring(9).trim();
                    if (b.startsWith("\"") && b.endsWith("\"") && b.length() > 1) b = b.substring(1, b.length() - 1);
                    return b.isEmpty() ? null : b;
                }
            }
            return null;
        }

        private void multipart(byte[] body, String boundary) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                if (start < body.length && body[start] == '\r') start++;
                if (start < body.length && body[start] == '\n') start++;
                int next = indexOf(body, delim, start);
                if (next < 0) break;
                int end = next;
                if (end - 1 >= start && body[end - 1] == '\n') end--;
                if (end - 1 >= start && body[end - 1] == '\r') end--;
                int hdrEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (hdrEnd >= 0 && hdrEnd <= end) {
                    String headers = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
                    byte[] content = java.util.Arrays.copyOfRange(body, Math.min(hdrEnd + 4, end), end);
                    String name = null, filename = null;
                    for (String line : headers.split("\r\n")) {
                        if (!line.toLowerCase().startsWith("content-disposition")) continue;
                        name = attr(line, "name");
                        filename = attr(line, "filename");
                    }
                    if (name != null) {
                        if (filename != null) files.put(name, new Part(filename, content));
                        else add(name, new String(content, StandardCharsets.UTF_8));
                    }
                }
                pos = next;
            }
        }

        private static String attr(String header, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern
                    .compile("(?i)(?:^|;)\\s*" + key + "=\"([^\"]*)\"").matcher(header);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
                return i;
            }
            return -1;
        }

        /** Percent-decodes as UTF-8; in form data '+' is a space. Malformed escapes stay as they are. */
        static String decode(String s, boolean form) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            for (int i = 0; i < s.length(); ) {
                char c = s.charAt(i);
                if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
                    b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                    i += 3;
                } else {
                    int cp = s.codePointAt(i);
                    byte[] u = new String(Character.toChars(form && cp == '+' ? ' ' : cp)).getBytes(StandardCharsets.UTF_8);
                    b.write(u, 0, u.length);
                    i += Character.charCount(cp);
                }
            }
            return new String(b.toByteArray(), StandardCharsets.UTF_8);
        }

        private static boolean isHex(char c) {
            return Character.digit(c, 16) >= 0;
        }

        static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
            return b.toByteArray();
        }
    }

    /** A response: HTTP code, content type and body bytes. */
    static final class Resp {
        final int code;
        final String type;
        final byte[] body;

        Resp(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Resp envelope(int code, String status, String message, com.google.gson.JsonElement data) {
            com.google.gson.JsonObject o = new com.google.gson.JsonObject();
            o.addProperty("status", status);
            o.addProperty("message", message);
            o.add("data", data);
            return json(code, o);
        }

        static Resp json(int code, com.google.gson.JsonElement e) {
            return new Resp(code, "application/json;charset=UTF-8", Store.GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
        }
    }
}
