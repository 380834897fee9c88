/*
 * Stand-in for the cooperative's web service, which is outside this project and can't be had here: a small
 * working replacement on the JDK's com.sun.net.httpserver with Gson, over one data file (data.json). Every
 * endpoint computes its answer from that data and the request (filter, sum, check, store); changes stay in memory.
 * Paths under /secured/ need the session cookie that /mobile/login hands out. A refusal is an HTTP error with
 * {"message", "resultCode"}, the form RestClient reads. Tests start it in-process on a free loopback port;
 * `main` runs it alone (see README).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class StandInServer {

    /** One endpoint: computes the answer (serialised to JSON; null gives an empty body) from the call. */
    public interface Endpoint {
        Object handle(Call call) throws Exception;
    }

    /** What an endpoint sees of a request. */
    public static final class Call {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final JsonElement body;
        /** The signed-in member's record, or null. */
        public final JsonObject member;
        final StandInServer server;

        Call(String method, String path, Map<String, String> query, JsonElement body, JsonObject member,
                StandInServer server) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.member = member;
            this.server = server;
        }

        public String param(String name) {
            return query.get(name);
        }

        public JsonObject bodyObject() {
            return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }

        public JsonArray data(String table) {
            return server.table(table);
        }

        /** Starts a session for the member and sends its cookie with the answer. */
        public void signIn(JsonObject member) {
            String token = UUID.randomUUID().toString();
            server.sessions.put(token, member);
            newSession = token;
        }

        String newSession;
    }

    /** A refusal: the HTTP status and the app's result code and message. */
    public static final class Refusal extends RuntimeException {
        final int status;
        final int resultCode;

        public Refusal(int status, int resultCode, String message) {
            super(message);
            this.status = status;
            this.resultCode = resultCode;
        }
    }

    public static final String SESSION_COOKIE = "SESSION";
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer http;
    private final JsonObject data;
    private final Map<String, Endpoint> routes = new ConcurrentHashMap<>();
    final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();

    private StandInServer(HttpServer http, JsonObject data) {
        this.http = http;
        this.data = data;
        Endpoints.registerAll(this);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts on 127.0.0.1 at the port (0: a free one) over the data file read from the stream. */
    public static StandInServer start(int port, InputStream dataFile) throws IOException {
        JsonObject data = JsonParser.parseReader(new InputStreamReader(dataFile, StandardCharsets.UTF_8))
                .getAsJsonObject();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        return new StandInServer(http, data);
    }

    /** Starts on a free loopback port over the data.json on the class path (the tests' start). */
    public static StandInServer startForTests() throws IOException {
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("data.json")) {
            return start(0, in);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers an endpoint for METHOD and an exact path. */
    public void route(String method, String path, Endpoint endpoint) {
        routes.put(method + " " + path, endpoint);
    }

    public synchronized JsonArray table(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String answer = "";
        Call call = null;
        try {
            Endpoint endpoint = routes.get(method + " " + path);
            if (endpoint == null) {
                throw new Refusal(404, 404, "No such service: " + method + " " + path);
            }
            JsonObject member = sessions.get(cookie(exchange));
            if (path.startsWith("/secured/") && member == null) {
                throw new Refusal(403, 403, "Your session has expired. Please sign in again.");
            }
            call = new Call(method, path, query(exchange.getRequestURI().getRawQuery()), body(exchange), member,
                    this);
            Object result;
            synchronized (this) {
                result = endpoint.handle(call);
            }
            answer = result == null ? "" : GSON.toJson(result);
        } catch (Refusal refusal) {
            status = refusal.status;
            answer = refusal(refusal.resultCode, refusal.getMessage());
        } catch (Exception e) {
            status = 500;
            answer = refusal(500, String.valueOf(e));
        }
        if (call != null && call.newSession != null) {
            exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + call.newSession + "; Path=/");
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String refusal(int resultCode, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("resultCode", resultCode);
        json.addProperty("message", message);
        return json.toString();
    }

    private static String cookie(HttpExchange exchange) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", java.util.List.of())) {
            for (String part : header.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(SESSION_COOKIE)) {
                    return pair[1];
                }
            }
        }
        return "";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String part : raw.split("&")) {
                String[] pair = part.split("=", 2);
                query.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8),
                        pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static JsonElement body(HttpExchange exchange) throws IOException {
        byte[] bytes = exchange.getRequestBody().readAllBytes();
        if (bytes.length == 0) {
            return null;
        }
        String text = new String(bytes, StandardCharsets.UTF_8);
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            text = new String(new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(bytes))
                    .readAllBytes(), StandardCharsets.UTF_8);
        }
        return JsonParser.parseString(text);
    }

    /** Runs the stand-in alone: port from -Dstandin.port (8080), data from -Dstandin.data (stubs/server/data.json). */
    public static void main(String[] args) throws IOException {
        int port = Integer.getInteger("standin.port", 8080);
        String file = System.getProperty("standin.data", "stubs/server/data.json");
        try (InputStream in = Files.newInputStream(Paths.get(file))) {
            StandInServer server = start(port, in);
            System.out.println("Stand-in server at " + server.url());
        }
    }
}
