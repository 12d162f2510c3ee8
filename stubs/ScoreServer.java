// A plain stand-in for the game's score server (www.tidepoolgames.example/backend), which is not
// ours and is not rebuilt. It keeps the submitted entries in memory and answers the two requests
// the game makes. Start: java stubs/ScoreServer.java [port] (default 8080); the game's JVM reaches
// it as its HTTP proxy, so requests arrive with the absolute URL and are served by path.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {
    private static final List<String[]> entries = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/backend/scoresubmission.asp", ScoreServer::submit);
        server.createContext("/backend/globalhighscore.asp", ScoreServer::top);
        server.start();
        System.out.println("Score server stand-in on localhost:" + port);
    }

    private static void submit(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        synchronized (entries) {
            entries.add(new String[] {query.get("name"), query.get("score")});
        }
        System.out.println("submitted " + query);
        answer(exchange, "");
    }

    private static void top(HttpExchange exchange) throws IOException {
        int top = Integer.parseInt(query(exchange).getOrDefault("top", "10"));
        List<String[]> sorted;
        synchronized (entries) {
            sorted = new ArrayList<>(entries);
        }
        sorted.sort((a, b) -> Integer.parseInt(b[1]) - Integer.parseInt(a[1]));
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < Math.min(top, sorted.size()); i++) {
            body.append(i == 0 ? "" : "~~").append(sorted.get(i)[0]).append("~~").append(sorted.get(i)[1]);
        }
        answer(exchange, body.toString());
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> fields = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int at = pair.indexOf('=');
            if (at > 0) {
                fields.put(pair.substring(0, at), URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.ISO_8859_1);
        exchange.getResponseHeaders().set("Content-Type", "text/plain");
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
