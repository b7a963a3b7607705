import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the game's own score server (/servlet/PostGame on scores.example and
 * game-server.example, port 20005), which is not here. It listens on 127.0.0.1:20005 and keeps
 * in memory what is posted; the phone reaches it through the JVM settings
 * http.proxyHost=127.0.0.1 and http.proxyPort=20005, so each request names the full URL.
 * - highm=1: the posted scores, highest first, each name, byte 29, "L" and level, byte 29,
 *   score, and byte 30;
 * - score=N&em_s=EMAIL&g=1&level=L&name=NAME: keeps the post and answers ok;
 * - anything else, the purchase check among it, answers nok: it never confirms a purchase.
 */
public class ScoreServer {
    public static final int PORT = 20005;

    /** Each kept post: its query's names and values. */
    public final List<Map<String, String>> posts = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final HttpServer server;

    public ScoreServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new ScoreServer();
        System.out.println("score server stand-in on 127.0.0.1:" + PORT);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        String reply = "nok";
        if (query.containsKey("highm")) {
            reply = highScores();
        } else if (query.containsKey("score")) {
            posts.add(query);
            reply = "ok";
        }
        // the phone reads each byte as one character
        byte[] body = reply.getBytes("ISO-8859-1");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private String highScores() {
        List<Map<String, String>> sorted;
        synchronized (posts) {
            sorted = new ArrayList<Map<String, String>>(posts);
        }
        sorted.sort((a, b) -> Integer.parseInt(b.get("score")) - Integer.parseInt(a.get("score")));
        StringBuilder list = new StringBuilder();
        for (Map<String, String> post : sorted) {
            list.append(post.get("name")).append('\u001d').append('L').append(post.get("level"))
                .append('\u001d').append(post.get("score")).append('\u001e');
        }
        return list.toString();
    }

    private static Map<String, String> parse(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return query;
    }
}
