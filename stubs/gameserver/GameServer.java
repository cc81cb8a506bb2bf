// Stand-in for the game's server (not the real one): see README, "Stand-ins".
// It answers every address the app uses from one game folder, by path, whatever the host:
// the app keeps its URLs and reaches it through the JVM's proxy setting
// (http.proxyHost=127.0.0.1, http.proxyPort=<port>).
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class GameServer {
    /** where the config sends the app for the game's files */
    public static final String RES = "http://res.example";
    /** the app version the server offers, and whether taking it is forced */
    public volatile String appVersion = "1.0.0";
    public volatile boolean forceUpdate;
    /** the usage log ops received, in order */
    public final List<String> logs = Collections.synchronizedList(new ArrayList<String>());
    /** blob md5s served wrong once, then right; and how many times each blob was asked for */
    public final Set<String> corruptOnce = ConcurrentHashMap.newKeySet();
    public final Map<String, Integer> fetched = new ConcurrentHashMap<String, Integer>();
    /** how long each blob takes, as a slow network would */
    public volatile int blobDelayMs;
    /** the config says there is none to use; blob md5s always served one byte longer than mapped */
    public volatile boolean noConfig;
    public final Set<String> oversize = ConcurrentHashMap.newKeySet();

    private volatile Game game;
    private HttpServer http;

    /** the game a folder holds: its header's guid, title and version, and its files by md5 */
    static class Game {
        String guid, title;
        int version, size;
        final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        final Map<String, String> md5s = new LinkedHashMap<String, String>();

        Game(File dir) throws IOException {
            List<String> names = new ArrayList<String>();
            list(dir, "", names);
            for (String n : names) {
                byte[] b = Files.readAllBytes(new File(dir, n).toPath());
                // the map names a file by its path without the trailing "0", in lower case
                String name = n.substring(0, n.length() - 1).toLowerCase();
                files.put(name, b);
                md5s.put(name, md5(b));
                size += b.length;
            }
            byte[] bin = Files.readAllBytes(new File(dir, "Data/Game.bin0").toPath());
            int[] pos = {6};
            readInt(bin, pos);
            for (int k = 0; k < 4; k++) {
                readInt(bin, pos);
            }
            guid = readString(bin, pos);
            title = readString(bin, pos);
            version = readInt(bin, pos);
        }

        static void list(File dir, String prefix, List<String> out) {
            File[] in = dir.listFiles();
            Arrays.sort(in);
            for (File f : in) {
                if (f.isDirectory()) {
                    list(f, prefix + f.getName() + "/", out);
                } else if (f.getName().endsWith("0")) {
                    out.add(prefix + f.getName());
                }
            }
        }

        static int readInt(byte[] b, int[] pos) {
            int p = pos[0];
            pos[0] += 4;
            return (b[p] & 0xff) | (b[p + 1] & 0xff) << 8 | (b[p + 2] & 0xff) << 16 | (b[p + 3] & 0xff) << 24;
        }

        static String readString(byte[] b, int[] pos) {
            int n = readInt(b, pos);
            String s = new String(b, pos[0], n, StandardCharsets.UTF_8);
            pos[0] += n;
            return s;
        }

        /** Map.bin: the count, then each file's name, md5 and size */
        byte[] map() {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            writeInt(out, files.size());
            for (Map.Entry<String, byte[]> f : files.entrySet()) {
                writeString(out, f.getKey());
                writeString(out, md5s.get(f.getKey()));
                writeInt(out, f.getValue().length);
            }
            return out.toByteArray();
        }

        byte[] blob(String md5) {
            for (Map.Entry<String, String> e : md5s.entrySet()) {
                if (e.getValue().equals(md5)) {
                    return files.get(e.getKey());
                }
            }
            return null;
        }

        static void writeInt(ByteArrayOutputStream out, int v) {
            out.write(v);
            out.write(v >> 8);
            out.write(v >> 16);
            out.write(v >> 24);
        }

        static void writeString(ByteArrayOutputStream out, String s) {
            byte[] b = s.getBytes(StandardCharsets.UTF_8);
            writeInt(out, b.length);
            out.write(b, 0, b.length);
        }
    }

    public GameServer(File gameDir) throws IOException {
        serve(gameDir);
    }

    /** from now on the game of this folder: a newer version, say */
    public void serve(File gameDir) throws IOException {
        game = new Game(gameDir);
    }

    public String md5Of(String name) {
        return game.md5s.get(name);
    }

    /** starts on 127.0.0.1 at the port given, or any free one for 0; returns the port */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::answer);
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    void answer(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String path = uri.getPath(), host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
        Map<String, String> q = query(uri.getRawQuery());
        Game g = game;
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        byte[] body = null;
        String type = "application/json; charset=utf-8";
        if (path.endsWith("/m/cfg.php") && noConfig) {
            body = json("{\"status\":0}");
        } else if (path.endsWith("/m/cfg.php")) {
            body = json("{\"status\":1,\"res_url\":\"" + RES + "\",\"app_info\":[\"" + appVersion + "\",\"" + RES
                    + "/app/fantasy.apk\"]}");
        } else if (path.endsWith("/serial/get_game_info")) {
            body = json("{\"status\":1,\"data\":{\"game_info\":{\"gindex\":\"" + q.get("gindex") + "\",\"guid\":\""
                    + g.guid + "\",\"gname\":\"" + g.title + "\",\"version\":" + g.version + "}}}");
        } else if (path.endsWith("/serial/get_serial_info")) {
            body = json("{\"status\":1,\"data\":{\"serial_info\":{\"pack_type\":\"" + q.get("pack_type")
                    + "\",\"add_date\":\"" + today + "\",\"word_sum\":\"12000\",\"serial_name\":\"" + g.title
                    + "\",\"size\":\"" + g.size + "\",\"advert\":\"\"},\"game_info\":{\"version\":\"" + g.version
                    + "\"}}}");
        } else if (path.endsWith("/serial/get_herald_info")) {
            body = json("{\"status\":1,\"data\":{\"herald_info\":{\"add_date\":\"" + today
                    + "\",\"word_sum\":\"0\",\"introduce\":\"" + g.title + "\",\"advert\":\"\"}}}");
        } else if (path.endsWith("/serial/get_pack_version_info")) {
            body = json("{\"status\":1,\"data\":{\"version_info\":{\"force_switch\":\"" + (forceUpdate ? 1 : 0)
                    + "\",\"down_url\":\"" + RES + "/app/fantasy.apk\",\"client_ver\":\"" + appVersion
                    + "\",\"tip\":\"\",\"update_tips\":[],\"add_time\":\"" + today
                    + "\",\"content\":\"\",\"title\":\"" + g.title + "\"}}}");
        } else if (path.endsWith("/oweb_log.php")) {
            logs.add(q.get("op"));
            body = json("ok");
        } else if (path.equals("/web/" + g.guid + "/" + g.version + "/Map.bin")) {
            body = g.map();
            type = "application/octet-stream";
        } else if (path.startsWith("/shareres/")) {
            String md5 = path.substring(path.lastIndexOf('/') + 1);
            fetched.merge(md5, 1, Integer::sum);
            if (blobDelayMs > 0) {
                try {
                    Thread.sleep(blobDelayMs);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            body = g.blob(md5);
            if (body != null && corruptOnce.remove(md5)) {
                body = body.clone();
                body[0] ^= 0x5a;
            }
            if (body != null && oversize.contains(md5)) {
                body = Arrays.copyOf(body, body.length + 1);
            }
            type = "application/octet-stream";
        } else if (path.equals("/app/fantasy.apk")) {
            body = ("apk of the app, version " + appVersion).getBytes(StandardCharsets.UTF_8);
            type = "application/vnd.android.package-archive";
        } else if ("bbs.example".equals(host)) {
            body = json("<html><body><h1>" + g.title + "</h1></body></html>");
            type = "text/html; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    static byte[] json(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<String, String>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int eq = kv.indexOf('=');
                q.put(eq < 0 ? kv : kv.substring(0, eq), eq < 0 ? "" : java.net.URLDecoder.decode(kv.substring(eq + 1),
                        StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    static String md5(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
