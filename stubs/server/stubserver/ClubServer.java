/*
 * Stand-in for the club's three servers, which can't be had here: the news feed (GET news?id=),
 * story likes (GET like?url= and unlike?url=) and push channels (GET addChannel/... and
 * removeChannel/...). It serves the stories of stubs/data/news.json and the images beside it on
 * this machine, keeps like counts and channel subscriptions in memory, and prints one line for
 * each request it handles.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

public class ClubServer {
    public static final int PORT = 8089;
    public static final Path DATA = Paths.get("stubs", "data", "news.json");

    private final HttpServer server;
    private final Path imageDir;
    /** Team id to its stories, as read from the data file. */
    private final JsonObject teams;
    private final Map<String, Integer> likes = new HashMap<>();
    /** "team/channel" to the device tokens subscribed to it. */
    private final Map<String, Set<String>> channels = new HashMap<>();
    /** The path and query of each request handled, in order. */
    private final List<String> requests = new ArrayList<>();

    public ClubServer(int port, Path dataFile) throws IOException {
        teams = new Gson().fromJson(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8), JsonObject.class);
        imageDir = dataFile.resolveSibling("images");
        for (Map.Entry<String, JsonElement> team : teams.entrySet()) {
            for (JsonElement story : team.getValue().getAsJsonArray()) {
                JsonObject fields = story.getAsJsonObject();
                likes.put(fields.get("link").getAsString(), fields.has("likes") ? fields.get("likes").getAsInt() : 0);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    public ClubServer start() {
        server.start();
        System.out.println("[club server] listening on http://localhost:" + server.getAddress().getPort() + "/");
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized boolean isSubscribed(String teamId, String channel, String deviceToken) {
        Set<String> tokens = channels.get(teamId + "/" + channel);
        return tokens != null && tokens.contains(deviceToken);
    }

    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        boolean authorized = exchange.getRequestHeaders().getFirst("Authorization") != null;
        int status = 200;
        byte[] body;
        String type = "application/json";

        if ((path[0].equals("news") || path[0].equals("like") || path[0].equals("unlike")) && !authorized) {
            status = 401;
            body = json(status, null, 0);
        } else if (path[0].equals("news")) {
            body = stories(query.get("id"), "http://" + exchange.getRequestHeaders().getFirst("Host") + "/");
        } else if ((path[0].equals("like") || path[0].equals("unlike")) && query.containsKey("url")) {
            body = json(status, "likes", like(query.get("url"), path[0].equals("like")));
        } else if ((path[0].equals("addChannel") || path[0].equals("removeChannel")) && path.length == 4) {
            body = json(status, "subscribers", subscribe(path[1], path[2], path[3], path[0].equals("addChannel")));
        } else if (path[0].equals("images") && path.length == 2 && Files.isRegularFile(imageDir.resolve(path[1]))) {
            body = Files.readAllBytes(imageDir.resolve(path[1]));
            type = "image/png";
        } else {
            status = 404;
            body = json(status, null, 0);
        }

        synchronized (this) {
            requests.add(exchange.getRequestURI().toString());
        }
        System.out.println("[club server] " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The team's stories with their current like counts, their image paths made into links to this server. */
    private synchronized byte[] stories(String teamId, String baseUrl) {
        JsonArray result = new JsonArray();
        if (teamId != null && teams.has(teamId)) {
            for (JsonElement story : teams.getAsJsonArray(teamId)) {
                JsonObject copy = story.getAsJsonObject().deepCopy();
                copy.addProperty("likes", likes.get(copy.get("link").getAsString()));
                for (String image : new String[]{"image", "thumbnail", "feedthumb"}) {
                    if (copy.has(image)) {
                        copy.addProperty(image, baseUrl + copy.get(image).getAsString());
                    }
                }
                result.add(copy);
            }
        }
        return new Gson().toJson(result).getBytes(StandardCharsets.UTF_8);
    }

    private synchronized int like(String url, boolean add) {
        int count = Math.max(0, likes.getOrDefault(url, 0) + (add ? 1 : -1));
        likes.put(url, count);
        return count;
    }

    private synchronized int subscribe(String teamId, String channel, String deviceToken, boolean add) {
        Set<String> tokens = channels.computeIfAbsent(teamId + "/" + channel, key -> new HashSet<>());
        if (add) {
            tokens.add(deviceToken);
        } else {
            tokens.remove(deviceToken);
        }
        return tokens.size();
    }

    private static byte[] json(int status, String field, int value) {
        JsonObject object = new JsonObject();
        object.addProperty("status", status);
        if (field != null) {
            object.addProperty(field, value);
        }
        return object.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> values = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int split = pair.indexOf('=');
                if (split > 0) {
                    values.put(URLDecoder.decode(pair.substring(0, split), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(split + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    public static void main(String[] args) throws IOException {
        new ClubServer(args.length > 0 ? Integer.parseInt(args[0]) : PORT, args.length > 1 ? Paths.get(args[1]) : DATA).start();
    }
}
