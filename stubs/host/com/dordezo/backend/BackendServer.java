/*
 * Stands in for the account backend that the SDK (commonsdk) talks to: one small HTTP server on
 * this machine doing the real work, with its state in memory. Accounts, passwords, sessions,
 * account status computed from the recorded purchases, purchase validation, the product list
 * (from products.json). The VPN actions (server list, VPN configuration) live in VpnActions.java.
 *
 * Protocol (what KSDefaultRequestBuilder / KSDefaultRequestTransport send and read):
 * - POST <backend.url>/api/v1 (also /auth-bvpn/api/v1); the body is one flat JSON object of string
 *   values. "action" names the action. Every request also carries app_id, app_secret, device_key
 *   and the device: uuid, device, os_version, app_version.
 * - The reply is always HTTP 200 with a JSON object: {"response": 200, ...} or, on failure,
 *   {"response": <code>, "error": <text>}.
 * - Actions that need a session read "session"; an unknown or expired one gives 503 (the client
 *   then signs in again with the stored credentials and repeats the request). A test can expire
 *   every session with expireSessions().
 * - User-exists check "04161eb489" (param "email"): 200 = an account with this e-mail exists,
 *   402 = no such account.
 * - login: 302 for an unknown e-mail or a wrong password; else "session" and "userinfo" {"login"}.
 *   register: 310 if the e-mail is taken. A new account has no paid time (no trial): it is expired
 *   until a purchase is validated.
 * - account_status_v2_full: "data" {"expire_time" (Unix s), "time_left" (s), "real_ip",
 *   "server_ip", "protocols" [..]}.
 * - apppurchase: "receipt" is {"INAPP_PURCHASE_DATA": <store purchase JSON with productId,
 *   purchaseState (0 = purchased), orderId/purchaseToken>, "INAPP_DATA_SIGNATURE": ...}; an unknown
 *   product, a missing or malformed receipt or a purchase not in state purchased gives 343. A valid
 *   one extends the expiry by the product's period (once per order).
 * - purchases_by_services: "purchases" = products.json, each {"identifier" (store SKU),
 *   "periodLength", "periodType" (DAY, MONTH or YEAR)}.
 * - A body with no "action" (the purchase reports posted to /chartmogul/v1/purchases and
 *   /revenuecat/v1/receipts): it is recorded under its path (getPosts) and answered 200.
 *
 * Run: java ... com.dordezo.backend.BackendServer [port] (or -Dbackend.port; default 8480);
 * -Dbackend.products=<file> picks another product list.
 */
