/*
 * Stand-in for the SDK's session server, which can't be had here: a small HTTP server on this
 * machine's loopback, on an ephemeral port, that answers POST /heartbeat with {"state":"ok"} while
 * that uid's session is open and with {"state":"offline","msg":"session ended"} once it was ended
 * (or was never opened). The host starts it and points ServerConfig.baseUrl at start()'s URL; each
 * heartbeat's form fields are recorded in heartbeats.
 */
package sdk.core.api.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SessionServer {
    public final List<Map<String, String>> heartbeats = new CopyOnWriteArrayList<>();

    private final Set<String> openSessions = ConcurrentHashMap.newKeySet();
    private HttpServer server;

    /**
     * Starts the server and returns its base URL, "http://127.0.0.1:PORT".
     */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/heartbeat", this::handleHeartBeat);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public void openSession(String uid) {
        openSessions.add(uid);
    }

    public void endSession(String uid) {
        openSessions.remove(uid);
    }

    private void handleHeartBeat(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        Map<String, String> fields = parseForm(exchange.getRequestBody());
        heartbeats.add(Collections.unmodifiableMap(fields));
        String uid = fields.get("uid");
        String answer = uid != null && openSessions.contains(uid)
                ? "{\"state\":\"ok\"}"
                : "{\"state\":\"offline\",\"msg\":\"session ended\"}";
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseForm(InputStream in) throws IOException {
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }
}
