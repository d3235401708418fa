package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for every outside host that the app names: the web service at WhatsappApi.BASE_URL,
 * the app wall at More.JSON_URL, the app pages and the hosts of thumbnails, cover images and
 * videos. The app reaches it as its HTTP proxy (http.proxyHost=127.0.0.1, http.proxyPort), so a
 * request names its URL in full: the host is not looked at, and the path is a file under the
 * roots, the first root that holds it. videos.json keeps the videos of the lang asked for and,
 * when date_threshold is given, of those only the ones updated after it. Anything else is a 404.
 * Run: java -cp gson.jar stubs/StubServer.java PORT [ROOT...]
 */
public class StubServer {

    public static HttpServer start(int port, Path... roots) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            URI uri = exchange.getRequestURI();
            Path file = null;
            for (Path root : roots) {
                Path candidate = root.resolve(uri.getPath().substring(1));
                if (file == null && Files.isRegularFile(candidate)) file = candidate;
            }
            byte[] body = file == null ? new byte[0] : Files.readAllBytes(file);
            if (file != null && file.endsWith("videos.json")) body = videos(body, query(uri));
            exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static byte[] videos(byte[] data, Map<String, String> query) {
        JsonArray all = new Gson().fromJson(new String(data, StandardCharsets.UTF_8), JsonArray.class);
        JsonArray kept = new JsonArray();
        String threshold = query.get("date_threshold");
        for (JsonElement element : all) {
            JsonObject video = element.getAsJsonObject();
            if (video.get("lang").getAsString().equals(query.get("lang"))
                    && (threshold == null || video.get("updated_at").getAsString().compareTo(threshold) > 0)) {
                kept.add(video);
            }
        }
        return kept.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(URI uri) {
        Map<String, String> query = new HashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    public static void main(String[] args) throws IOException {
        Path[] roots = {Paths.get("stubs")};
        if (args.length > 1) {
            roots = new Path[args.length - 1];
            for (int i = 1; i < args.length; i++) roots[i - 1] = Paths.get(args[i]);
        }
        start(Integer.parseInt(args[0]), roots);
    }
}
