// AccountServer.java: a plain stand-in for the account services the app's own sign-in, analytics
// and activity libraries (uk.co.quarator iDAuth/authtoolkit, echo, uas) talk to. These services
// are not rebuilt; this server plays their part on loopback so the app can sign in, refresh,
// sign out, send analytics events and keep favourites:
//   GET  /session?clientId&action&realm&ptrt&userOrigin   the sign-in page (a form asking a name)
//   POST /session  (form: username, ptrt)                 signs in: sets the token cookies
//        (ckns_atkn, ckns_rtkn, ckns_idtkn, ckns_id = base64 JSON user core, ckpf_sylphid) and
//        redirects to ptrt. GET /session?...&username=NAME does the same without the form.
//   GET  /session/tokens  with Cookie ckns_rtkn=...      token refresh: new cookies, or 400
//   DELETE /v1/user/signOut  (headers refreshToken, ...)  sign-out: the refresh token is revoked
//   GET  /idcta/config                                    the flagpole {"id-availability":"GREEN"}
//   POST /idcta/config  (body GREEN or RED)               sets the flagpole
//   POST /echo/events   (JSON event)                      records an analytics event
//   GET  /echo/events                                     the recorded events, a JSON array
//   /my/<activity>, /my/batch/<activity>                  the activity service (favourites...):
//        POST one event / a JSON array of events, GET ?resourceDomain&resourceType&resourceId
//        (all optional filters) lists them, DELETE with the same filters removes them. Each
//        signed-in user (Authorization: Bearer <access token>) has their own; 401 without.
//
// Run: java stubs/AccountServer.java [port]   (JDK 17, no dependencies; 127.0.0.1, port 8090)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountServer {

    private static final int DEFAULT_PORT = 8090;
    private static final long TOKEN_LIFETIME_MS = 60 * 60 * 1000;
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Refresh token to user name, and access token to user name. */
    private static final Map<String, String> REFRESH_TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, String> ACCESS_TOKENS = new ConcurrentHashMap<>();
    private static final List<String> EVENTS = new CopyOnWriteArrayList<>();
    /** User name to activity name to events (JSON objects). */
    private static final Map<String, Map<String, List<String>>> ACTIVITIES = new ConcurrentHashMap<>();
    private static volatile String flagpole = "GREEN";

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", AccountServer::handle);
        server.start();
        System.out.println("AccountServer on http://127.0.0.1:" + port + "/");
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            Map<String, String> query = params(ex.getRequestURI().getRawQuery());
            if (path.equals("/session/tokens")) {
                refresh(ex);
            } else if (path.equals("/session")) {
                if (method.equals("POST")) {
                    query.putAll(params(body(ex)));
                }
                session(ex, query);
            } else if (path.equals("/v1/user/signOut")) {
                String refreshToken = ex.getRequestHeaders().getFirst("refreshToken");
                String accessToken = ex.getRequestHeaders().getFirst("accessToken");
                if (refreshToken != null) REFRESH_TOKENS.remove(refreshToken);
                if (accessToken != null) ACCESS_TOKENS.remove(accessToken);
                send(ex, 200, "application/json", "{}");
            } else if (path.equals("/idcta/config")) {
                if (method.equals("POST")) {
                    flagpole = body(ex).trim().equalsIgnoreCase("RED") ? "RED" : "GREEN";
                }
                send(ex, 200, "application/json", "{\"id-availability\":\"" + flagpole + "\"}");
            } else if (path.equals("/echo/events")) {
                if (method.equals("POST")) {
                    EVENTS.add(body(ex).trim());
                    send(ex, 200, "application/json", "{}");
                } else {
                    send(ex, 200, "application/json", "[" + String.join(",", EVENTS) + "]");
                }
            } else if (path.startsWith("/my/")) {
                activity(ex, path.substring(4), query);
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    // ---- sign-in

    private static void session(HttpExchange ex, Map<String, String> query) throws IOException {
        String ptrt = query.get("ptrt");
        String username = query.get("username");
        if (ptrt == null) {
            send(ex, 400, "text/plain", "ptrt (the redirect URL) is required");
            return;
        }
        if (username == null || username.isBlank()) {
            String action = "register".equals(query.get("action")) ? "Register" : "Sign in";
            send(ex, 200, "text/html", "<!DOCTYPE html><html><body><h1>" + action + "</h1>"
                    + "<form method=\"post\" action=\"/session\">"
                    + "<input type=\"hidden\" name=\"ptrt\" value=\"" + html(ptrt) + "\">"
                    + "<label>Name <input name=\"username\"></label>"
                    + "<button type=\"submit\">" + action + "</button></form></body></html>");
            return;
        }
        String refreshToken = token();
        REFRESH_TOKENS.put(refreshToken, username.trim());
        setTokenCookies(ex, username.trim(), refreshToken);
        ex.getResponseHeaders().add("Location", ptrt);
        send(ex, 302, "text/plain", "");
    }

    private static void refresh(HttpExchange ex) throws IOException {
        String refreshToken = cookie(ex, "ckns_rtkn");
        String user = refreshToken == null ? null : REFRESH_TOKENS.get(refreshToken);
        if (user == null) {
            send(ex, 400, "application/json", "{\"error\":\"invalid refresh token\"}");
            return;
        }
        setTokenCookies(ex, user, refreshToken);
        send(ex, 200, "application/json", "{}");
    }

    private static void setTokenCookies(HttpExchange ex, String user, String refreshToken) {
        String accessToken = token();
        ACCESS_TOKENS.put(accessToken, user);
        long expiry = System.currentTimeMillis() + TOKEN_LIFETIME_MS;
        String pseudonym = "p" + Integer.toHexString(user.hashCode());
        String userCore = "{\"dn\":\"" + json(user) + "\",\"ps\":\"" + pseudonym + "\",\"ab\":\"18+\","
                + "\"pa\":\"M1\",\"ep\":true,\"ev\":true,\"pl\":false,\"pc\":true,\"pd\":true,\"v4\":false,"
                + "\"tkn-exp\":" + expiry + "}";
        String encoded = Base64.getEncoder().withoutPadding().encodeToString(userCore.getBytes(StandardCharsets.UTF_8));
        for (String c : new String[]{"ckns_atkn=" + accessToken, "ckns_rtkn=" + refreshToken,
                "ckns_idtkn=" + token(), "ckns_id=" + encoded, "ckpf_sylphid=" + "s" + pseudonym}) {
            ex.getResponseHeaders().add("Set-Cookie", c + "; Path=/");
        }
    }

    // ---- activity service

    private static void activity(HttpExchange ex, String name, Map<String, String> query) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String user = auth != null && auth.startsWith("Bearer ") ? ACCESS_TOKENS.get(auth.substring(7)) : null;
        if (user == null) {
            send(ex, 401, "application/json", "{\"error\":\"not signed in\"}");
            return;
        }
        boolean batch = name.startsWith("batch/");
        String activityName = batch ? name.substring(6) : name;
        List<String> events = ACTIVITIES.computeIfAbsent(user, u -> new ConcurrentHashMap<>())
                .computeIfAbsent(activityName, a -> new CopyOnWriteArrayList<>());
        switch (ex.getRequestMethod()) {
            case "POST": {
                String body = body(ex).trim();
                for (String event : batch ? objects(body) : List.of(body)) {
                    events.removeIf(e -> sameResource(e, event));
                    events.add(event);
                }
                send(ex, 201, "application/json", "{}");
                break;
            }
            case "GET": {
                List<String> found = new ArrayList<>();
                for (String e : events) if (matches(e, query)) found.add(e);
                send(ex, 200, "application/json", "[" + String.join(",", found) + "]");
                break;
            }
            case "DELETE":
                events.removeIf(e -> matches(e, query));
                send(ex, 204, "application/json", "");
                break;
            default:
                send(ex, 405, "text/plain", "method not allowed");
        }
    }

    private static boolean matches(String event, Map<String, String> filters) {
        for (String key : new String[]{"resourceDomain", "resourceType", "resourceId"}) {
            String wanted = filters.get(key);
            if (wanted != null && !wanted.equals(field(event, key))) return false;
        }
        return true;
    }

    private static boolean sameResource(String a, String b) {
        for (String key : new String[]{"resourceDomain", "resourceType", "resourceId"}) {
            String va = field(a, key);
            if (va == null ? field(b, key) != null : !va.equals(field(b, key))) return false;
        }
        return true;
    }

    /** A top-level string field of a small JSON object. */
    private static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    /** The objects of a JSON array, as text. */
    private static List<String> objects(String array) {
        List<String> out = new ArrayList<>();
        int depth = 0, start = -1;
        boolean inString = false;
        for (int i = 0; i < array.length(); i++) {
            char c = array.charAt(i);
            if (inString) {
                if (c == '\\') i++;
                else if (c == '"') inString = false;
            } else if (c == '"') {
                inString = true;
            } else if (c == '{') {
                if (depth++ == 0) start = i;
            } else if (c == '}') {
                if (--depth == 0) out.add(array.substring(start, i + 1));
            }
        }
        return out;
    }

    // ---- helpers

    private static String token() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        return HexFormat.of().formatHex(bytes);
    }

    private static String cookie(HttpExchange ex, String name) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers == null) return null;
        for (String header : headers) {
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) return kv[1];
            }
        }
        return null;
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String part : raw.split("&")) {
            String[] kv = part.split("=", 2);
            out.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return out;
    }

    private static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static String json(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, status == 204 || bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (bytes.length > 0 && status != 204) out.write(bytes);
        }
    }
}
