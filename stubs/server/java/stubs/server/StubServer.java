// Stand-in for the app's two outside servers, the shop's API server (books-api.example, see
// ShopApi) and the PayU payment gateway (secure.payu.in, see PayUGateway): one HTTPS server on
// 127.0.0.1:443 that serves both, told apart by the Host header.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The test JVM resolves both names
 * here through stubs/server/hosts and trusts the key made by stubs/server/make-keys.sh.
 * System properties: stub.address (the loopback address to bind, default 127.0.0.1, which the
 * hosts file must name), stub.keystore (default target/stub-keys/server.p12, password "changeit") and
 * stub.data (the seed files, default stubs/server/data). Tests change or read the stand-ins' state
 * only through the static calls below; the app can't reach them.
 */
public final class StubServer {
    static final String API_HOST = "books-api.example";
    static final String PAYU_HOST = "secure.payu.in";
    private static final char[] STORE_PASSWORD = "changeit".toCharArray();

    private static final File DATA = new File(System.getProperty("stub.data", "stubs/server/data"));
    private static final PayUGateway GATEWAY = new PayUGateway(DATA);
    private static final ShopApi API = new ShopApi(DATA, GATEWAY);
    private static HttpsServer server;
    private static ExecutorService executor;

    private StubServer() {
    }

    /** Binds port 443 once; later calls do nothing while it runs. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(
                    System.getProperty("stub.keystore", "target/stub-keys/server.p12"))) {
                keyStore.load(in, STORE_PASSWORD);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, STORE_PASSWORD);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress(System.getProperty("stub.address", "127.0.0.1"), 443), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", StubServer::dispatch);
            executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            s.setExecutor(executor);
            s.start();
            server = s;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    /** Closes the port at once (the app then sees a failed connection); the state stays. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** Forgets users, books, orders, uploads and payments, and reloads the seed files. */
    public static void reset() {
        GATEWAY.reset();
        API.reset();
    }

    /** The next payment whose form checks out is paid; without this call every payment fails. */
    public static void markNextPaymentPaid() {
        GATEWAY.markNextPaid();
    }

    /** The API then answers 401 to that email. */
    public static void barEmail(String email) {
        API.bar(email);
    }

    /** The shop ships a book: status Shipped with its tracking number (text or a link). */
    public static void shipBook(String bookObjectId, String tracking) {
        API.ship(bookObjectId, tracking);
    }

    /** Copies of the stored records as their JSON, or null when unknown. */
    public static JsonObject book(String objectId) {
        return API.book(objectId);
    }

    public static JsonObject order(String objectId) {
        return API.order(objectId);
    }

    /** The bytes stored under an upload URL, or null. */
    public static byte[] uploadedFile(String url) {
        return API.file(url);
    }

    private static void dispatch(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            if (host.equalsIgnoreCase(PAYU_HOST)) {
                GATEWAY.handle(ex);
            } else if (host.equalsIgnoreCase(API_HOST)) {
                API.handle(ex);
            } else {
                send(ex, 404, "text/plain", ("unknown host " + host).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    // Helpers shared by the two stand-ins

    static String read(File data, String name) {
        try {
            return new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("no " + name + " in " + data, e);
        }
    }

    /** Lowercase hex digest of the UTF-8 text. */
    static String hex(String algorithm, String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] body(HttpExchange ex) throws IOException {
        return ex.getRequestBody().readAllBytes();
    }

    /** Decodes a query string or a url-encoded form; a repeated name keeps its first value. */
    static Map<String, String> params(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            map.putIfAbsent(name, value);
        }
        return map;
    }

    /** Answers with the app's ApiResponse envelope: status, code, error, data. */
    static void reply(HttpExchange ex, int code, String error, JsonElement data) throws IOException {
        JsonObject r = new JsonObject();
        r.addProperty("status", error == null);
        r.addProperty("code", String.valueOf(code));
        r.addProperty("error", error);
        r.add("data", data);
        send(ex, code, "application/json; charset=utf-8", r.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static void redirect(HttpExchange ex, String location) throws IOException {
        ex.getResponseHeaders().set("Location", location);
        send(ex, 303, "text/plain", new byte[0]);
    }
}
