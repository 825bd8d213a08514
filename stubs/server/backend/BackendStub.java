// Stand-in for the app's backend API and file server: a small HTTP server on 127.0.0.1 (the JDK's
// com.sun.net.httpserver) that serves the six calls of mvp.model.api.Api, the update records that
// UpdateApk reads and the video thumbnails, all from the data file stubs/data/backend.json
// (system property aibo.backend.data). It runs inside tests and the start command, never on a device,
// and speaks the app's own entity classes as JSON.
package backend;

import com.fenriria.aibo.mvp.model.Entity.Channel;
import com.fenriria.aibo.mvp.model.Entity.Client;
import com.fenriria.aibo.mvp.model.Entity.Group;
import com.fenriria.aibo.mvp.model.Entity.Video;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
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
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendStub {

    /** One update record: {"VersionName": "...", "History": [{"Detail": "..."}]}, newest first. */
    public static class Update {
        public String VersionName;
        public List<Entry> History;
    }

    public static class Entry {
        public String Detail;
    }

    /** The data file: groups of both types, channels, videos and the update records by code. */
    public static class Data {
        public List<Group> groups = new ArrayList<>();
        public List<Channel> channels = new ArrayList<>();
        public List<Video> videos = new ArrayList<>();
        public Map<String, Update> update = new HashMap<>();
    }

    private static BackendStub sShared;

    public Data data;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Client> clients = new LinkedHashMap<>();
    private final List<String> requests = new ArrayList<>();
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend-stub");
        t.setDaemon(true);
        return t;
    });
    private HttpServer server;
    private int port;

    /** Starts the one stand-in (port from aibo.backend.port, else any free one) and points the app's settings at it. */
    public static synchronized BackendStub shared() {
        if (sShared == null) {
            BackendStub stub = new BackendStub();
            stub.reset();
            stub.port = Integer.parseInt(System.getProperty("aibo.backend.port", "0"));
            stub.up();
            sShared = stub;
            System.setProperty("aibo.api", stub.url());
            System.setProperty("aibo.api.usa", stub.url());
            System.setProperty("aibo.http", stub.url());
        }
        return sShared;
    }

    public String url() {
        return "http://127.0.0.1:" + port;
    }

    /** Reloads the data file and forgets the clients and the request log. */
    public synchronized void reset() {
        File file = dataFile();
        try {
            data = gson.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), Data.class);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file.getAbsolutePath(), e);
        }
        clients.clear();
        requests.clear();
    }

    /** Each request as "METHOD /path?query", plus " " + body for a POST, in order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public synchronized void setVip(String uid, long vip) {
        client(uid).vip = vip;
    }

    public synchronized void setRegisterTime(String uid, long t) {
        client(uid).registerTime = t;
    }

    /** Stops serving: connections are refused until up(). */
    public synchronized void down() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Serves again, on the same port once one was chosen. */
    public synchronized void up() {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on 127.0.0.1:" + port, e);
        }
        port = server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    private static File dataFile() {
        return new File(System.getProperty("aibo.backend.data", "stubs/data/backend.json"));
    }

    private Client client(String uid) {
        Client c = clients.get(uid);
        if (c == null) {
            c = new Client();
            c._id = md5(uid).substring(0, 24);
            c.uid = uid;
            clients.put(uid, c);
        }
        return c;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            synchronized (this) {
                requests.add(method + " " + ex.getRequestURI().getRawPath() + (query != null ? "?" + query : "") + ("POST".equals(method) ? " " + body : ""));
            }
            Map<String, String> q = params(query);
            if ("GET".equals(method) && path.startsWith("/thumbs/")) {
                File f = new File(dataFile().getAbsoluteFile().getParentFile(), "thumbs/" + path.substring("/thumbs/".length()));
                if (path.indexOf('/', "/thumbs/".length()) >= 0 || path.contains("..") || !f.isFile()) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
                }
                return;
            }
            Object reply;
            int status = 200;
            synchronized (this) {
                if ("POST".equals(method) && path.startsWith("/client/") && path.length() > "/client/".length()) {
                    reply = register(path.substring("/client/".length()), body);
                    if (reply == null) {
                        status = 400;
                        reply = error(400, "uid missing");
                    }
                } else if ("POST".equals(method) && path.equals("/vip/active")) {
                    status = 403;
                    reply = error(403, "activation code not accepted");
                } else if ("GET".equals(method) && path.equals("/groups")) {
                    List<Group> list = new ArrayList<>();
                    for (Group g : data.groups) {
                        if ((q.get("type") == null || q.get("type").equals(g.type)) && (q.get("name") == null || q.get("name").equals(g.name))) {
                            list.add(g);
                        }
                    }
                    reply = header(1, list.size(), list.size(), list);
                } else if ("GET".equals(method) && path.equals("/channels")) {
                    reply = page(channelsOf(q.get("group")), q);
                } else if ("GET".equals(method) && path.equals("/videos")) {
                    reply = page(videosOf(q.get("group")), q);
                } else if ("GET".equals(method) && path.equals("/channel/list")) {
                    reply = channelsOf(q.get("group"));
                } else if ("GET".equals(method) && path.startsWith("/aibo/update/update_")) {
                    reply = data.update.get(path.substring("/aibo/update/update_".length()));
                    if (reply == null) {
                        status = 404;
                        reply = error(404, "no update");
                    }
                } else {
                    status = 404;
                    reply = error(404, "not found");
                }
            }
            send(ex, status, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Client register(String code, String body) {
        JsonObject json;
        try {
            json = gson.fromJson(body, JsonObject.class);
        } catch (RuntimeException e) {
            return null;
        }
        if (json == null || !json.has("uid") || json.get("uid").isJsonNull()) {
            return null;
        }
        Client c = client(json.get("uid").getAsString());
        c.code = code;
        c.channelMd5 = md5(gson.toJson(channelsOf(null)));
        c.videoMd5 = md5(gson.toJson(videosOf(null)));
        return c;
    }

    /** The group's channels (all when group is null) as served: urls starting with "/" get the base URL. */
    private List<Channel> channelsOf(String group) {
        List<Channel> list = new ArrayList<>();
        for (Channel c : data.channels) {
            if (group == null || (c.group != null && c.group.contains(group))) {
                Channel s = gson.fromJson(gson.toJson(c), Channel.class);
                if (s.url != null) {
                    String[] parts = s.url.split("#", -1);
                    for (int i = 0; i < parts.length; i++) {
                        parts[i] = served(parts[i]);
                    }
                    s.url = String.join("#", parts);
                }
                list.add(s);
            }
        }
        return list;
    }

    private List<Video> videosOf(String group) {
        List<Video> list = new ArrayList<>();
        for (Video v : data.videos) {
            if (group == null || (v.group != null && v.group.contains(group))) {
                Video s = gson.fromJson(gson.toJson(v), Video.class);
                s.url = served(s.url);
                s.thumb = served(s.thumb);
                list.add(s);
            }
        }
        return list;
    }

    private String served(String u) {
        return u != null && u.startsWith("/") ? url() + u : u;
    }

    /** Page (1-based) of limit items; count is all items of the list, md5 that of the page. */
    private Map<String, Object> page(List<?> all, Map<String, String> q) {
        int page = Math.max(1, number(q.get("page"), 1));
        int limit = number(q.get("limit"), 0);
        if (limit <= 0) {
            limit = Math.max(1, all.size());
        }
        int from = (int) Math.min((long) (page - 1) * limit, all.size());
        int to = Math.min(from + limit, all.size());
        return header(page, limit, all.size(), new ArrayList<>(all.subList(from, to)));
    }

    private Map<String, Object> header(int page, int limit, int count, List<?> items) {
        Map<String, Object> h = new LinkedHashMap<>();
        h.put("page", page);
        h.put("limit", limit);
        h.put("count", count);
        h.put("md5", md5(gson.toJson(items)));
        h.put("data", items);
        return h;
    }

    private static Map<String, Object> error(int status, String message) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("status", status);
        e.put("error", message);
        return e;
    }

    private static int number(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static Map<String, String> params(String query) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                if (!k.isEmpty() && !v.isEmpty() && !m.containsKey(k)) {
                    m.put(k, v);
                }
            }
        }
        return m;
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
