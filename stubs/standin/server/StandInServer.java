// Stand-in for the app's backend, which can't be had: a small in-memory HTTP(S) server on loopback (JDK only).
package standin.server;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.*;
import java.security.*;
import java.util.*;
import java.util.concurrent.*;
import javax.net.ssl.*;

/**
 * The stand-in server. Every path answers GET and POST; parameters are read from the query string
 * (repeated keys kept in order) and from form, JSON and multipart bodies. An Authorization header in
 * the app's scheme (Zoho-oauthtoken) is accepted, and so is none; another scheme on the app's API
 * paths answers 401 with the invalid-ticket error. Data lives in memory (see {@link Store}) and
 * starts from a small seed.
 *
 * <p>HTTPS: the app opens HttpsURLConnection for mail send and attachment download. Create a key
 * store with the JDK's keytool, for example
 * <pre>
 *   keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 \
 *     -dname CN=localhost -ext SAN=ip:127.0.0.1,dns:localhost \
 *     -storetype PKCS12 -keystore standin.p12 -storepass changeit
 *   keytool -exportcert -alias standin -keystore standin.p12 -storepass changeit -file standin.cer
 *   keytool -importcert -noprompt -alias standin -file standin.cer \
 *     -keystore standin-trust.p12 -storetype PKCS12 -storepass changeit
 * </pre>
 * then call {@link #startHttps(int, String, String)} (or run main with -Dstandin.https.port and
 * -Dstandin.keystore) and let the app's JVM trust that certificate through
 * -Djavax.net.ssl.trustStore=standin-trust.p12 -Djavax.net.ssl.trustStorePassword=changeit.
 * The app's own certificate and host-name checks stay as they are: the certificate names
 * 127.0.0.1 and localhost. The HTTPS listener serves the same data as the HTTP one.
 */
public final class StandInServer {
    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

