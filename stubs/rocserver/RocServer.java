package rocserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import regsys.RegistrationServer;

/**
 * Stand-in for the roll-out centre (ROC) server from which the app's ROC wizard downloads its DST key file
 * (ru.meldator.vipnetandroidclient.roc.v2.RollOutCenterRestApi), with a plain stand-in of its sign-in service: the
 * OpenID discovery, an authorization endpoint that signs anyone in and sends the browser back with a code, and a token
 * endpoint that trades that code for a bearer token. HTTPS (the JDK's com.sun.net.httpserver) on 127.0.0.1 with a
 * self-signed key made by the JDK's keytool at start, so the app needs its debug setting "ignore ROC SSL".
 * <p>
 * The ROC API: GET /.well-known/rollout-configuration names the sign-in service; POST /api/client-dst (the device,
 * {"hwid","ostype"}) answers 401 without a token that the sign-in gave, else {"requestId"}; GET
 * /api/client-dst/{requestId} answers 202 while the DST is being prepared, then 302 to the zip, whose one entry is
 * the DST file the server was given. A server given no DST file hands out no keys: it refuses key requests (403).
 * <p>
 * Run: {@code RocServer [port [dst-file]]} (see README).
 */
public final class RocServer implements AutoCloseable {
    /** How long the preparation of a requested DST takes. */
    static final long PREPARE_MS = 1000;

    private final HttpsServer server;
    private final File dst;
    private final SecureRandom random = new SecureRandom();
    private final Set<String> codes = ConcurrentHashMap.newKeySet();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    /** DST request id -> when its DST is ready. */
    private final Map<String, Long> requests = new ConcurrentHashMap<>();

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8443;
        File dst = args.length > 1 ? new File(args[1]) : null;
        RocServer roc = new RocServer(port, dst);
        System.out.println("ROC server stand-in at https://" + roc.address() + " (type " + roc.address()
                + " as the server in the app, with the debug setting \"ignore ROC SSL\" on); DST: "
                + (dst != null ? dst.getAbsolutePath() : "none, key requests are refused"));
    }

    /** Starts the server on 127.0.0.1 (port 0: any free port), handing out the given DST file (or none). */
    public RocServer(int port, File dst) throws Exception {
        this.dst = dst;
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(selfSignedTls()));
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    /** The server address as the user types it: host:port. */
    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private static SSLContext selfSignedTls() throws Exception {
        File dir = Files.createTempDirectory("rocserver").toFile();
        File store = new File(dir, "key.p12");
        char[] pass = "rocserver".toCharArray();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "roc", "-keyalg", "RSA", "-keysize", "2048", "-validity", "365", "-dname", "CN=127.0.0.1",
                "-ext", "SAN=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", new String(pass), "-keypass", new String(pass)).redirectErrorStream(true).start();
        keytool.getInputStream().transferTo(OutputStream.nullOutputStream());
        if (keytool.waitFor() != 0) throw new IOException("keytool failed");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store.toPath())) {
            keys.load(in, pass);
        }
        store.delete();
        dir.delete();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        return tls;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String base = "https://" + ex.getRequestHeaders().getFirst("Host");
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        if (path.equals("/.well-known/rollout-configuration")) {
            json(ex, 200, "{\"authentication-service\":[\"" + base + "/auth\"],\"tenant\":\"default\"}");
        } else if (path.equals("/auth/.well-known/openid-configuration")) {
            String auth = base + "/auth";
            json(ex, 200, "{\"issuer\":\"" + auth + "\",\"authorization_endpoint\":\"" + auth + "/authorize\","
                    + "\"token_endpoint\":\"" + auth + "/token\",\"jwks_uri\":\"" + auth + "/jwks\","
                    + "\"response_types_supported\":[\"code\"],\"subject_types_supported\":[\"public\"],"
                    + "\"id_token_signing_alg_values_supported\":[\"RS256\"]}");
        } else if (path.equals("/auth/authorize")) {
            // no sign-in form: everyone is signed in and sent back to the app with a one-time code
            String redirect = query.get("redirect_uri");
            if (redirect == null) {
                json(ex, 400, "{\"error\":\"invalid_request\"}");
                return;
            }
            String code = newSecret();
            codes.add(code);
            String state = query.get("state");
            redirect += (redirect.contains("?") ? "&" : "?") + "code=" + code
                    + (state != null ? "&state=" + URLEncoder.encode(state, "UTF-8") : "");
            ex.getResponseHeaders().add("Location", redirect);
            send(ex, 302, null, new byte[0]);
        } else if (path.equals("/auth/token")) {
            String code = form(new String(body, StandardCharsets.UTF_8)).get("code");
            if (code == null || !codes.remove(code)) {
                json(ex, 400, "{\"error\":\"invalid_grant\"}");
                return;
            }
            String token = newSecret();
            tokens.add(token);
            json(ex, 200, "{\"access_token\":\"" + token + "\",\"token_type\":\"Bearer\",\"expires_in\":3600}");
        } else if (path.startsWith("/api/client-dst") || path.startsWith("/dst/")) {
            api(ex, path, base);
        } else {
            send(ex, 404, null, new byte[0]);
        }
    }

    /** The key requests: refused without keys to hand out (403) or without a token of the sign-in (401). */
    private void api(HttpExchange ex, String path, String base) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (dst == null) {
            send(ex, 403, null, new byte[0]);
        } else if (auth == null || !auth.startsWith("Bearer ") || !tokens.contains(auth.substring(7))) {
            send(ex, 401, null, new byte[0]);
        } else if (path.equals("/api/client-dst") && ex.getRequestMethod().equals("POST")) {
            String id = UUID.randomUUID().toString();
            requests.put(id, System.currentTimeMillis() + PREPARE_MS);
            json(ex, 200, "{\"requestId\":\"" + id + "\"}");
        } else if (path.startsWith("/api/client-dst/") && requests.containsKey(path.substring(16))) {
            String id = path.substring(16);
            if (System.currentTimeMillis() < requests.get(id)) {
                send(ex, 202, null, new byte[0]);
            } else {
                ex.getResponseHeaders().add("Location", base + "/dst/" + id + ".zip");
                send(ex, 302, null, new byte[0]);
            }
        } else if (path.startsWith("/dst/") && path.endsWith(".zip")
                && requests.getOrDefault(path.substring(5, path.length() - 4), Long.MAX_VALUE) <= System.currentTimeMillis()) {
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                out.putNextEntry(new ZipEntry(dst.getName()));
                out.write(Files.readAllBytes(dst.toPath()));
                out.closeEntry();
            }
            send(ex, 200, "application/zip", zip.toByteArray());
        } else {
            send(ex, 404, null, new byte[0]);
        }
    }

    private String newSecret() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    /** The name-value pairs of a query or form body (none when there is none). */
    private static Map<String, String> form(String text) {
        return text == null ? new HashMap<>() : RegistrationServer.parseForm(text);
    }

    private static void json(HttpExchange ex, int code, String json) throws IOException {
        send(ex, code, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
