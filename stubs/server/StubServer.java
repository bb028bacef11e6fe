// StubServer: the stand-in for the backend of the Android app eu.brilemex.vidame2. The real backend
// can't be had, so this small program answers the app's requests instead. It uses only the JDK 17.
//
// Start it from the repository root (single-file source launch; no build step):
//
//     bash stubs/server/make-cert.sh target/stub-server     # once: makes server.p12 + truststore.p12
//     java stubs/server/StubServer.java [KEYSTORE_DIR]       # KEYSTORE_DIR defaults to target/stub-server
//
// It serves HTTPS on 127.0.0.1:443 with KEYSTORE_DIR/server.p12 (PKCS12, password "changeit"). The
// Host header is ignored: one certificate names every host the app uses, and a client reaches this
// server by mapping those hosts to 127.0.0.1 (for a JVM: -Djdk.net.hosts.file=stubs/server/hosts).
// Two optional system properties exist for development only: -Dstub.port=N (default 443) and
// -Dstub.dir=PATH (the folder holding users.json, data/ and media/; default stubs/server).
//
// Endpoints (every answer except media is JSON with Content-Type application/json):
//   POST   /api/login            {"username":"..","password":".."}
//                                -> 200 {"hash","token","user":{id,hash_id,email,username,role_id,active}}
//                                   401 {"error":"Wrong user name or password"}; 400 on bad JSON or missing fields
//   POST   /api/{mood,goal,habit,progress,journal,reminder}
//                                body {"n<kind>":"1","0":{...}} -> 200 {"hash":"<new 32-hex>"}; 400 if "0" is not an object
//   PUT    same paths            the record's hash inside "0": "ghash" (goal), "hhash" (habit), "rhash" (reminder), "hash" (any kind)
//                                -> 200 {"hash":"<same>"}; 404 unknown hash; 400 no hash given
//   DELETE /api/reminder/<hash>  -> 200 {"deleted":"<hash>"}; 404 {"error":"Unknown reminder"}; 400 no hash in the path
//   GET    /api/sync             -> {"questionnaires":[..],"tip":[..],"tip_category":[..],"reflection":[..],
//                                    "reflection_category":[..],"audio":[..],"video":[..]}
//                                   Each row's keys are exactly the columns of that table in the app's
//                                   TempDatabase; values are strings or numbers. In the data files a column
//                                   value may be written as a JSON object or array (the "question" and "lang"
//                                   columns): it is sent as its compact JSON text, which is what the app stores.
//   GET    /media/audio/<file>, /media/video/<file>
//                                -> the bytes of media/<file> (audio/wav for .wav, video/mp4 for .mp4); 404 if absent
//   anything else               -> 404 {"error":"Not found"}; a known path with another method -> 405
//
// Records live in memory only and are lost when the server stops. Users come from users.json and the
// content rows from data/<table>.json, both read once at start. One line per request is logged to stdout.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    static final String BIND_ADDRESS = "127.0.0.1";
    static final char[] KEYSTORE_PASSWORD = "changeit".toCharArray();
    static final int MAX_BODY = 1 << 20;

    /** Columns of the content tables, in the order of the CREATE TABLE statements in TempDatabase. */
    static final Map<String, List<String>> TABLES = new LinkedHashMap<>();
    static {
        TABLES.put("questionnaires", List.of("id", "createPermission", "readPermission", "updatePermission",
                "deletePermission", "question", "show_point", "type", "subtype", "created_at", "updated_at"));
        TABLES.put("tip", List.of("id", "type", "text", "lang", "created_at", "updated_at"));
        TABLES.put("tip_category", List.of("id", "title", "lang", "created_at", "updated_at"));
        TABLES.put("reflection", List.of("id", "type", "name", "lang", "created_at", "updated_at"));
        TABLES.put("reflection_category", List.of("id", "title", "lang", "created_at", "updated_at"));
        TABLES.put("audio", List.of("id", "type", "title", "length", "description", "url", "lang",
                "created_at", "updated_at"));
        TABLES.put("video", List.of("id", "type", "name", "description", "url", "length", "lang",
                "created_at", "updated_at"));
    }

    /** The upload kinds, and the key inside "0" that names the record an update replaces. */
    static final Set<String> KINDS = Set.of("mood", "goal", "habit", "progress", "journal", "reminder");
    static final Map<String, String> UPDATE_HASH_KEY = Map.of("goal", "ghash", "habit", "hhash", "reminder", "rhash");

    static final Pattern KIND_PATH = Pattern.compile("/api/(mood|goal|habit|progress|journal|reminder)/?");
    static final Pattern REMINDER_DELETE_PATH = Pattern.compile("/api/reminder/(.+)");
    static final Pattern MEDIA_PATH = Pattern.compile("/media/(audio|video)/([^/]*)");
    static final Pattern MEDIA_FILE_NAME = Pattern.compile("[A-Za-z0-9][A-Za-z0-9._-]*");

    static final SecureRandom RANDOM = new SecureRandom();
    static final DateTimeFormatter LOG_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    final Path dir;
    final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    final byte[] syncBody;
    final Map<String, Map<String, Object>> records = new ConcurrentHashMap<>();

    StubServer(Path dir) throws IOException {
        this.dir = dir;
        for (String kind : KINDS) records.put(kind, new ConcurrentHashMap<>());
        loadUsers();
        syncBody = Json.write(loadSync()).getBytes(StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws Exception {
        Path keyDir = Path.of(args.length > 0 ? args[0] : "target/stub-server");
        Path dataDir = Path.of(System.getProperty("stub.dir", "stubs/server"));
        int port = Integer.getInteger("stub.port", 443);

        Path keystore = keyDir.resolve("server.p12");
        if (!Files.isRegularFile(keystore)) {
            System.err.println("StubServer: " + keystore + " not found. Make it with: bash stubs/server/make-cert.sh " + keyDir);
            System.exit(1);
        }
        StubServer stub;
        try {
            stub = new StubServer(dataDir);
        } catch (IOException | IllegalArgumentException e) {
            System.err.println("StubServer: cannot load " + dataDir + ": " + e.getMessage());
            System.exit(1);
            return;
        }

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            ks.load(in, KEYSTORE_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, KEYSTORE_PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(BIND_ADDRESS), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", stub::handle);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        System.out.println("StubServer: listening on https://" + BIND_ADDRESS + ":" + port + "/ (keystore " + keystore
                + ", data " + dataDir + ", " + stub.users.size() + " user(s))");
        System.out.flush();
    }

    // ---------------------------------------------------------------- loading

    @SuppressWarnings("unchecked")
    void loadUsers() throws IOException {
        Object parsed = Json.parse(Files.readString(dir.resolve("users.json")));
        if (!(parsed instanceof List)) throw new IllegalArgumentException("users.json must hold a JSON array");
        for (Object o : (List<Object>) parsed) {
            if (!(o instanceof Map)) throw new IllegalArgumentException("users.json: every user must be an object");
            Map<String, Object> u = (Map<String, Object>) o;
            for (String k : List.of("id", "hash_id", "email", "username", "password", "role_id", "active")) {
                if (u.get(k) == null) throw new IllegalArgumentException("users.json: a user lacks \"" + k + "\"");
            }
            users.put(String.valueOf(u.get("username")), u);
        }
    }

    /** Reads data/<table>.json for every table and checks that each row has exactly the table's columns. */
    @SuppressWarnings("unchecked")
    Map<String, Object> loadSync() throws IOException {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> table : TABLES.entrySet()) {
            String name = table.getKey();
            List<String> columns = table.getValue();
            Path file = dir.resolve("data").resolve(name + ".json");
            Object parsed;
            try {
                parsed = Json.parse(Files.readString(file));
            } catch (IllegalArgumentException e) {
                throw new IllegalArgumentException(file + ": " + e.getMessage());
            }
            if (!(parsed instanceof List)) throw new IllegalArgumentException(file + " must hold a JSON array");
            List<Object> rows = new ArrayList<>();
            int index = 0;
            for (Object o : (List<Object>) parsed) {
                if (!(o instanceof Map)) throw new IllegalArgumentException(file + ": row " + index + " is not an object");
                Map<String, Object> row = (Map<String, Object>) o;
                if (!row.keySet().equals(new LinkedHashSet<>(columns))) {
                    throw new IllegalArgumentException(file + ": row " + index + " has columns " + row.keySet()
                            + ", expected exactly " + columns);
                }
                Map<String, Object> sent = new LinkedHashMap<>();
                for (String c : columns) {
                    Object v = row.get(c);
                    if (v instanceof Map || v instanceof List) v = Json.write(v);
                    if (!(v instanceof String || v instanceof Number)) {
                        throw new IllegalArgumentException(file + ": row " + index + ", column " + c
                                + " must be a string, a number, an object or an array");
                    }
                    sent.put(c, v);
                }
                rows.add(sent);
                index++;
            }
            out.put(name, rows);
        }
        return out;
    }

    // ---------------------------------------------------------------- HTTP

    record Response(int status, String contentType, byte[] body, String note, String allow) {
        static Response json(int status, Object value) {
            return new Response(status, "application/json", Json.write(value).getBytes(StandardCharsets.UTF_8), null, null);
        }

        static Response error(int status, String message) {
            return json(status, Map.of("error", message));
        }

        Response withNote(String n) {
            return new Response(status, contentType, body, n, allow);
        }
    }

    void handle(HttpExchange ex) {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        Response r;
        try {
            byte[] body = readBody(ex.getRequestBody());
            r = body == null ? Response.error(413, "Request body too large") : route(method, path, body);
        } catch (Exception e) {
            r = Response.error(500, "Internal error: " + e);
        }
        try {
            ex.getResponseHeaders().set("Content-Type", r.contentType());
            if (r.allow() != null) ex.getResponseHeaders().set("Allow", r.allow());
            ex.sendResponseHeaders(r.status(), r.body().length == 0 ? -1 : r.body().length);
            if (r.body().length > 0) {
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(r.body());
                }
            }
        } catch (IOException e) {
            r = r.withNote("send failed: " + e.getMessage());
        } finally {
            ex.close();
        }
        System.out.println(LocalDateTime.now().format(LOG_TIME) + " " + ex.getRemoteAddress().getAddress().getHostAddress()
                + " " + method + " " + host + " " + path + " -> " + r.status() + " (" + r.body().length + " B)"
                + (r.note() != null ? " " + r.note() : ""));
        System.out.flush();
    }

    static byte[] readBody(InputStream in) throws IOException {
        try (in) {
            byte[] b = in.readNBytes(MAX_BODY + 1);
            return b.length > MAX_BODY ? null : b;
        }
    }

    Response route(String method, String path, byte[] body) throws IOException {
        String text = new String(body, StandardCharsets.UTF_8);
        Matcher m;
        if (path.equals("/api/login")) {
            return method.equals("POST") ? login(text) : notAllowed("POST");
        }
        if (path.equals("/api/sync")) {
            return method.equals("GET") ? new Response(200, "application/json", syncBody, null, null) : notAllowed("GET");
        }
        if ((m = KIND_PATH.matcher(path)).matches()) {
            String kind = m.group(1);
            switch (method) {
                case "POST": return create(kind, text);
                case "PUT": return update(kind, text);
                case "DELETE":
                    if (kind.equals("reminder")) return Response.error(400, "No reminder hash in the path");
                    return notAllowed("POST, PUT");
                default: return notAllowed(kind.equals("reminder") ? "POST, PUT, DELETE" : "POST, PUT");
            }
        }
        if ((m = REMINDER_DELETE_PATH.matcher(path)).matches()) {
            return method.equals("DELETE") ? deleteReminder(m.group(1)) : notAllowed("DELETE");
        }
        if ((m = MEDIA_PATH.matcher(path)).matches()) {
            return method.equals("GET") ? media(m.group(2)) : notAllowed("GET");
        }
        return Response.error(404, "Not found");
    }

    static Response notAllowed(String allow) {
        Response r = Response.error(405, "Method not allowed");
        return new Response(r.status(), r.contentType(), r.body(), null, allow);
    }

    Response login(String text) {
        Object parsed;
        try {
            parsed = Json.parse(text);
        } catch (IllegalArgumentException e) {
            return Response.error(400, "Invalid JSON: " + e.getMessage());
        }
        if (!(parsed instanceof Map)) return Response.error(400, "The body must be a JSON object");
        Map<?, ?> body = (Map<?, ?>) parsed;
        Object username = body.get("username");
        Object password = body.get("password");
        if (!(username instanceof String) || !(password instanceof String)
                || ((String) username).isEmpty() || ((String) password).isEmpty()) {
            return Response.error(400, "username and password are required");
        }
        Map<String, Object> user = users.get(username);
        if (user == null || !password.equals(String.valueOf(user.get("password")))) {
            return Response.error(401, "Wrong user name or password").withNote("user=" + username);
        }
        String token = randomHex(32);
        Map<String, Object> u = new LinkedHashMap<>();
        for (String k : List.of("id", "hash_id", "email", "username", "role_id", "active")) u.put(k, user.get(k));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("hash", user.get("hash_id"));
        out.put("token", token);
        out.put("user", u);
        return Response.json(200, out).withNote("user=" + username);
    }

    /** Returns the object under "0", or null when the body is not {..., "0": {...}}. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> payload(String text) {
        try {
            Object parsed = Json.parse(text);
            if (parsed instanceof Map && ((Map<String, Object>) parsed).get("0") instanceof Map) {
                return (Map<String, Object>) ((Map<String, Object>) parsed).get("0");
            }
        } catch (IllegalArgumentException ignored) {
            // falls through to null
        }
        return null;
    }

    Response create(String kind, String text) {
        Map<String, Object> record = payload(text);
        if (record == null) return Response.error(400, "The body must be a JSON object with an object under \"0\"");
        String hash = randomHex(16);
        records.get(kind).put(hash, record);
        return Response.json(200, Map.of("hash", hash)).withNote(kind + " " + hash);
    }

    Response update(String kind, String text) {
        Map<String, Object> record = payload(text);
        if (record == null) return Response.error(400, "The body must be a JSON object with an object under \"0\"");
        String key = UPDATE_HASH_KEY.getOrDefault(kind, "hash");
        Object h = record.get(key);
        if (!(h instanceof String) || ((String) h).isEmpty()) {
            key = "hash";
            h = record.get(key);
        }
        if (!(h instanceof String) || ((String) h).isEmpty()) {
            String wanted = UPDATE_HASH_KEY.containsKey(kind) ? "\"" + UPDATE_HASH_KEY.get(kind) + "\"" : "\"hash\"";
            return Response.error(400, "No " + wanted + " inside \"0\"");
        }
        String hash = (String) h;
        if (records.get(kind).replace(hash, record) == null) {
            return Response.error(404, "Unknown " + kind).withNote(kind + " " + hash);
        }
        return Response.json(200, Map.of("hash", hash)).withNote(kind + " " + hash);
    }

    Response deleteReminder(String hash) {
        if (records.get("reminder").remove(hash) == null) {
            return Response.error(404, "Unknown reminder").withNote("reminder " + hash);
        }
        return Response.json(200, Map.of("deleted", hash)).withNote("reminder " + hash);
    }

    Response media(String name) throws IOException {
        if (!MEDIA_FILE_NAME.matcher(name).matches()) return Response.error(404, "No such media file");
        Path file = dir.resolve("media").resolve(name);
        if (!Files.isRegularFile(file)) return Response.error(404, "No such media file");
        String lower = name.toLowerCase();
        String type = lower.endsWith(".wav") ? "audio/wav" : lower.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        return new Response(200, type, Files.readAllBytes(file), null, null);
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder(bytes * 2);
        for (byte x : b) sb.append(Character.forDigit((x >> 4) & 0xF, 16)).append(Character.forDigit(x & 0xF, 16));
        return sb.toString();
    }

    // ---------------------------------------------------------------- JSON

    /**
     * A tiny JSON reader and writer. Objects become LinkedHashMap (key order kept), arrays ArrayList,
     * numbers Long when integral and in range, otherwise BigDecimal.
     */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json p = new Json(text);
            p.ws();
            Object v = p.value(0);
            p.ws();
            if (p.i != p.s.length()) throw p.fail("unexpected text after the value");
            return v;
        }

        private IllegalArgumentException fail(String why) {
            return new IllegalArgumentException(why + " at offset " + i);
        }

        private void ws() {
            while (i < s.length() && (s.charAt(i) == ' ' || s.charAt(i) == '\t' || s.charAt(i) == '\n' || s.charAt(i) == '\r')) i++;
        }

        private Object value(int depth) {
            if (depth > 200) throw fail("nesting too deep");
            if (i >= s.length()) throw fail("unexpected end of input");
            char c = s.charAt(i);
            switch (c) {
                case '{': return object(depth);
                case '[': return array(depth);
                case '"': return string();
                case 't': return literal("true", Boolean.TRUE);
                case 'f': return literal("false", Boolean.FALSE);
                case 'n': return literal("null", null);
                default:
                    if (c == '-' || (c >= '0' && c <= '9')) return number();
                    throw fail("unexpected character '" + c + "'");
            }
        }

        private Object literal(String word, Object v) {
            if (!s.startsWith(word, i)) throw fail("invalid literal");
            i += word.length();
            return v;
        }

        private Map<String, Object> object(int depth) {
            Map<String, Object> m = new LinkedHashMap<>();
            i++;
            ws();
            if (i < s.length() && s.charAt(i) == '}') {
                i++;
                return m;
            }
            while (true) {
                ws();
                if (i >= s.length() || s.charAt(i) != '"') throw fail("expected a string key");
                String k = string();
                ws();
                if (i >= s.length() || s.charAt(i) != ':') throw fail("expected ':'");
                i++;
                ws();
                m.put(k, value(depth + 1));
                ws();
                if (i >= s.length()) throw fail("unexpected end of input");
                char c = s.charAt(i++);
                if (c == '}') return m;
                if (c != ',') throw fail("expected ',' or '}'");
            }
        }

        private List<Object> array(int depth) {
            List<Object> a = new ArrayList<>();
            i++;
            ws();
            if (i < s.length() && s.charAt(i) == ']') {
                i++;
                return a;
            }
            while (true) {
                ws();
                a.add(value(depth + 1));
                ws();
                if (i >= s.length()) throw fail("unexpected end of input");
                char c = s.charAt(i++);
                if (c == ']') return a;
                if (c != ',') throw fail("expected ',' or ']'");
            }
        }

        private String string() {
            StringBuilder sb = new StringBuilder();
            i++;
            while (true) {
                if (i >= s.length()) throw fail("unterminated string");
                char c = s.charAt(i++);
                if (c == '"') return sb.toString();
                if (c < 0x20) throw fail("control character in string");
                if (c != '\\') {
                    sb.append(c);
                    continue;
                }
                if (i >= s.length()) throw fail("unterminated string");
                char e = s.charAt(i++);
                switch (e) {
                    case '"': sb.append('"'); break;
                    case '\\': sb.append('\\'); break;
                    case '/': sb.append('/'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'n': sb.append('\n'); break;
                    case 'r': sb.append('\r'); break;
                    case 't': sb.append('\t'); break;
                    case 'u':
                        if (i + 4 > s.length()) throw fail("bad \\u escape");
                        try {
                            sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                        } catch (NumberFormatException x) {
                            throw fail("bad \\u escape");
                        }
                        i += 4;
                        break;
                    default: throw fail("bad escape '\\" + e + "'");
                }
            }
        }

        private Number number() {
            int start = i;
            if (s.charAt(i) == '-') i++;
            if (i < s.length() && s.charAt(i) == '0') {
                i++;
            } else if (i < s.length() && s.charAt(i) >= '1' && s.charAt(i) <= '9') {
                while (i < s.length() && Character.isDigit(s.charAt(i))) i++;
            } else {
                throw fail("bad number");
            }
            boolean integral = true;
            if (i < s.length() && s.charAt(i) == '.') {
                integral = false;
                i++;
                int d = i;
                while (i < s.length() && Character.isDigit(s.charAt(i))) i++;
                if (i == d) throw fail("bad number");
            }
            if (i < s.length() && (s.charAt(i) == 'e' || s.charAt(i) == 'E')) {
                integral = false;
                i++;
                if (i < s.length() && (s.charAt(i) == '+' || s.charAt(i) == '-')) i++;
                int d = i;
                while (i < s.length() && Character.isDigit(s.charAt(i))) i++;
                if (i == d) throw fail("bad number");
            }
            String t = s.substring(start, i);
            if (integral) {
                try {
                    return Long.parseLong(t);
                } catch (NumberFormatException ignored) {
                    // too large for a long
                }
            }
            return new BigDecimal(t);
        }

        static String write(Object v) {
            StringBuilder sb = new StringBuilder();
            write(sb, v);
            return sb.toString();
        }

        private static void write(StringBuilder sb, Object v) {
            if (v == null) {
                sb.append("null");
            } else if (v instanceof String) {
                quote(sb, (String) v);
            } else if (v instanceof BigDecimal) {
                sb.append(((BigDecimal) v).toString());
            } else if (v instanceof Double || v instanceof Float) {
                double d = ((Number) v).doubleValue();
                if (Double.isNaN(d) || Double.isInfinite(d)) throw new IllegalArgumentException("not a JSON number: " + d);
                sb.append(v);
            } else if (v instanceof Number || v instanceof Boolean) {
                sb.append(v);
            } else if (v instanceof Map) {
                sb.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    if (!first) sb.append(',');
                    first = false;
                    quote(sb, String.valueOf(e.getKey()));
                    sb.append(':');
                    write(sb, e.getValue());
                }
                sb.append('}');
            } else if (v instanceof List) {
                sb.append('[');
                boolean first = true;
                for (Object o : (List<?>) v) {
                    if (!first) sb.append(',');
                    first = false;
                    write(sb, o);
                }
                sb.append(']');
            } else {
                throw new IllegalArgumentException("cannot write " + v.getClass().getName() + " as JSON");
            }
        }

        private static void quote(StringBuilder sb, String s) {
            sb.append('"');
            for (int k = 0; k < s.length(); k++) {
                char c = s.charAt(k);
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    case '\b': sb.append("\\b"); break;
                    case '\f': sb.append("\\f"); break;
                    default:
                        if (c < 0x20 || c == '\u2028' || c == '\u2029') sb.append(String.format("\\u%04x", (int) c));
                        else sb.append(c);
                }
            }
            sb.append('"');
        }
    }
}
