// Stand-in for the app's own sync and account server, which cannot be had here: a plain JDK
// HTTP server holding users,
// tokens, devices and entered days in memory. It answers the calls SyncClient, UserGridClient and
// TokenRequestForm make under the base path /vendor/cyclecalendar/: POST token, POST users,
// GET auth/googleplus and auth/facebook, PUT users/{u}, users/{u}/devices[/{d}],
// users/{u}/entered/day[/{uuid}] with ql queries, POST users/{u}/notifications and the resetpw pages.
// Every reply is computed from what was sent; each write sets `modified`. Start it with main(); the
// app reaches it through the Java system property cyclecalendar.sync.url (see URL_PROPERTY).
package de.norrirel.cyclecalendar.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SyncServer implements HttpHandler {

    /** The system property from which the app takes the server's base URL. */
    public static final String URL_PROPERTY = "cyclecalendar.sync.url";
    public static final String BASE_PATH = "/vendor/cyclecalendar/";
    /** Lifetime of an access token, as the token reply tells it (expires_in, seconds). */
    static final long TOKEN_SECONDS = 7 * 24 * 3600;

    private final HttpServer http;
    private long clock;

    final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** Password per user uuid (never part of a reply). */
    final Map<String, String> passwords = new HashMap<>();
    /** User uuid per provider login ("googleplus:" or "facebook:" plus the provider's token). */
    final Map<String, String> providerLogins = new HashMap<>();
    final Map<String, Token> tokens = new HashMap<>();
    final Map<String, Map<String, JsonObject>> devices = new HashMap<>();
    final Map<String, Map<String, JsonObject>> days = new HashMap<>();
    final Map<String, List<JsonObject>> notifications = new HashMap<>();
    /** Password-reset token per user uuid, and the mails the server sent. */
    final Map<String, String> resetTokens = new HashMap<>();
    public final List<String[]> sentMails = new ArrayList<>();

    static final class Token {
        final String user;
        final long expires;

        Token(String user, long expires) {
            this.user = user;
            this.expires = expires;
        }
    }

    private SyncServer(HttpServer http) {
        this.http = http;
        http.createContext(BASE_PATH, this);
    }

    /** Starts a server on 127.0.0.1 and the given port (0 picks a free one). */
    public static SyncServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        SyncServer server = new SyncServer(http);
        http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        SyncServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
        System.out.println("Sync server at " + server.getBaseUrl() + " (set -D" + URL_PROPERTY + "=" + server.getBaseUrl() + ")");
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + BASE_PATH;
    }

    public void stop() {
        http.stop(0);
    }

    /** Server time in ms; strictly increasing, so two writes never share a `modified`. */
    synchronized long now() {
        clock = Math.max(clock + 1, System.currentTimeMillis());
        return clock;
    }

    /** Lets every access token issued so far run out, as time passing would. */
    public synchronized void expireTokens() {
        for (Map.Entry<String, Token> e : tokens.entrySet()) {
            e.setValue(new Token(e.getValue().user, 0));
        }
    }

    // ---- what a test or the start command may look at ----

    public synchronized JsonObject findUser(String emailOrUsername) {
        for (JsonObject user : users.values()) {
            if (emailOrUsername.equals(string(user, "email")) || emailOrUsername.equals(string(user, "username"))) {
                return copy(user);
            }
        }
        return null;
    }

    public synchronized List<JsonObject> daysOf(String userUuid) {
        List<JsonObject> list = new ArrayList<>();
        Map<String, JsonObject> map = days.get(userUuid);
        if (map != null) {
            for (JsonObject day : map.values()) {
                list.add(copy(day));
            }
        }
        return list;
    }

    public synchronized List<JsonObject> devicesOf(String userUuid) {
        List<JsonObject> list = new ArrayList<>();
        Map<String, JsonObject> map = devices.get(userUuid);
        if (map != null) {
            for (JsonObject device : map.values()) {
                list.add(copy(device));
            }
        }
        return list;
    }

    public synchronized List<JsonObject> notificationsOf(String userUuid) {
        List<JsonObject> list = notifications.get(userUuid);
        return list == null ? Collections.<JsonObject>emptyList() : new ArrayList<>(list);
    }

    // ---- HTTP ----

    static final class Reply {
        final int status;
        final String contentType;
        final String body;

        Reply(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    static Reply json(int status, JsonObject body) {
        return new Reply(status, "application/json;charset=UTF-8", body.toString());
    }

    static Reply error(int status, String code, String description) {
        JsonObject body = new JsonObject();
        body.addProperty("error", code);
        body.addProperty("error_description", description);
        return json(status, body);
    }

    static Reply entities(JsonObject... entities) {
        JsonObject body = new JsonObject();
        JsonArray array = new JsonArray();
        for (JsonObject e : entities) {
            array.add(e);
        }
        // Replies carry only the entities and their count. Usergrid's replies also hold fields
        // such as action, path, uri and timestamp, which no reply here fills in.
        body.add("entities", array);
        body.addProperty("count", entities.length);
        return json(200, body);
    }

    static Reply html(int status, String title, String text) {
        return new Reply(status, "text/html;charset=UTF-8", "<!DOCTYPE html>\n<html><head><title>" + title
                + "</title></head><body>\n<p>" + text + "</p>\n</body></html>\n");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getRawPath().substring(BASE_PATH.length());
            String[] parts = path.isEmpty() ? new String[0] : path.split("/");
            for (int i = 0; i < parts.length; i++) {
                parts[i] = URLDecoder.decode(parts[i], StandardCharsets.UTF_8);
            }
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            String body = read(exchange.getRequestBody());
            synchronized (this) {
                reply = route(exchange.getRequestMethod(), parts, query, body, exchange.getRequestHeaders().getFirst("Authorization"));
            }
        } catch (RuntimeException e) {
            reply = error(400, "illegal_argument", String.valueOf(e));
        }
        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    Reply route(String method, String[] p, Map<String, String> query, String body, String authorization) {
        if (p.length == 1 && "token".equals(p[0]) && "POST".equals(method)) {
            return token(parse(body));
        }
        if (p.length == 2 && "auth".equals(p[0]) && "GET".equals(method)
                && ("googleplus".equals(p[1]) || "facebook".equals(p[1]))) {
            String token = query.get("googleplus".equals(p[1]) ? "gp_access_token" : "fb_access_token");
            return providerLogin(p[1], token);
        }
        if (p.length == 0 || !"users".equals(p[0])) {
            return error(404, "service_resource_not_found", "Service resource not found");
        }
        if (p.length == 1) {
            return "POST".equals(method) ? register(parse(body))
                    : error(405, "method_not_allowed", method + " users");
        }
        if (p.length == 3 && "resetpw".equals(p[2])) {
            return resetPassword(method, p[1], parseForm(body), query);
        }
        // Everything below belongs to one user and needs that user's token.
        String userUuid = userUuidOf(p[1]);
        if (userUuid == null) {
            return error(404, "service_resource_not_found", "User " + p[1] + " not found");
        }
        Reply denied = authorize(authorization, userUuid);
        if (denied != null) {
            return denied;
        }
        if (p.length == 2) {
            if ("PUT".equals(method)) {
                JsonObject user = users.get(userUuid);
                merge(user, parse(body));
                user.addProperty("modified", now());
                return entities(copy(user));
            }
            return "GET".equals(method) ? entities(copy(users.get(userUuid)))
                    : error(405, "method_not_allowed", method + " user");
        }
        if ("devices".equals(p[2])) {
            return device(method, userUuid, p.length > 3 ? p[3] : null, body);
        }
        if (p.length >= 4 && "entered".equals(p[2]) && "day".equals(p[3])) {
            return day(method, userUuid, p.length > 4 ? p[4] : null, query.get("ql"), body);
        }
        // A posted notification is only stored under the user for notificationsOf to return.
        // Usergrid would push it to the user's devices through a notifier, which never happens
        // here.
        if (p.length == 3 && "notifications".equals(p[2]) && "POST".equals(method)) {
            JsonObject notification = parse(body);
            notification.addProperty("uuid", UUID.randomUUID().toString());
            notification.addProperty("type", "notification");
            stamp(notification, now(), true);
            List<JsonObject> list = notifications.get(userUuid);
            if (list == null) {
                notifications.put(userUuid, list = new ArrayList<>());
            }
            list.add(notification);
            return entities(copy(notification));
        }
        return error(404, "service_resource_not_found", "Service resource not found");
    }

    private String userUuidOf(String id) {
        if (users.containsKey(id)) {
            return id;
        }
        JsonObject user = findUser(id);
        return user == null ? null : string(user, "uuid");
    }

    private Reply authorize(String authorization, String userUuid) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return error(401, "unauthorized", "No access token given");
        }
        Token token = tokens.get(authorization.substring(7));
        if (token == null) {
            return error(401, "auth_invalid", "Unknown access token");
        }
        if (token.expires < System.currentTimeMillis()) {
            return error(401, "expired_token", "Access token has expired");
        }
        if (!token.user.equals(userUuid)) {
            return error(401, "unauthorized", "Subject does not have permission");
        }
        return null;
    }

    // ---- accounts ----

    private Reply register(JsonObject request) {
        String email = string(request, "email");
        String username = string(request, "username");
        String password = string(request, "password");
        if (username == null || username.isEmpty()) {
            return error(400, "illegal_argument", "A user needs a username");
        }
        if (password == null || password.isEmpty()) {
            return error(400, "illegal_argument", "A user needs a password");
        }
        if (findUser(username) != null || (email != null && findUser(email) != null)) {
            return error(400, "duplicate_unique_property_exists",
                    "Entity user requires that property named username be unique, value of " + username + " exists");
        }
        JsonObject user = newUser(request);
        passwords.put(string(user, "uuid"), password);
        return entities(copy(user));
    }

    private JsonObject newUser(JsonObject properties) {
        JsonObject user = new JsonObject();
        merge(user, properties);
        user.remove("password");
        user.addProperty("uuid", UUID.randomUUID().toString());
        user.addProperty("type", "user");
        user.addProperty("activated", true);
        stamp(user, now(), true);
        users.put(string(user, "uuid"), user);
        return user;
    }

    private Reply token(JsonObject request) {
        // Only the password grant is accepted here. Usergrid's token endpoint also grants tokens
        // for client_credentials, which this server answers with unsupported_grant_type.
        if (!"password".equals(string(request, "grant_type"))) {
            return error(400, "unsupported_grant_type", "Grant type " + string(request, "grant_type") + " is not supported");
        }
        String username = string(request, "username");
        JsonObject user = username == null ? null : findUser(username);
        String password = string(request, "password");
        if (user == null || password == null || !password.equals(passwords.get(string(user, "uuid")))) {
            return error(400, "invalid_grant", "invalid username or password");
        }
        return grant(string(user, "uuid"));
    }

    private Reply providerLogin(String provider, String providerToken) {
        if (providerToken == null || providerToken.isEmpty()) {
            return error(400, "illegal_argument", "No " + provider + " access token given");
        }
        // Any non-empty provider token is taken as valid and tied to one user by its exact text,
        // so the same token always logs into the same account. Usergrid instead checks the token
        // with the provider and builds the user from the profile the provider returns.
        String key = provider + ":" + providerToken;
        String userUuid = providerLogins.get(key);
        if (userUuid == null) {
            JsonObject properties = new JsonObject();
            String id = Integer.toHexString(providerToken.hashCode());
            properties.addProperty("username", provider + "_" + id);
            JsonObject account = new JsonObject();
            account.addProperty("id", id);
            properties.add(provider, account);
            userUuid = string(newUser(properties), "uuid");
            providerLogins.put(key, userUuid);
        } else {
            // The provider login writes the user's provider record again.
            users.get(userUuid).addProperty("modified", now());
        }
        return grant(userUuid);
    }

    private Reply grant(String userUuid) {
        String accessToken = UUID.randomUUID().toString().replace("-", "");
        tokens.put(accessToken, new Token(userUuid, System.currentTimeMillis() + TOKEN_SECONDS * 1000));
        JsonObject body = new JsonObject();
        body.addProperty("access_token", accessToken);
        body.addProperty("expires_in", TOKEN_SECONDS);
        body.add("user", copy(users.get(userUuid)));
        return json(200, body);
    }

    private Reply resetPassword(String method, String id, Map<String, String> form, Map<String, String> query) {
        String userUuid = userUuidOf(id);
        JsonObject user = userUuid == null ? null : users.get(userUuid);
        if ("GET".equals(method)) {
            String token = query.get("token");
            return html(200, "Reset password", "<form method=\"post\" action=\"resetpw\">"
                    + "<input type=\"hidden\" name=\"token\" value=\"" + (token == null ? "" : token) + "\">"
                    + "<input type=\"password\" name=\"password1\"><input type=\"password\" name=\"password2\">"
                    + "<input type=\"submit\"></form>");
        }
        if (!"POST".equals(method)) {
            return html(405, "Error", "Method " + method + " not allowed");
        }
        if (user == null) {
            // The real server's page for an unknown user names the exception it ran into.
            return html(404, "Error", "Could not reset the password: " + NullPointerException.class.getName());
        }
        String email = string(user, "email") != null ? string(user, "email") : string(user, "username");
        if (!form.containsKey("token")) {
            String token = UUID.randomUUID().toString();
            resetTokens.put(userUuid, token);
            // The mail is only recorded in sentMails as address, kind and reset token. Usergrid
            // would send it through its configured mail server, and nothing here leaves the
            // process.
            sentMails.add(new String[] {email, "resetpw", token});
            return html(200, "Reset password", "Email with instructions to reset the password sent to " + email);
        }
        if (!form.get("token").equals(resetTokens.get(userUuid))) {
            return html(400, "Reset password", "invalid token");
        }
        String password = form.get("password1");
        if (password == null || password.isEmpty() || !password.equals(form.get("password2"))) {
            return html(400, "Reset password", "passwords do not match");
        }
        passwords.put(userUuid, password);
        resetTokens.remove(userUuid);
        user.addProperty("modified", now());
        return html(200, "Reset password", "New password set for " + email);
    }

    // ---- devices ----

    private Reply device(String method, String userUuid, String deviceUuid, String body) {
        Map<String, JsonObject> map = devices.get(userUuid);
        if (map == null) {
            devices.put(userUuid, map = new LinkedHashMap<>());
        }
        if (deviceUuid == null) {
            if ("POST".equals(method)) {
                JsonObject device = parse(body);
                device.addProperty("uuid", UUID.randomUUID().toString());
                device.addProperty("type", "device");
                stamp(device, now(), true);
                map.put(string(device, "uuid"), device);
                return entities(copy(device));
            }
            if ("GET".equals(method)) {
                // Every stored device comes back in one reply, with no cursor and no limit.
                // Usergrid pages collection reads, 10 entities by default, and returns a cursor
                // for the rest.
                return entities(map.values().toArray(new JsonObject[0]));
            }
            return error(405, "method_not_allowed", method + " devices");
        }
        JsonObject device = map.get(deviceUuid);
        if (device == null && !"PUT".equals(method)) {
            return error(404, "service_resource_not_found", "Device " + deviceUuid + " not found");
        }
        switch (method) {
            case "GET":
                return entities(copy(device));
            case "PUT":
                if (device == null) {
                    device = new JsonObject();
                    device.addProperty("uuid", deviceUuid);
                    device.addProperty("type", "device");
                    stamp(device, now(), true);
                    map.put(deviceUuid, device);
                }
                merge(device, parse(body));
                device.addProperty("modified", now());
                return entities(copy(device));
            case "DELETE":
                map.remove(deviceUuid);
                return entities(copy(device));
            default:
                return error(405, "method_not_allowed", method + " device");
        }
    }

    // ---- days ----

    private Reply day(String method, String userUuid, String dayUuid, String ql, String body) {
        Map<String, JsonObject> map = days.get(userUuid);
        if (map == null) {
            days.put(userUuid, map = new LinkedHashMap<>());
        }
        if (dayUuid == null) {
            if ("GET".equals(method)) {
                // As with devices, every matching day is returned at once. Any limit or cursor
                // parameter is ignored, where Usergrid would page the result.
                return entities(query(map, ql).toArray(new JsonObject[0]));
            }
            if ("POST".equals(method)) {
                JsonObject day = withoutNulls(parse(body));
                day.addProperty("uuid", UUID.randomUUID().toString());
                day.addProperty("type", "day");
                stamp(day, now(), true);
                map.put(string(day, "uuid"), day);
                return entities(copy(day));
            }
            return error(405, "method_not_allowed", method + " entered/day");
        }
        JsonObject day = map.get(dayUuid);
        switch (method) {
            case "GET":
                return day == null ? error(404, "service_resource_not_found", "Day " + dayUuid + " not found")
                        : entities(copy(day));
            case "PUT":
                // The sent day replaces the stored one; uuid and created stay the server's.
                JsonObject stored = withoutNulls(parse(body));
                stored.addProperty("uuid", dayUuid);
                stored.addProperty("type", "day");
                long now = now();
                stored.addProperty("created", day == null ? now : day.get("created").getAsLong());
                stored.addProperty("modified", now);
                map.put(dayUuid, stored);
                return entities(copy(stored));
            case "DELETE":
                if (day == null) {
                    return error(404, "service_resource_not_found", "Day " + dayUuid + " not found");
                }
                map.remove(dayUuid);
                return entities(copy(day));
            default:
                return error(405, "method_not_allowed", method + " entered/day");
        }
    }

    private static final Pattern CONDITION = Pattern.compile("(\\w+)\\s*(>=|<=|=|>|<)\\s*('[^']*'|[^\\s]+)");
    private static final Pattern ORDER = Pattern.compile("\\s+order\\s+by\\s+(\\w+)(?:\\s+(asc|desc))?\\s*$", Pattern.CASE_INSENSITIVE);

    /** The subset of the query language the app sends: conditions joined by "and", one "order by". */
    static List<JsonObject> query(Map<String, JsonObject> map, String ql) {
        // Query forms that Usergrid accepts but this parser does not, such as or, not, contains or
        // location terms, fail the CONDITION match and throw. handle turns that into a 400
        // illegal_argument reply instead of a result.
        List<JsonObject> result = new ArrayList<>();
        String where = ql == null ? "" : ql.trim();
        String orderField = "created";
        boolean descending = false;
        Matcher order = ORDER.matcher(" " + where);
        if (order.find()) {
            orderField = order.group(1);
            descending = "desc".equalsIgnoreCase(order.group(2));
            where = (" " + where).substring(0, order.start()).trim();
        }
        if (where.toLowerCase().startsWith("select * where ")) {
            where = where.substring("select * where ".length());
        }
        List<String[]> conditions = new ArrayList<>();
        for (String part : where.isEmpty() ? new String[0] : where.split("(?i)\\s+and\\s+")) {
            Matcher m = CONDITION.matcher(part.trim());
            if (!m.matches()) {
                throw new IllegalArgumentException("Cannot read the query " + ql);
            }
            conditions.add(new String[] {m.group(1), m.group(2), m.group(3)});
        }
        for (JsonObject entity : map.values()) {
            boolean matches = true;
            for (String[] c : conditions) {
                matches &= test(entity.get(c[0]), c[1], c[2]);
            }
            if (matches) {
                result.add(copy(entity));
            }
        }
        final String field = orderField;
        final int sign = descending ? -1 : 1;
        Collections.sort(result, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                JsonElement x = a.get(field), y = b.get(field);
                if (x == null || y == null) {
                    return x == null ? (y == null ? 0 : -sign) : sign;
                }
                return sign * Double.compare(x.getAsDouble(), y.getAsDouble());
            }
        });
        return result;
    }

    private static boolean test(JsonElement value, String operator, String literal) {
        if (value == null || value.isJsonNull() || !value.isJsonPrimitive()) {
            return false;
        }
        JsonPrimitive primitive = value.getAsJsonPrimitive();
        int cmp;
        if (literal.startsWith("'")) {
            cmp = primitive.getAsString().compareTo(literal.substring(1, literal.length() - 1));
        } else if (primitive.isNumber()) {
            cmp = Double.compare(primitive.getAsDouble(), Double.parseDouble(literal));
        } else {
            cmp = primitive.getAsString().compareTo(literal);
        }
        switch (operator) {
            case "=": return cmp == 0;
            case ">": return cmp > 0;
            case "<": return cmp < 0;
            case ">=": return cmp >= 0;
            default: return cmp <= 0;
        }
    }

    // ---- helpers ----

    private static void stamp(JsonObject entity, long time, boolean created) {
        if (created) {
            entity.addProperty("created", time);
        }
        entity.addProperty("modified", time);
    }

    /** An entity keeps no null-valued properties, at any depth. */
    static JsonObject withoutNulls(JsonObject object) {
        for (Map.Entry<String, JsonElement> e : new ArrayList<>(object.entrySet())) {
            if (e.getValue().isJsonNull()) {
                object.remove(e.getKey());
            } else if (e.getValue().isJsonObject()) {
                withoutNulls(e.getValue().getAsJsonObject());
            }
        }
        return object;
    }

    private static void merge(JsonObject target, JsonObject properties) {
        for (Map.Entry<String, JsonElement> e : properties.entrySet()) {
            if ("uuid".equals(e.getKey()) || "created".equals(e.getKey()) || "type".equals(e.getKey())) {
                continue;
            }
            if (e.getValue().isJsonNull()) {
                target.remove(e.getKey());
            } else {
                target.add(e.getKey(), e.getValue());
            }
        }
    }

    static JsonObject parse(String body) {
        if (body == null || body.trim().isEmpty()) {
            return new JsonObject();
        }
        JsonElement element = new JsonParser().parse(body);
        if (!element.isJsonObject()) {
            throw new IllegalArgumentException("Expected a JSON object");
        }
        return element.getAsJsonObject();
    }

    static JsonObject copy(JsonObject object) {
        return new JsonParser().parse(object.toString()).getAsJsonObject();
    }

    static String string(JsonObject object, String key) {
        JsonElement e = object.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
