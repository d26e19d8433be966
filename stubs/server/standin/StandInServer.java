// Stand-in for the app's server: its own API (/api) and its object store (/oss/), plus the
// recognition routes that standin.Recognition adds. Not the real server and not rebuilt from it;
// all state is in memory. Started inside the test JVM by the tests and by the README's start
// command; it points the app at itself through base.AppConfig.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.talrito.shitu.base.AppConfig;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One server per JVM (per class loader, strictly: under Robolectric, per sandbox), on 127.0.0.1
 * and a free port. {@link #start()} also sets AppConfig.BASE_URL to baseUrl + "/" and
 * AppConfig.AI_HOST to baseUrl. The other public methods are for tests only.
 */
public final class StandInServer {

    /** A 1x1 PNG, served as every user's avatar. */
    private static final String AVATAR_PNG =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

    private static StandInServer instance;

    private final HttpServer server;
    private final String baseUrl;
    private final AppServer app;
    private final ObjectStore store = new ObjectStore();

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        app = new AppServer(baseUrl);
        server.createContext("/api", app);
        server.createContext("/oss/", store);
        server.createContext("/wnstw/web/", StandInServer::webPage);
        final AtomicInteger n = new AtomicInteger();
        ExecutorService pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "standin-server-" + n.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(pool);
        store.put("history", "avatar.png", Base64.getDecoder().decode(AVATAR_PNG), "image/png");
    }

    /** GET /wnstw/web/privacy and /wnstw/web/agreement (mine.AgreementActivity): a plain page each. */
    private static void webPage(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String title = path.equals("/wnstw/web/privacy") ? "隐私政策" : path.equals("/wnstw/web/agreement") ? "服务协议" : null;
        byte[] body = (title == null ? "no such page: " + path : "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + title + "</title></head><body><h1>" + title + "</h1><p>这是替身服务器的" + title + "页面。</p></body></html>")
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html;charset=utf-8");
        ex.sendResponseHeaders(title == null ? 404 : 200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Starts the stand-in once and points AppConfig at it (again on every call); returns it. */
    public static synchronized StandInServer start() {
        if (instance == null) {
            StandInServer s;
            try {
                s = new StandInServer();
            } catch (IOException e) {
                throw new UncheckedIOException("stand-in server could not bind 127.0.0.1", e);
            }
            // Set before Recognition.register, which may call start() itself.
            instance = s;
            AppConfig.BASE_URL = s.baseUrl + "/";
            AppConfig.AI_HOST = s.baseUrl;
            Recognition.register(s.server, s.baseUrl);
            s.server.start();
            System.out.println("[stand-in server] listening on " + s.baseUrl);
        }
        AppConfig.BASE_URL = instance.baseUrl + "/";
        AppConfig.AI_HOST = instance.baseUrl;
        return instance;
    }

    /** "http://127.0.0.1:PORT", no trailing slash. */
    public String baseUrl() {
        return baseUrl;
    }

    public HttpServer httpServer() {
        return server;
    }

    /** Stores an object that GET baseUrl + "/oss/" + bucket + "/" + key then serves. */
    public void putObject(String bucket, String key, byte[] data, String contentType) {
        store.put(bucket, key, data, contentType);
    }

    // ---------------------------------------------------------------- for tests only

    /** The bytes stored at bucket/key, or null. */
    public byte[] object(String bucket, String key) {
        return store.get(bucket, key);
    }

    /** A new guest user (what createApp would give); returns its uid. */
    public String newGuest() {
        return app.newGuest();
    }

    public void setVip(String uid, boolean vip) {
        app.setVip(uid, vip);
    }

    public void setIdPhotoCount(String uid, int n) {
        app.setIdPhotoCount(uid, n);
    }

    public void setSwitch(String name, String value) {
        app.setSwitch(name, value);
    }

    /** list "GetPayList1" or "GetPayList2"; tempType a template of pay_list.json ("1", "2", "3"). */
    public void setPayTemplate(String list, String tempType) {
        app.setPayTemplate(list, tempType);
    }

    /** The last SMS code made for tel (the one the log line showed), or null. */
    public String lastCode(String tel) {
        return app.lastCode(tel);
    }

    /** That uid's history rows, newest first (copies, with the keys the service answers). */
    public List<Map<String, String>> history(String uid) {
        return app.history(uid);
    }

    /** Every order so far (copies): orderid, uid, service, package_id, paid ("0"), date. */
    public List<Map<String, String>> orders() {
        return app.orders();
    }

    /** The device ids that uid last reported (promotion.activate: imei, oaid, mac, android_id), or null. */
    public Map<String, String> device(String uid) {
        return app.device(uid);
    }

    /** A snapshot of the user as user.get_user_info answers it, or null. */
    public Map<String, String> user(String uid) {
        return app.user(uid);
    }
}
