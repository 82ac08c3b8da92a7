package com.melnevel.sunshine.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the campus servers the app talks to: a small HTTP server on loopback that answers
 * every address of libsunshine (src/main/jni/sunshine.c) from the data files in stubs/server/data
 * and the request. Run it alone with `main`, or in-process with `ensureStarted`, which also points
 * the app at it through the system property "api.base".
 */
public final class StubServer {
    /** The signature strings of libsunshine (keyOfSunshineF / keyOfSunshineC). */
    static final String F_KEY = "1JsKjLYgA9oavCeoFOiYN0hWbc";
    static final String C_KEY = "zpbI9y8L0TNUQ10dERzaXJIolw";

    /** What an endpoint answers: a JSONObject, a JSONArray, a String, or byte[] (sent as is). */
    interface Handler {
        Object handle(Map<String, String> params, String rest) throws Exception;
    }

    private static final Object REFUSED = new Object();

    private static String started;

    final HttpServer http;
    final File dataDir;
    /** The student roster: number, name, ID card, sex and the passwords of each campus system. */
    final JSONArray students;
    /** App accounts (uid, nickname, sex, ...), for the areas that answer with a user's details. */
    final UserEndpoints users;

    private StubServer(int port, File dataDir) throws Exception {
        this.dataDir = dataDir;
        students = readArray("students.json");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        users = new UserEndpoints(this);
        new UpdateEndpoints(this);
        new AppointmentEndpoints(this);
        new NewsEndpoints(this);
        new OfficeEndpoints(this);
        new AccountEndpoints(this);
        new KnowledgeEndpoints(this);
        new PhotoEndpoints(this);
        http.start();
    }

    String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Starts one server for this JVM (a free port) and sets "api.base" to it; later calls reuse it. */
    public static synchronized String ensureStarted() throws Exception {
        if (started == null) {
            started = System.getProperty("api.base");
        }
        if (started == null) {
            started = new StubServer(0, dataDir()).base();
            System.setProperty("api.base", started);
        }
        return started;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        System.out.println("stub server at " + new StubServer(port, dataDir()).base());
    }

    private static File dataDir() {
        return new File(System.getProperty("stub.data", "stubs/server/data"));
    }

    /** Serves `path` and every address below it; `rest` is what follows `path`. */
    void route(final String path, final Handler handler) {
        http.createContext("/" + path, exchange -> {
            try {
                Map<String, String> params = new HashMap<>();
                parse(exchange.getRequestURI().getRawQuery(), params);
                parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
                String rest = exchange.getRequestURI().getPath().substring(path.length() + 1);
                reply(exchange, 200, handler.handle(params, rest));
            } catch (Exception e) {
                reply(exchange, 500, String.valueOf(e));
            }
        });
    }

    /** Like route, but the request must carry the t/p signature, else 403. */
    void signed(String path, final Handler handler) {
        route(path, (params, rest) -> signatureValid(params.get("t"), params.get("p"))
                ? handler.handle(params, rest) : REFUSED);
    }

    /** p = md5(t + F + C); t + 1 is accepted too, as the app reads the clock twice. */
    static boolean signatureValid(String t, String p) throws Exception {
        if (t == null || p == null || !t.matches("\\d+")) {
            return false;
        }
        long seconds = Long.parseLong(t);
        return p.equals(md5(seconds + F_KEY + C_KEY)) || p.equals(md5((seconds + 1) + F_KEY + C_KEY));
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /** The roster entry of a student number, or null. */
    JSONObject student(String sid) {
        return UserEndpoints.find(students, "sid", sid);
    }

    /** The roster entry when `password` is that student's `system` password ("office", "net", ...), else null. */
    JSONObject student(String sid, String system, String password) {
        JSONObject student = student(sid);
        return student != null && student.optJSONObject("passwords").optString(system).equals(password) ? student : null;
    }

    JSONArray readArray(String name) throws Exception {
        return new JSONArray(readText(name));
    }

    JSONObject readObject(String name) throws Exception {
        return new JSONObject(readText(name));
    }

    String readText(String name) throws IOException {
        return new String(readBytes(name), StandardCharsets.UTF_8);
    }

    byte[] readBytes(String name) throws IOException {
        try (InputStream in = new FileInputStream(new File(dataDir, name))) {
            return readAll(in);
        }
    }

    private static void parse(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static void reply(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes;
        if (body == REFUSED) {
            status = 403;
            bytes = "signature refused".getBytes(StandardCharsets.UTF_8);
        } else if (body instanceof byte[]) {
            bytes = (byte[]) body;
        } else {
            bytes = String.valueOf(body).getBytes(StandardCharsets.UTF_8);
        }
        // no charset on bytes: the app's binary handler takes only exact content types
        String type = body instanceof JSONObject || body instanceof JSONArray ? "application/json; charset=utf-8"
                : body instanceof byte[] ? "application/octet-stream" : "text/plain; charset=utf-8";
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
