package accountapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.simple.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's account API server, on this machine. It takes the form that
 * SettingsStore.request posts (action=signup, or action=login&username=...): signup makes and
 * remembers a new 32-character username; login with a username it made answers the account's
 * settings; anything else answers a status other than "OK". Its settings (port, ip, group, the ad
 * settings, ...) come from system properties, with the defaults below.
 * Start it as the README says; the tests start their own in-process.
 */
public class AccountApiServer {
    private static final String[] DATA_KEYS = {"connectAdProb", "resumeAdProb", "launchAdProb", "bannerProb",
            "launchIntId", "resumeIntId", "connectIntId", "bannerId", "shareProb", "rateProb"};
    private static final Properties DEFAULTS = new Properties();

    static {
        String[] defaults = {"port", "18086", "ip", "127.0.0.1", "group", "free", "mi", "180", "timeout", "30",
                "adi", "1", "adil", "1", "adir", "1", "adb", "1", "rate", "1", "ads", "0", "ad0", "1",
                "connectAdProb", "100", "resumeAdProb", "100", "launchAdProb", "100", "bannerProb", "100",
                "launchIntId", "launch-interstitial", "resumeIntId", "resume-interstitial",
                "connectIntId", "connect-interstitial", "bannerId", "banner", "shareProb", "5", "rateProb", "5"};
        for (int i = 0; i < defaults.length; i += 2) {
            DEFAULTS.setProperty(defaults[i], defaults[i + 1]);
        }
    }

    private final Properties settings = new Properties(DEFAULTS);
    private final Set<String> usernames = ConcurrentHashMap.newKeySet();
    private HttpServer server;

    public AccountApiServer(Properties overrides) {
        settings.putAll(overrides);
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(settings.getProperty("port"))), 0);
        server.createContext("/api", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] reply = answer(readForm(exchange.getRequestBody())).toJSONString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        in.transferTo(body);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    @SuppressWarnings("unchecked")
    private JSONObject answer(Map<String, String> form) {
        JSONObject response = new JSONObject();
        JSONObject info = new JSONObject();
        String action = form.getOrDefault("action", "");
        if (action.equals("signup")) {
            String username = UUID.randomUUID().toString().replace("-", "");
            usernames.add(username);
            info.put("username", username);
        } else if (action.equals("login") && usernames.contains(form.getOrDefault("username", ""))) {
            for (String key : new String[]{"ip", "group", "mi", "timeout", "adi", "adil", "adir", "adb", "rate", "ads"}) {
                info.put(key, settings.getProperty(key));
            }
            for (int i = 0; settings.getProperty("ad" + i) != null; i++) {
                info.put("ad" + i, settings.getProperty("ad" + i));
            }
            JSONObject data = new JSONObject();
            for (String key : DATA_KEYS) {
                data.put(key, settings.getProperty(key));
            }
            info.put("data", data);
        } else {
            response.put("status", "ERROR");
            response.put("info", action.equals("login") ? "unknown username" : "unknown action");
            return response;
        }
        response.put("status", "OK");
        response.put("info", info);
        return response;
    }

    public static void main(String[] args) throws IOException {
        AccountApiServer server = new AccountApiServer(System.getProperties());
        server.start();
        System.out.println("Account API stand-in on http://127.0.0.1:" + server.settings.getProperty("port") + "/api");
    }
}