package com.dordezo.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    public static final int DEFAULT_PORT = 8480;
    public static final String DEFAULT_PRODUCTS = "stubs/host/com/dordezo/backend/products.json";

    /** An action: reads the call, returns the reply's fields (the server adds "response": 200). */
    public interface Action {
        JSONObject run(Call call) throws Failure, JSONException;
    }

    /** A failed action: the reply's "response" code and "error" text. */
    public static class Failure extends Exception {
        public final int code;

        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static class Account {
        public final String login;
        String password;
        /** Unix seconds; paid time ends here (0: never paid). */
        long expireTime;
        /** The IP of the VPN server the account was last configured for ("" until then). */
        public volatile String serverIp = "";
        final Map<String, JSONObject> devices = new LinkedHashMap<>();
        final Map<String, String> purchases = new ConcurrentHashMap<>(); // order -> product

        Account(String login, String password) {
            this.login = login;
            this.password = password;
        }

        public boolean isExpired() {
            return expireTime <= now();
        }
    }

    /** One request: its parameters, the caller's address and (for session actions) its account. */
    public class Call {
        public final JSONObject params;
        public final String remoteIp;

        Call(JSONObject params, String remoteIp) {
            this.params = params;
            this.remoteIp = remoteIp;
        }

        public String param(String key) {
            return params.optString(key, "");
        }

        /** The account of the call's session; 503 when the session is unknown or expired. */
        public Account account() throws Failure {
            Account account = sessions.get(param("session"));
            if (account == null) {
                throw new Failure(503, "Session expired");
            }
            return account;
        }
    }

    private final Map<String, Action> actions = new ConcurrentHashMap<>();
    private final Map<String, Account> accounts = new ConcurrentHashMap<>(); // by lower-case login
    private final Map<String, Account> sessions = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> products = new LinkedHashMap<>();
    private final List<String> protocols = new ArrayList<>(Arrays.asList("openvpn", "wise_tcp", "wise_udp", "ikev2"));
    private HttpServer http;
    private ExecutorService executor;

    public BackendServer() throws IOException, JSONException {
        JSONArray list = new JSONArray(new String(Files.readAllBytes(
                Paths.get(System.getProperty("backend.products", DEFAULT_PRODUCTS))), StandardCharsets.UTF_8));
        for (int i = 0; i < list.length(); i++) {
            products.put(list.getJSONObject(i).getString("identifier"), list.getJSONObject(i));
        }
        addAction("register", this::register);
        addAction("login", this::login);
        addAction("04161eb489", call -> {
            if (!accounts.containsKey(call.param("email").toLowerCase(Locale.ROOT))) {
                throw new Failure(402, "No such account");
            }
            return new JSONObject();
        });
        addAction("recoveryaccountpasswordmailsend", call -> mailSend(call, "recovery"));
        addAction("confirmaccountmailsend", call -> mailSend(call, "confirm"));
        addAction("logout", call -> {
            call.account();
            sessions.remove(call.param("session"));
            return new JSONObject();
        });
        addAction("userinfo", call -> new JSONObject().put("userinfo", userInfo(call.account())));
        addAction("changeaccountpassword", this::changePassword);
        addAction("userdevicelist", call -> devices(call.account(), "uuid"));
        addAction("vpn_devices_list", call -> devices(call.account(), "deviceid"));
        addAction("account_status_v2_full", this::status);
        addAction("apppurchase", this::purchase);
        addAction("purchases_by_services", call -> {
            call.account();
            return new JSONObject().put("purchases", new JSONArray(products.values()));
        });
        // VPN actions (vpnservers, the VPN configuration) are added by VpnActions.java:
        VpnActions.register(this);
    }

    public void addAction(String name, Action action) {
        actions.put(name, action);
    }

    /** The protocol strings account_status_v2_full offers. */
    public List<String> getProtocols() {
        return protocols;
    }

    public Account getAccount(String login) {
        return accounts.get(login.toLowerCase(Locale.ROOT));
    }

    /** Every session ends: the next session request gets 503. */
    public void expireSessions() {
        sessions.clear();
    }

    /** Listens on 127.0.0.1:port (0 = a free port). */
    public BackendServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        executor = Executors.newFixedThreadPool(4);
        http.setExecutor(executor);
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
        executor.shutdown();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject reply;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                throw new Failure(501, "POST only");
            }
            JSONObject params;
            try {
                params = new JSONObject(read(exchange.getRequestBody()));
            } catch (JSONException e) {
                throw new Failure(501, "Body is not a JSON object");
            }
            Action action = params.has("action") ? actions.get(params.optString("action")) : call -> {
                synchronized (this) {
                    posts.computeIfAbsent(exchange.getRequestURI().getPath(), key -> new ArrayList<>()).add(call.params);
                }
                return new JSONObject();
            };
            if (action == null) {
                throw new Failure(501, "Unknown action");
            }
            reply = action.run(new Call(params, exchange.getRemoteAddress().getAddress().getHostAddress()));
            reply.put("response", 200);
        } catch (Failure f) {
            reply = new JSONObject();
            try {
                reply.put("response", f.code).put("error", f.getMessage());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        } catch (JSONException | RuntimeException e) {
            e.printStackTrace();
            reply = new JSONObject();
            try {
                reply.put("response", 500).put("error", String.valueOf(e));
            } catch (JSONException e2) {
                throw new IllegalStateException(e2);
            }
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private JSONObject register(Call call) throws Failure {
        String login = call.param("login");
        if (!login.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Failure(504, "Invalid e-mail");
        }
        if (call.param("password").isEmpty()) {
            throw new Failure(502, "Empty password");
        }
        if (accounts.putIfAbsent(login.toLowerCase(Locale.ROOT), new Account(login, call.param("password"))) != null) {
            throw new Failure(310, "User already exists");
        }
        return new JSONObject();
    }

    private JSONObject login(Call call) throws Failure, JSONException {
        Account account = accounts.get(call.param("login").toLowerCase(Locale.ROOT));
        if (account == null || !account.password.equals(call.param("password"))) {
            throw new Failure(302, "Invalid credentials");
        }
        synchronized (account) {
            account.devices.put(call.param("uuid"), new JSONObject().put("uuid", call.param("uuid"))
                    .put("name", call.param("device")).put("os_version", call.param("os_version"))
                    .put("app_version", call.param("app_version")).put("last_login", now()));
        }
        String session = UUID.randomUUID().toString();
        sessions.put(session, account);
        return new JSONObject().put("session", session).put("userinfo", userInfo(account));
    }

    private static JSONObject userInfo(Account account) throws JSONException {
        return new JSONObject().put("login", account.login);
    }

    private final List<String> sentMails = new ArrayList<>();

    /** The mails "sent" so far, as "kind:login". */
    public synchronized List<String> getSentMails() {
        return new ArrayList<>(sentMails);
    }

    /** The bodies posted with no action (the purchase reports), by path. */
    private final Map<String, List<JSONObject>> posts = new LinkedHashMap<>();

    /** What was posted to this path so far, oldest first. */
    public synchronized List<JSONObject> getPosts(String path) {
        return new ArrayList<>(posts.getOrDefault(path, new ArrayList<>()));
    }

    private JSONObject mailSend(Call call, String kind) throws Failure {
        Account account = accounts.get(call.param("login").toLowerCase(Locale.ROOT));
        if (account == null) {
            throw new Failure(504, "No such account");
        }
        synchronized (this) {
            sentMails.add(kind + ":" + account.login);
        }
        return new JSONObject();
    }

    private JSONObject changePassword(Call call) throws Failure {
        Account account = call.account();
        synchronized (account) {
            if (!account.password.equals(call.param("password"))) {
                throw new Failure(302, "Wrong password");
            }
            if (call.param("newpassword").isEmpty()) {
                throw new Failure(502, "Empty password");
            }
            account.password = call.param("newpassword");
        }
        return new JSONObject();
    }

    private JSONObject devices(Account account, String idKey) throws JSONException {
        JSONArray list = new JSONArray();
        synchronized (account) {
            for (JSONObject device : account.devices.values()) {
                list.put(new JSONObject().put(idKey, device.getString("uuid")).put("name", device.getString("name"))
                        .put("os_version", device.getString("os_version")).put("last_login", device.getLong("last_login")));
            }
        }
        return new JSONObject().put("devices", list);
    }

    private JSONObject status(Call call) throws Failure, JSONException {
        Account account = call.account();
        long expire;
        synchronized (account) {
            expire = account.expireTime;
        }
        JSONObject data = new JSONObject()
                .put("expire_time", expire)
                .put("time_left", Math.max(0, expire - now()))
                .put("real_ip", call.remoteIp)
                .put("server_ip", account.serverIp)
                .put("protocols", new JSONArray(protocols));
        return new JSONObject().put("data", data);
    }

    private JSONObject purchase(Call call) throws Failure, JSONException {
        Account account = call.account();
        JSONObject data;
        try {
            JSONObject receipt = new JSONObject(call.param("receipt"));
            data = new JSONObject(receipt.getString("INAPP_PURCHASE_DATA"));
        } catch (JSONException e) {
            throw new Failure(343, "Invalid receipt");
        }
        JSONObject product = products.get(data.optString("productId"));
        if (product == null || call.param("purchaseid").isEmpty() || data.optInt("purchaseState", 0) != 0) {
            throw new Failure(343, "Invalid purchase");
        }
        String order = data.optString("orderId", data.optString("purchaseToken", ""));
        if (order.isEmpty()) {
            throw new Failure(343, "Purchase has no order");
        }
        for (Account other : accounts.values()) {
            if (other != account && other.purchases.containsKey(order)) {
                throw new Failure(343, "Purchase belongs to another account");
            }
        }
        int length = product.getInt("periodLength");
        String period = product.getString("periodType");
        synchronized (account) {
            if (account.purchases.putIfAbsent(order, product.getString("identifier")) == null) {
                ZonedDateTime from = Instant.ofEpochSecond(Math.max(account.expireTime, now())).atZone(ZoneOffset.UTC);
                account.expireTime = ("DAY".equals(period) ? from.plusDays(length)
                        : "MONTH".equals(period) ? from.plusMonths(length) : from.plusYears(length)).toEpochSecond();
            }
        }
        return new JSONObject();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", DEFAULT_PORT);
        BackendServer server = new BackendServer().start(port);
        System.out.println("Backend stand-in listening on " + server.getUrl());
    }
}
