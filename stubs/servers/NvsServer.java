// Stand-in for the NVS monitoring server, which can't be had: a small working replacement on the JDK's HTTP
// server with the two calls the app makes. POST {url}api/1/appdata/client/{deviceId} takes the client's JSON
// AppData (kept as received) and answers {"monitored", "tasks", "sendingPeriod"}: the tasks are the uploads an
// operator asked of that device ("logs", "iplogs"), pending until the upload arrives. POST
// {url}api/1/{logs|iplogs}/client/{deviceId} takes the multipart part "File" and keeps it under the store
// folder. With an auth id and secret set, both calls need them as HTTP Basic.
// Run: see README (settings as system properties nvs.port, nvs.store, nvs.auth, nvs.requests).
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class NvsServer implements AutoCloseable {
    private static final Pattern APPDATA = Pattern.compile("/api/1/appdata/client/([^/]+)");
    private static final Pattern UPLOAD = Pattern.compile("/api/1/(logs|iplogs)/client/([^/]+)");

    private final HttpServer http;
    private final File store;
    private final String authorization;
    private final int sendingPeriod;
    private final Map<String, Set<String>> tasks = new ConcurrentHashMap<>();

    /** Listens on 127.0.0.1:port (0: any free port), keeps what it receives under store. */
    public NvsServer(int port, File store, String authId, String authSecret, int sendingPeriod) throws IOException {
        this.store = store;
        this.sendingPeriod = sendingPeriod;
        this.authorization = authId == null ? null : "Basic " + Base64.getEncoder()
                .encodeToString((authId + ":" + authSecret).getBytes(StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** The base URL the client's ClientParams name (nvs.info/connection.openUrls). */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** An operator asks a device for an upload ("logs" or "iplogs"); it goes out with the device's next syncs. */
    public void requestUpload(String deviceId, String type) {
        tasks.computeIfAbsent(deviceId, d -> new LinkedHashSet<>()).add(type);
    }

    /** The files a device uploaded, by the names it gave. */
    public File[] uploads(String deviceId) {
        File[] files = new File(store, deviceId).listFiles(f -> f.getName().endsWith(".zip"));
        return files == null ? new File[0] : files;
    }

    /** The AppData documents a device sent, one a line, in order. */
    public List<String> appData(String deviceId) throws IOException {
        File f = new File(new File(store, deviceId), "appdata.jsonl");
        return f.exists() ? Files.readAllLines(f.toPath()) : new ArrayList<>();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Matcher appData = APPDATA.matcher(path);
            Matcher upload = UPLOAD.matcher(path);
            if (!"POST".equals(ex.getRequestMethod())) {
                reply(ex, 405, "{\"error\":\"POST only\"}");
            } else if (authorization != null && !authorization.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                reply(ex, 401, "{\"error\":\"unauthorized\"}");
            } else if (appData.matches()) {
                sync(ex, appData.group(1));
            } else if (upload.matches()) {
                upload(ex, upload.group(1), upload.group(2));
            } else {
                reply(ex, 404, "{\"error\":\"no such call\"}");
            }
        } catch (RuntimeException e) {
            reply(ex, 400, "{\"error\":\"" + e.getMessage().replace("\"", "'") + "\"}");
        }
    }

    private void sync(HttpExchange ex, String deviceId) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).replace('\n', ' ');
        File dir = new File(store, deviceId);
        dir.mkdirs();
        Files.write(new File(dir, "appdata.jsonl").toPath(), (body + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        StringBuilder list = new StringBuilder();
        for (String task : new ArrayList<>(tasks.getOrDefault(deviceId, new LinkedHashSet<>()))) {
            list.append(list.length() == 0 ? "" : ",").append("{\"task\":\"").append(task).append("\"}");
        }
        reply(ex, 200, "{\"monitored\":true,\"tasks\":[" + list + "],\"sendingPeriod\":" + sendingPeriod + "}");
    }

    private void upload(HttpExchange ex, String type, String deviceId) throws IOException {
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = contentType.indexOf("boundary=");
        if (!contentType.startsWith("multipart/") || b < 0) throw new IllegalArgumentException("not multipart");
        byte[] body = ex.getRequestBody().readAllBytes();
        byte[] delimiter = ("--" + contentType.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        for (int start = indexOf(body, delimiter, 0); start >= 0; ) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (next < 0 || headersEnd < 0 || headersEnd > next) break;
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher fileName = Pattern.compile("filename=\"([^\"/\\\\]+)\"").matcher(headers);
            if (name.find() && "File".equals(name.group(1)) && fileName.find()) {
                File dir = new File(store, deviceId);
                dir.mkdirs();
                int from = headersEnd + 4;
                File saved = new File(dir, fileName.group(1));
                try (OutputStream out = Files.newOutputStream(saved.toPath())) {
                    out.write(body, from, next - 2 - from); // the part ends with CRLF before the delimiter
                }
                Set<String> pending = tasks.get(deviceId);
                if (pending != null) pending.remove(type);
                reply(ex, 200, "{\"received\":\"" + saved.getName() + "\",\"size\":" + saved.length() + "}");
                return;
            }
            start = next;
        }
        throw new IllegalArgumentException("no part File");
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    static void reply(HttpExchange ex, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        http.stop(0);
    }

    /** Settings as system properties: nvs.port, nvs.store, nvs.auth (id:secret), nvs.requests (device=type,...). */
    public static void main(String[] args) throws IOException {
        File store = new File(System.getProperty("nvs.store", "target/nvs-server"));
        String[] auth = System.getProperty("nvs.auth", "").split(":", 2);
        NvsServer server = new NvsServer(Integer.getInteger("nvs.port", 8090), store, auth.length == 2 ? auth[0] : null,
                auth.length == 2 ? auth[1] : null, 15);
        for (String request : System.getProperty("nvs.requests", "").split(",")) {
            String[] r = request.split("=", 2);
            if (r.length == 2) server.requestUpload(r[0], r[1]);
        }
        System.out.println("NVS server at " + server.url() + ", keeping what it receives in " + store.getAbsolutePath());
    }
}
