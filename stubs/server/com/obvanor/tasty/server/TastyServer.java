// Stand-in for the app's backend (the configapi, userapi, storeapi and orderapi hosts): a small
// HTTP server on 127.0.0.1 that answers the endpoints RequestFactory builds from in-memory state
// seeded from stubs/server/tasty-data.json.
package com.obvanor.tasty.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * The server: a path to handler map. Each area (ConfigApi, UserApi, ...) puts its endpoints into
 * ROUTES; a handler returns the payload ("object" of the reply envelope) or throws ApiError.
 * Start it with {@link #start(int)} or {@code main [port]}; point the app at {@link #address()}
 * through the system property tasty.server. The data file is stubs/server/tasty-data.json.
 */
public final class TastyServer {

    /** One endpoint: computes the payload of the reply from the call and the state (a byte[] goes out as it is). */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** A refused call: the reply carries this code and message. */
    public static class ApiError extends RuntimeException {
        final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    static final Map<String, Handler> ROUTES = new HashMap<>();

    static {
        ConfigApi.register();
        UserApi.register();
        OperatorApi.register();
        OrderApi.register();
        ImApi.register();
        StoreApi.register();
        OrderOpsApi.register();
        DishApi.register();
        BrowseApi.register();
        StoreAdminApi.register();
        CustomerApi.register();
        SettingsApi.register();
    }

    private static HttpServer server;
    /** The seed data, changed by the calls. */
    static JsonObject state;
    /** Login sessions: user token to user id. */
    public static final Map<String, Long> sessions = new HashMap<>();

    private TastyServer() {
    }

    /** Starts the server on 127.0.0.1 (port 0 picks a free one) with fresh state; returns the port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        state = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/server/tasty-data.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        sessions.clear();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", TastyServer::serve);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** "127.0.0.1:port", the value for the tasty.server setting. */
    public static String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** The state as the calls changed it (a test reads what the server now holds). */
    public static JsonObject state() {
        return state;
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Server stand-in on http://127.0.0.1:" + port);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        JsonObject reply = new JsonObject();
        int status = 200;
        try {
            String path = exchange.getRequestURI().getPath();
            Handler handler = ROUTES.get(path.startsWith("/img/") ? "/img/" : path.startsWith("/h5/") ? "/h5/" : path);
            if (handler == null) {
                status = 404;
            } else {
                Object object;
                synchronized (ROUTES) {
                    object = handler.handle(new Call(exchange));
                }
                if (object instanceof byte[]) {
                    exchange.sendResponseHeaders(200, ((byte[]) object).length);
                    exchange.getResponseBody().write((byte[]) object);
                    exchange.close();
                    return;
                }
                reply.addProperty("code", 0);
                reply.addProperty("message", "ok");
                reply.addProperty("success", true);
                reply.add("object", GSON.toJsonTree(object));
            }
        } catch (ApiError e) {
            reply.addProperty("code", e.code);
            reply.addProperty("message", e.getMessage());
            reply.addProperty("success", false);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
        }
        byte[] body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** All the bytes of the stream (a request's or a page's body). */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    /** One request: its path, its query and form params, its headers and the logged-in user. */
    public static final class Call {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        final HttpExchange exchange;

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.path = exchange.getRequestURI().getPath();
            parse(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                InputStream in = exchange.getRequestBody();
                if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                    in = new GZIPInputStream(in);
                }
                parse(new String(readAll(in), StandardCharsets.UTF_8));
            }
        }

        private void parse(String form) throws IOException {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                params.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The base URL this server was reached at, e.g. http://127.0.0.1:8080. */
        public String baseUrl() {
            return "http://" + exchange.getLocalAddress().getAddress().getHostAddress() + ":" + exchange.getLocalAddress().getPort();
        }

        /** The user of the token "ut", or null when the call carries no valid token. */
        public JsonObject userOrNull() {
            Long uid = sessions.get(param("ut"));
            return uid == null ? null : Data.user(uid);
        }

        /** The user of the token "ut"; code 90 when not logged in. */
        public JsonObject user() {
            JsonObject user = userOrNull();
            if (user == null) {
                throw new ApiError(90, "Please log in first");
            }
            return user;
        }
    }
}
