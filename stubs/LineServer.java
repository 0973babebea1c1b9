// Stand-in for the line server that "jt" lines call over HTTP on port 80 of the line's ip (a
// server that commands other machines: not rebuilt). It makes tunnel names and tells the address
// that a client reached; it decodes no payload. Its port also serves as the proxy endpoint.
// Run: java stubs/LineServer.java [address]   (default 127.0.0.1; port 80 needs root)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class LineServer {
    private static final String[] CONNECT_PARAMS = {"area", "proxy_model", "city", "intranet_ip", "username", "password", "line_id"};

    private final Set<String> tunnels = ConcurrentHashMap.newKeySet();
    private final AtomicInteger nextTunnel = new AtomicInteger(1);

    public static void main(String[] args) throws IOException {
        String address = args.length > 0 ? args[0] : "127.0.0.1";
        start(address);
        System.out.println("LineServer on " + address + ":80");
    }

    public static HttpServer start(String address) throws IOException {
        LineServer lines = new LineServer();
        HttpServer server = HttpServer.create(new InetSocketAddress(address, 80), 0);
        server.createContext("/start_connecting_md", lines::startConnecting);
        server.createContext("/get_socks_ip", lines::getSocksIp);
        server.start();
        return server;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return params;
    }

    private void startConnecting(HttpExchange exchange) throws IOException {
        Map<String, String> params = query(exchange);
        for (String name : CONNECT_PARAMS) {
            String value = params.get(name);
            if (value == null || value.isEmpty()) {
                reply(exchange, 400, "errorMsg: missing " + name);
                return;
            }
        }
        String tunnel = "tun" + nextTunnel.getAndIncrement();
        tunnels.add(tunnel);
        reply(exchange, 200, tunnel);
    }

    private void getSocksIp(HttpExchange exchange) throws IOException {
        if (tunnels.contains(query(exchange).get("tun_name"))) {
            reply(exchange, 200, exchange.getLocalAddress().getAddress().getHostAddress());
        } else {
            reply(exchange, 404, "errorMsg: unknown tunnel");
        }
    }

    private static void reply(HttpExchange exchange, int code, String message) throws IOException {
        byte[] body = ("{\"code\":" + code + ",\"message\":\"" + message + "\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
