/*
 * Stand-in for the SDK's game server and ad server, which are not part of this project: a small
 * HTTP server on loopback that answers every path the SDK posts to, from the data file beside it
 * and from what it is sent, with everything kept in memory. Tests start it in-process; the README's
 * start command starts it too.
 */
package stubserver;

import com.eltator.gamesdk.internal.MD5;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StubServer {

    /** Answers one path: JSON for the SDK's posts, text for pages. */
    public interface Route {
        String answer(Request request) throws Exception;
    }

    public static class Request {
        public final String path;
        public final Map<String, String> params;
        public final JsonObject ext;

        Request(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
            String ext = params.get("ext");
            this.ext = ext == null || ext.isEmpty() ? new JsonObject() : JsonParser.parseString(ext).getAsJsonObject();
        }

        public String param(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }
    }

    public final JsonObject data;
    /** Every request served, oldest first. */
    public final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final HttpServer server;

    private StubServer(int port) throws Exception {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        route("/v2022/init_before", r -> ok(initBefore()));
        route("/v2022/init", r -> ok(init()));
        DeeplinkRoutes.register(this);
        AdServer.register(this);
        PaymentRoutes.register(this);
        LogReports.register(this);
        AccountRoutes.register(this);
        for (Map.Entry<String, JsonElement> page : data.getAsJsonObject("pages").entrySet()) {
            route(page.getKey(), r -> "<html><body><h1>" + page.getValue().getAsString() + "</h1></body></html>");
        }
    }

    /** Port 0 takes a free port. */
    public static StubServer start(int port) throws Exception {
        StubServer stub = new StubServer(port);
        stub.server.start();
        return stub;
    }

    public static void main(String[] args) throws Exception {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("stand-in server on " + stub.baseUrl());
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The requests served on that path, oldest first. */
    public List<Request> requests(String path) {
        List<Request> found = new ArrayList<>();
        synchronized (requests) {
            for (Request r : requests) {
                if (r.path.equals(path)) found.add(r);
            }
        }
        return found;
    }

    public static String ok(JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errorCode", 0);
        answer.addProperty("errorMessage", "success");
        answer.add("data", data);
        return answer.toString();
    }

    public static String error(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errorCode", code);
        answer.addProperty("errorMessage", message);
        return answer.toString();
    }

    private JsonObject initBefore() {
        JsonObject keywords = new JsonObject();
        keywords.add("keyword", withBaseUrl(data.getAsJsonArray("keywords").deepCopy()));
        JsonObject answer = new JsonObject();
        answer.add("userOnceDetail", keywords);
        return answer;
    }

    private JsonObject init() {
        JsonObject customer = data.getAsJsonObject("customer").deepCopy();
        for (String key : customer.keySet()) {
            customer.addProperty(key, baseUrl() + customer.get(key).getAsString());
        }
        JsonObject answer = new JsonObject();
        answer.add("customer", customer);
        answer.add("uiConfig", data.get("uiConfig").deepCopy());
        answer.add("needVerification", data.get("needVerification"));
        return answer;
    }

    private com.google.gson.JsonArray withBaseUrl(com.google.gson.JsonArray list) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            o.addProperty("url", baseUrl() + o.get("url").getAsString());
        }
        return list;
    }

    private void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            params.putAll(parseForm(body.toString(StandardCharsets.UTF_8)));
            if (params.containsKey("data")) {
                String key = data.getAsJsonObject("apps").get(params.get("appid")).getAsString();
                params.putAll(parseForm(decrypt(params.remove("data"), key)));
            }
            Route route = routes.get(path);
            int status = 200;
            String answer;
            if (route == null) {
                status = 404;
                answer = "no such path";
            } else {
                Request request = new Request(path, params);
                requests.add(request);
                answer = route.answer(request);
            }
            reply(exchange, status, answer, path.endsWith(".html") ? "text/html" : "application/json");
        } catch (Exception e) {
            try {
                reply(exchange, 500, String.valueOf(e), "text/plain");
            } catch (Exception ignored) {
            }
        }
    }

    private static void reply(HttpExchange exchange, int status, String answer, String type) throws Exception {
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> parseForm(String form) throws Exception {
        Map<String, String> map = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) return map;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return map;
    }

    /** Reverses the SDK's setEncrypt(true): AES keyed by the first 16 hex digits of MD5(appKey). */
    static String decrypt(String base64, String appKey) throws Exception {
        String key = MD5.getMD5String(appKey).substring(0, 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }
}
