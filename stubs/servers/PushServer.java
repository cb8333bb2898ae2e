// Stand-in for the push server on the VPN network, which can't be had: a small working replacement on the JDK's
// HTTP server with the two calls of the push client (port 8088, as the client uses). POST /device
// {"caltalioId","token","applicationId","deviceType"} registers a node's FCM token; POST /notification
// {"from","to","notificationType","body"} is accepted for a registered node and kept in that node's outbox with
// the token it would be pushed to (the push itself goes through Firebase, which is not rebuilt). JSON replies.
// Run: see README (settings as system properties push.port, push.address).
package servers;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PushServer implements AutoCloseable {
    private final HttpServer http;
    private final Map<String, JsonObject> devices = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> outbox = new ConcurrentHashMap<>();

    public PushServer(String address, int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(address, port), 0);
        http.createContext("/device", ex -> handle(ex, true));
        http.createContext("/notification", ex -> handle(ex, false));
        http.start();
    }

    /** The registration of a node (its id as the client sends it: 8 hex digits), or null. */
    public JsonObject device(String caltalioId) {
        return devices.get(caltalioId);
    }

    /** The notifications accepted for a node, oldest first. */
    public List<JsonObject> outbox(String caltalioId) {
        return outbox.getOrDefault(caltalioId, new ArrayList<>());
    }

    private void handle(HttpExchange ex, boolean device) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            reply(ex, 405, error("POST only"));
            return;
        }
        JsonObject body;
        try {
            body = new Gson().fromJson(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        } catch (JsonParseException e) {
            body = null;
        }
        if (body == null) {
            reply(ex, 400, error("JSON body expected"));
        } else if (device) {
            register(ex, body);
        } else {
            notify(ex, body);
        }
    }

    private void register(HttpExchange ex, JsonObject body) throws IOException {
        for (String field : new String[] {"caltalioId", "token", "applicationId", "deviceType"}) {
            if (!body.has(field) || body.get(field).isJsonNull() || body.get(field).getAsString().isEmpty()) {
                reply(ex, 400, error("missing " + field));
                return;
            }
        }
        String id = body.get("caltalioId").getAsString();
        devices.put(id, body);
        JsonObject answer = new JsonObject();
        answer.addProperty("caltalioId", id);
        answer.addProperty("registered", true);
        reply(ex, 200, answer);
    }

    private void notify(HttpExchange ex, JsonObject body) throws IOException {
        String type = body.has("notificationType") ? body.get("notificationType").getAsString() : "";
        if (!type.equals("call") && !type.equals("message")) {
            reply(ex, 400, error("notificationType must be call or message"));
            return;
        }
        String to = body.has("to") ? body.get("to").getAsString() : "";
        JsonObject recipient = devices.get(to);
        if (recipient == null) {
            reply(ex, 404, error("device " + to + " is not registered"));
            return;
        }
        JsonObject queued = body.deepCopy();
        queued.add("token", recipient.get("token"));
        List<JsonObject> box = outbox.computeIfAbsent(to, k -> new ArrayList<>());
        box.add(queued);
        JsonObject answer = new JsonObject();
        answer.addProperty("to", to);
        answer.addProperty("queued", box.size());
        reply(ex, 200, answer);
    }

    private static JsonObject error(String message) {
        JsonObject e = new JsonObject();
        e.addProperty("error", message);
        return e;
    }

    private static void reply(HttpExchange ex, int code, JsonObject json) throws IOException {
        NvsServer.reply(ex, code, json.toString());
    }

    @Override
    public void close() {
        http.stop(0);
    }

    /** Settings as system properties: push.port (8088), push.address (all addresses). */
    public static void main(String[] args) throws IOException {
        int port = Integer.getInteger("push.port", 8088);
        String address = System.getProperty("push.address", "0.0.0.0");
        new PushServer(address, port);
        System.out.println("Push server at http://" + address + ":" + port);
    }
}
