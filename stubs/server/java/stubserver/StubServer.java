/*
 * Part of stubs/server, the backend replacement (NOT the app's real server).
 * The replacement for the school server the app talks to (the real one can't be had): a small
 * HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver + Gson) over an in-memory model
 * loaded from stubserver/seed.json. Point the app at it with the system property
 * app.server=http://127.0.0.1:PORT (see ApiConfig). It answers:
 * <ul>
 * <li>every ApiService endpoint under /index.php/Api20xp/ (form POSTs, JSON replies
 * {"errormsg":"0"|"1"|message,"success":...,"data":...}; see {@link Api}), and
 * Positionlog/get under /index.php/Api/ (the position server);</li>
 * <li>Functions/uploadfiles (multipart uploads, kept in memory) and downloads of /Uploads/...
 * (the seeded files under stubserver/files/ and the uploaded ones);</li>
 * <li>the H5 pages the app opens (about us, scores, courses, homework, card reissue; see
 * {@link Pages}).</li>
 * </ul>
 * Tests: {@code StubServer s = StubServer.start(0); System.setProperty("app.server", s.url());
 * ... s.reset(); ... s.stop();}. Alone: {@code java ... stubserver.StubServer [port]} (default 8080).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {

    static final String API = "/index.php/Api20xp/";
    static final String POSITION_API = "/index.php/Api/";
    private static final String CARD_PAGE = "/addChilds/reissue_card.html";
    private static final Pattern SIGNED_PAGE =
            Pattern.compile("homework/(scorelist|scoreanalysis|course1|course2)/sign/([^/]*)");
    private static final Pattern HOMEWORK_PAGE = Pattern.compile("homework/index/parentid/([^/]*)");
    private static final int MAX_BODY = 32 * 1024 * 1024;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer http;
    private ExecutorService executor;
    private Model model;
    private volatile boolean log;

    private StubServer() {
    }

    /** Starts a server on 127.0.0.1 at the given port (0 = a free port), loaded with the seed. */
    public static StubServer start(int port) {
        StubServer s = new StubServer();
        s.model = Model.load(s.gson);
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot listen on 127.0.0.1:" + port, e);
        }
        s.executor = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.executor);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    /** The server's origin, e.g. "http://127.0.0.1:8080": the value for the system property app.server. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Back to the seed: every stored change, upload, code and sign is dropped. */
    public synchronized void reset() {
        model = Model.load(gson);
    }

    /** Test hook (the parent's phone): the code last texted to this phone by sendmsg/send, null if none. */
    public synchronized String lastCodeSentTo(String phone) {
        return model.codes.get(phone);
    }

    /** Test hook: the paths of the files uploaded since the last reset. */
    public synchronized java.util.List<String> uploadedFiles() {
        return new java.util.ArrayList<>(model.uploads.keySet());
    }

    /** Test hook (the school's operator): index/index answers this newest version from now on, forced or not. */
    public synchronized void publishVersion(String versioncode, boolean must) {
        model.version.addProperty("versioncode", versioncode);
        model.version.addProperty("must", must ? "1" : "0");
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Runs the server alone: port from args[0] (default 8080); prints the URL and runs until killed. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer s = start(port);
        s.log = true;
        System.out.println(s.url());
        System.out.println("replacement server running; start the app with -Dapp.server=" + s.url()
                + "  (parents 13800000001 / 123456 and 13800000002 / 123456)");
        Thread.currentThread().join();
    }

    // ================= requests =================

    /** A request as the handlers see it: its fields (query and form body, UTF-8) and its raw body. */
    static final class Req {
        final String method;
        final String path;
        final String contentType;
        final byte[] body;
        final Map<String, String> fields = new HashMap<>();
        private final String host;

        Req(String method, String path, String contentType, byte[] body, String query, String host) {
            this.method = method;
            this.path = path;
            this.contentType = contentType;
            this.body = body;
            this.host = host;
            parseForm(query);
            if (contentType != null && contentType.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parseForm(String s) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                fields.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        boolean has(String key) {
            return fields.containsKey(key);
        }

        /** The field's value, trimmed; "" when it was not sent. */
        String str(String key) {
            String v = fields.get(key);
            return v == null ? "" : v.trim();
        }

        /** "http://host:port" as the client addressed this server. */
        String origin() {
            return "http://" + host;
        }
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            byte[] body = readBody(ex);
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null || host.isEmpty()) host = url().substring("http://".length());
            Req r = new Req(method, path, ex.getRequestHeaders().getFirst("Content-Type"), body,
                    ex.getRequestURI().getRawQuery(), host);
            if (path.startsWith("/Uploads/")) {
                file(ex, r);
            } else if (path.startsWith(API)) {
                String rest = trimSlash(path.substring(API.length())).toLowerCase(Locale.ROOT);
                Matcher signed = SIGNED_PAGE.matcher(rest);
                Matcher homework = HOMEWORK_PAGE.matcher(rest);
                if (rest.equals("sys/aboutus")) {
                    String html;
                    synchronized (this) {
                        html = Pages.aboutUs(model);
                    }
                    send(ex, r, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                } else if (signed.matches()) {
                    // the sign keeps its case: take it from the path as sent
                    String sign = trimSlash(path).substring(path.lastIndexOf("/sign/") + "/sign/".length());
                    String html;
                    synchronized (this) {
                        html = Pages.signed(model, signed.group(1), sign);
                    }
                    send(ex, r, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                } else if (homework.matches()) {
                    String html;
                    synchronized (this) {
                        html = Pages.homework(model, homework.group(1));
                    }
                    send(ex, r, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                } else {
                    json(ex, r, Api.BASE.get(rest));
                }
            } else if (path.startsWith(POSITION_API)) {
                String rest = trimSlash(path.substring(POSITION_API.length())).toLowerCase(Locale.ROOT);
                json(ex, r, Api.POSITION.get(rest));
            } else if (path.equals(CARD_PAGE)) {
                String html;
                synchronized (this) {
                    html = Pages.reissueCard(model, r);
                }
                send(ex, r, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                notFound(ex, r);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                byte[] msg = ("server error: " + t).getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(500, msg.length);
                ex.getResponseBody().write(msg);
            } catch (IOException ignored) {
                // the client is gone
            }
        } finally {
            ex.close();
        }
    }

    /** Runs an endpoint and writes its JSON reply; refusals keep the envelope, list endpoints get "data":[]. */
    private void json(HttpExchange ex, Req r, Api.Route route) throws IOException {
        if (route == null) {
            notFound(ex, r);
            return;
        }
        JsonObject reply = new JsonObject();
        try {
            JsonElement data;
            synchronized (this) {
                data = route.handler.handle(model, r);
            }
            reply.addProperty("errormsg", "0");
            reply.addProperty("success", route.success);
            if (data != null) {
                reply.add("data", data);
            } else if (route.list) {
                reply.add("data", new JsonArray());
            }
        } catch (Api.Fail f) {
            String msg = f.getMessage();
            reply.addProperty("errormsg", msg);
            reply.addProperty("success", Api.BAD_SIGN.equals(msg) ? "登录已失效，请重新登录" : msg);
            if (route.list) reply.add("data", new JsonArray());
        }
        send(ex, r, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** GET /Uploads/...: an uploaded file, or a seeded one from stubserver/files/. */
    private void file(HttpExchange ex, Req r) throws IOException {
        if (!r.method.equals("GET") && !r.method.equals("HEAD")) {
            send(ex, r, 405, "text/plain; charset=utf-8", "method not allowed".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (r.path.contains("..") || r.path.contains("//")) {
            notFound(ex, r);
            return;
        }
        byte[] bytes;
        synchronized (this) {
            Model.Upload u = model.uploads.get(r.path);
            bytes = u == null ? null : u.bytes;
        }
        if (bytes == null) {
            String resource = "stubserver/files/" + r.path.substring("/Uploads/".length());
            try (InputStream in = StubServer.class.getClassLoader().getResourceAsStream(resource)) {
                if (in != null) bytes = in.readAllBytes();
            }
        }
        if (bytes == null) {
            notFound(ex, r);
            return;
        }
        send(ex, r, 200, contentType(r.path), bytes);
    }

    private void notFound(HttpExchange ex, Req r) throws IOException {
        send(ex, r, 404, "text/plain; charset=utf-8", ("not found: " + r.path).getBytes(StandardCharsets.UTF_8));
    }

    private void send(HttpExchange ex, Req r, int status, String contentType, byte[] bytes) throws IOException {
        if (log) System.out.println(r.method + " " + r.path + " -> " + status);
        ex.getResponseHeaders().set("Content-Type", contentType);
        if (r.method.equals("HEAD")) {
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readBody(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                if (out.size() > MAX_BODY) throw new IOException("request body over " + MAX_BODY + " bytes");
            }
        }
        return out.toByteArray();
    }

    private static String trimSlash(String s) {
        return s.endsWith("/") ? s.substring(0, s.length() - 1) : s;
    }

    /** The Content-Type of a file, by its extension. */
    static String contentType(String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "png":
                return "image/png";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "gif":
                return "image/gif";
            case "webp":
                return "image/webp";
            case "wav":
                return "audio/wav";
            case "amr":
                return "audio/amr";
            case "mp3":
                return "audio/mpeg";
            case "apk":
                return "application/vnd.android.package-archive";
            default:
                return "application/octet-stream";
        }
    }
}