    private final Store store = new Store();
    private final Api api = new Api(store);
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "standin-server");
        t.setDaemon(true);
        return t;
    });
    private HttpServer http;
    private HttpsServer https;

    private StandInServer() {
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port. */
    public static StandInServer start(int port) {
        StandInServer s = new StandInServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress(LOOPBACK, port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("Stand-in server cannot listen on port " + port, e);
        }
        s.http.createContext("/", s::exchange);
        s.http.setExecutor(s.pool);
        s.http.start();
        return s;
    }

    /**
     * Adds an HTTPS listener on 127.0.0.1 serving the same data, with the key pair of the given key
     * store (PKCS12 or JKS; the key password must equal the store password). Port 0 picks a free
     * port. Returns the HTTPS port.
     */
    public synchronized int startHttps(int port, String keyStorePath, String password) {
        try {
            char[] pw = password.toCharArray();
            KeyStore ks = KeyStore.getInstance(new File(keyStorePath), pw);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pw);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            https = HttpsServer.create(new InetSocketAddress(LOOPBACK, port), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ctx));
            https.createContext("/", this::exchange);
            https.setExecutor(pool);
            https.start();
            return https.getAddress().getPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException("Stand-in HTTPS listener cannot start: " + e, e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    /** http://127.0.0.1:PORT */
    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    /** The HTTPS port, or -1 when no HTTPS listener runs. */
    public synchronized int httpsPort() { return https == null ? -1 : https.getAddress().getPort(); }

    /** https://127.0.0.1:PORT, or null when no HTTPS listener runs. */
    public synchronized String httpsBaseUrl() { return https == null ? null : "https://127.0.0.1:" + httpsPort(); }

    /** Descriptions of the bodies kept from analytics, crash and feedback uploads (and unknown paths). */
    public List<String> uploads() {
        synchronized (store) {
            List<String> l = new ArrayList<>();
            for (Store.Upload u : store.uploads) l.add(u.toString());
            return l;
        }
    }

    /** The feedbacks sent (each one's feedinfo: report, attachment and log counts ...), as JSON text. */
    public List<String> feedbacks() {
        synchronized (store) {
            List<String> l = new ArrayList<>();
            for (Object f : store.feedbacks) l.add(Json.write(f));
            return l;
        }
    }

    /** Sets one analytics module's settings (app update, rate-us ...), given as JSON text, as its console would. */
    public void putModuleSettings(String module, String json) {
        synchronized (store) { store.moduleSettings.put(module, Json.parse(json)); }
    }

    /** The mails sent through the mail-send call (feedback, replies, new mails), as JSON text. */
    public List<String> sentMails() {
        synchronized (store) {
            List<String> l = new ArrayList<>();
            for (Map<String, Object> m : store.sentMails) l.add(Json.write(m));
            return l;
        }
    }

    /** The push tokens (nfid) of the devices registered for notifications. */
    public List<String> devices() {
        synchronized (store) {
            return new ArrayList<>(store.devices.keySet());
        }
    }

    public synchronized void stop() {
        if (https != null) {
            https.stop(0);
            https = null;
        }
        if (http != null) http.stop(0);
        pool.shutdownNow();
    }

    /** Starts on -Dstandin.port (default 8089), optionally HTTPS too, and blocks. */
    public static void main(String[] args) throws InterruptedException {
        int port = Integer.getInteger("standin.port", 8089);
        StandInServer s = start(port);
        System.out.println("Stand-in server listening on " + s.baseUrl());
        String ks = System.getProperty("standin.keystore");
        if (ks != null && !ks.isEmpty()) {
            s.startHttps(Integer.getInteger("standin.https.port", 0), ks,
                    System.getProperty("standin.keystore.password", "changeit"));
            System.out.println("Stand-in server listening on " + s.httpsBaseUrl());
        }
        new CountDownLatch(1).await();
    }

    // ================================================================ request handling

    /** One file part of a multipart body. */
    static final class Part {
        final String name, filename, contentType;
        final byte[] data;

        Part(String name, String filename, String contentType, byte[] data) {
            this.name = name; this.filename = filename; this.contentType = contentType; this.data = data;
        }
    }

    /** A parsed request: parameters in arrival order (query first, then body). */
    static final class Req {
        String method, path, query, contentType, auth;
        byte[] body = new byte[0];
        Object json;
        final List<String[]> params = new ArrayList<>();
        final List<Part> files = new ArrayList<>();

        String p(String k) {
            for (String[] kv : params) if (kv[0].equals(k)) return kv[1];
            return null;
        }

        String p(String k, String def) {
            String v = p(k);
            return v == null || v.isEmpty() ? def : v;
        }

        List<String> all(String k) {
            List<String> l = new ArrayList<>();
            for (String[] kv : params) if (kv[0].equals(k)) l.add(kv[1]);
            return l;
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(p(k, "").trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        boolean b(String k) { return "true".equalsIgnoreCase(p(k, "")); }
    }

    /** An answer. */
    static final class Resp {
        final int status;
        final String contentType;
        final byte[] body;
        String filename;

        Resp(int status, String contentType, byte[] body) {
            this.status = status; this.contentType = contentType; this.body = body;
        }

        static Resp json(Object o) {
            return new Resp(200, "application/json; charset=utf-8", Json.write(o).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        Resp resp;
        try {
            Req r = parse(ex);
            resp = api.handle(r);
        } catch (Exception e) {
            e.printStackTrace();
            resp = Resp.json(Json.arr(0, Json.obj("msg", "Stand-in server error: " + e)));
            resp = new Resp(500, resp.contentType, resp.body);
        }
        ex.getResponseHeaders().set("Content-Type", resp.contentType);
        if (resp.filename != null) {
            ex.getResponseHeaders().set("Content-Disposition",
                    "attachment; filename=\"" + resp.filename.replace("\"", "") + "\"");
        }
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(resp.status, head || resp.body.length == 0 ? -1 : resp.body.length);
        if (!head && resp.body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(resp.body);
            }
        }
        ex.close();
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        r.path = ex.getRequestURI().getPath();
        r.query = ex.getRequestURI().getRawQuery();
        r.auth = ex.getRequestHeaders().getFirst("Authorization");
        addForm(r, r.query);
        try (InputStream in = ex.getRequestBody()) {
            r.body = in.readAllBytes();
        }
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        r.contentType = ct == null ? "" : ct;
        String lct = r.contentType.toLowerCase(Locale.ROOT);
        if (r.body.length == 0) return r;
        if (lct.startsWith("application/x-www-form-urlencoded")) {
            addForm(r, new String(r.body, StandardCharsets.UTF_8));
        } else if (lct.startsWith("multipart/")) {
            multipart(r);
        } else {
            r.json = Json.tryParse(new String(r.body, StandardCharsets.UTF_8));
            Map<String, Object> o = Json.asObj(r.json);
            if (o != null) {
                for (Map.Entry<String, Object> e : o.entrySet()) {
                    r.params.add(new String[]{e.getKey(), e.getValue() == null ? "" : Json.str(e.getValue())});
                }
            }
        }
        return r;
    }

    private static void addForm(Req r, String text) {
        if (text == null || text.isEmpty()) return;
        for (String kv : text.split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            String k = eq < 0 ? kv : kv.substring(0, eq);
            String v = eq < 0 ? "" : kv.substring(eq + 1);
            r.params.add(new String[]{decode(k), decode(v)});
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** Splits a multipart body: plain fields become parameters, file parts go to files. */
    private static void multipart(Req r) {
        String boundary = null;
        for (String piece : r.contentType.split(";")) {
            piece = piece.trim();
            if (piece.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                boundary = piece.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) return;
        String s = new String(r.body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int pos = s.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (s.startsWith("--", start)) break;
            if (s.startsWith("\r\n", start)) {
                start += 2;
            } else if (s.startsWith("\n", start)) {
                start += 1;
            }
            int next = s.indexOf(delim, start);
            if (next < 0) break;
            String part = s.substring(start, next);
            if (part.endsWith("\r\n")) {
                part = part.substring(0, part.length() - 2);
            } else if (part.endsWith("\n")) {
                part = part.substring(0, part.length() - 1);
            }
            int sep = 4;
            int hdrEnd = part.indexOf("\r\n\r\n");
            if (hdrEnd < 0) {
                sep = 2;
                hdrEnd = part.indexOf("\n\n");
            }
            if (hdrEnd >= 0) {
                String headers = part.substring(0, hdrEnd);
                byte[] data = part.substring(hdrEnd + sep).getBytes(StandardCharsets.ISO_8859_1);
                String name = headerParam(headers, "name");
                String filename = headerParam(headers, "filename");
                String type = null;
                for (String line : headers.split("\r?\n")) {
                    if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) type = line.substring(13).trim();
                }
                if (filename != null) {
                    r.files.add(new Part(name, filename, type, data));
                } else if (name != null) {
                    r.params.add(new String[]{name, new String(data, StandardCharsets.UTF_8)});
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String headers, String key) {
        for (String line : headers.split("\r?\n")) {
            if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) continue;
            for (String piece : line.split(";")) {
                piece = piece.trim();
                if (piece.startsWith(key + "=")) {
                    String v = piece.substring(key.length() + 1).trim();
                    if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) v = v.substring(1, v.length() - 1);
                    return new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }
}
