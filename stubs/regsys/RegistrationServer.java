// Stand-in for the registration (REGSYS) server that the app's app.rest.RegistrationService posts to (the vendor's
// server, not published), on the JDK's HTTP server: POST /reg_ser, form-encoded, plain-text answers. A registration
// (its ten fields) gets a five-digit code "sent by SMS" (printed here) and 08; a verification (serial_number = the
// phone, session_id, auth_code) gets 00 when auth_code is the code sent, 01 for a wrong one. 01 also answers a
// request that lacks a field, 09 a phone that is not a number or a verification with no code pending (never asked,
// already used, or dropped after three wrong tries). Started by the README's command; the app finds it through the
// string resource regsys_server.
package regsys;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RegistrationServer implements AutoCloseable {
    static final String ACCEPTED = "00", BAD_REQUEST = "01", SMS_SENT = "08", REFUSED = "09";
    static final String[] REGISTRATION_FIELDS = {"serial_number", "computer_code", "session_id", "check_sum",
            "image_checksum", "phone", "user_id", "product_version", "os", "add_info"};
    static final int TRIES = 3;

    private final HttpServer server;
    private final PrintStream out;
    private final SecureRandom random = new SecureRandom();
    /** The code sent to each phone and the wrong tries left, while it waits for its verification. */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, Integer> triesLeft = new ConcurrentHashMap<>();

    /** Listens on this machine's loopback address at the port; each SMS and answer is printed to out. */
    public RegistrationServer(int port, PrintStream out) throws IOException {
        this.out = out;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/reg_ser", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String answer = form.containsKey("auth_code") ? verify(form) : register(form);
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        }
    }

    private String register(Map<String, String> form) {
        for (String field : REGISTRATION_FIELDS) {
            if (!form.containsKey(field)) return answer("registration without " + field, BAD_REQUEST);
        }
        String phone = form.get("phone");
        if (!phone.matches("\\d{10,15}")) return answer("registration: phone '" + phone + "' is not a number", REFUSED);
        String code = String.format("%05d", random.nextInt(100_000));
        codes.put(phone, code);
        triesLeft.put(phone, TRIES);
        out.println("SMS to +" + phone + ": registration code " + code);
        return answer("registration of +" + phone + " (" + form.get("os") + ", " + form.get("product_version") + ")", SMS_SENT);
    }

    private String verify(Map<String, String> form) {
        String phone = form.get("serial_number");
        if (phone == null || !form.containsKey("session_id")) return answer("verification without serial_number or session_id", BAD_REQUEST);
        String code = codes.get(phone);
        if (code == null) return answer("verification for +" + phone + ": no code pending", REFUSED);
        if (!code.equals(form.get("auth_code"))) {
            if (triesLeft.merge(phone, -1, Integer::sum) <= 0) codes.remove(phone);
            return answer("verification for +" + phone + ": wrong code", BAD_REQUEST);
        }
        codes.remove(phone);
        return answer("verification for +" + phone + ": registered", ACCEPTED);
    }

    private String answer(String what, String code) {
        out.println(what + " -> " + code);
        return code;
    }

    /** The name-value pairs of a form-encoded body (also a URL query). */
    public static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** Runs the server until stopped: the port is the first argument, 8093 (the app's regsys_server) by default. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8093;
        new RegistrationServer(port, System.out);
        System.out.println("Registration server stand-in: POST http://127.0.0.1:" + port + "/reg_ser");
    }
}
