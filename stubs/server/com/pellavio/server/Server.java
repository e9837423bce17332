// Stand-in for the app's backend (api.*.example hosts), with its file, OSS and VOD storage: in memory, seeded from seed.json.
package com.pellavio.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Routes answer the app's envelope {success, code, message, prompt, data}: a Route returns the data, or throws
 * Fail for success:false. Each area registers its routes in its own class (see routes()).
 * GET of any stored path (/files/..., /oss/...) serves the stored bytes.
 */
public class Server {

    public interface Route {
        JsonElement handle(Call call) throws Exception;
    }

    /** One request: the JSON body (an empty body is {}; GET query and multipart text fields land here too). */
    public static class Call {
        public final JsonObject body = new JsonObject();
        public final Map<String, byte[]> files = new HashMap<>();
        public String token;
    }

    public static class Fail extends RuntimeException {
        public Fail(String message) {
            super(message);
        }
    }

    private static final Gson GSON = new Gson();

    public final JsonObject db;
    public final Map<String, byte[]> stored = new HashMap<>();
    public String url;
    private final Map<String, Route> routes = new HashMap<>();
    private HttpServer http;

    private Server() throws IOException {
        InputStream in = Server.class.getResourceAsStream("seed.json");
        if (in == null) {
            in = new FileInputStream("stubs/server/com/pellavio/server/seed.json");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            db = JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private void routes() {
        UserRoutes.register(this);
        CatalogRoutes.register(this);
        LibraryRoutes.register(this);
        CommentRoutes.register(this);
        MasterRoutes.register(this);
        LiveRoutes.register(this);
        EventRoutes.register(this);
        EnrollRoutes.register(this);
    }

    /** Seed strings that name a served file ("/files/...") become full URLs on this server's address. */
    private JsonElement addresses(JsonElement e) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/files/")) {
            return new JsonPrimitive(url + e.getAsString());
        }
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, addresses(a.get(i)));
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                m.setValue(addresses(m.getValue()));
            }
        }
        return e;
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public static Server start() throws IOException {
        return start(0);
    }

    private static Server start(int port) throws IOException {
        Server s = new Server();
        s.routes();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.createContext("/", s::serve);
        s.http.start();
        s.url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + s.http.getAddress().getPort();
        s.addresses(s.db);
        return s;
    }

    public void stop() {
        http.stop(0);
    }

    public static JsonObject ok(JsonElement data) {
        JsonObject o = envelope(true, 0, "ok");
        o.add("data", data);
        return o;
    }

    public static JsonObject fail(String message) {
        return envelope(false, 400, message);
    }

    private static JsonObject envelope(boolean success, int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.addProperty("prompt", "NORMAL");
        return o;
    }

    /** A required text field of the body. */
    public static String need(JsonObject body, String key) {
        JsonElement e = body.get(key);
        if (e == null || e.isJsonNull() || e.getAsString().isEmpty()) {
            throw new Fail("缺少参数 " + key);
        }
        return e.getAsString();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            byte[] in = readAll(ex.getRequestBody());
            if (method.equals("PUT") && path.startsWith("/oss/")) {
                stored.put(path, in);
                send(ex, 200, "text/plain", new byte[0]);
                return;
            }
            if (method.equals("GET") && path.equals("/update.json")) {
                // the latest release, as the app's UpdateUtil reads it: the stored entry itself, no envelope
                sendJson(ex, db.get("update"));
                return;
            }
            Route route = routes.get(path);
            if (route == null && method.equals("GET") && !stored.containsKey(path) && path.startsWith("/files/")) {
                // the seed's media files beside this class
                InputStream file = Server.class.getResourceAsStream(path.substring(1));
                if (file != null) {
                    stored.put(path, readAll(file));
                }
            }
            if (route == null && method.equals("GET") && stored.containsKey(path)) {
                String type = URLConnection.guessContentTypeFromName(path);
                send(ex, 200, type == null ? "application/octet-stream" : type, stored.get(path));
                return;
            }
            Call call = parse(ex, in);
            if (path.equals("/vod/upload") && call.files.containsKey("file")) {
                String videoId = UUID.randomUUID().toString().replace("-", "");
                stored.put("/files/vod/" + videoId, call.files.get("file"));
                JsonObject o = new JsonObject();
                o.addProperty("videoId", videoId);
                sendJson(ex, o);
                return;
            }
            if (route == null) {
                send(ex, 404, "text/plain", ("no route " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject answer;
            try {
                answer = ok(route.handle(call));
            } catch (Fail f) {
                answer = fail(f.getMessage());
            }
            sendJson(ex, answer);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Call parse(HttpExchange ex, byte[] in) throws IOException {
        Call call = new Call();
        call.token = ex.getRequestHeaders().getFirst("token");
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                call.body.addProperty(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (b >= 0) {
            // multipart/form-data: text fields into body, file parts into files (by field name)
            String all = new String(in, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + type.substring(b + 9).replace("\"", ""))) {
                int head = part.indexOf("\r\n\r\n");
                int name = part.indexOf("name=\"");
                if (head < 0 || name < 0 || name > head) {
                    continue;
                }
                String field = part.substring(name + 6, part.indexOf('"', name + 6));
                byte[] content = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                if (part.substring(0, head).contains("filename=")) {
                    call.files.put(field, content);
                } else {
                    call.body.addProperty(field, new String(content, StandardCharsets.UTF_8));
                }
            }
        } else if (in.length > 0) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                call.body.add(e.getKey(), e.getValue());
            }
        }
        return call;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange ex, JsonElement json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        Server s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("pellavio backend at " + s.url + "  (run the app with -Dpellavio.api=" + s.url + ")");
    }
}
