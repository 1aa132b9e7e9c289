/*
 * Stand-in for the game's server (not rebuilt here). One small program on the JDK's HTTP server,
 * started as `java stubs/server/GameServer.java PORT`, answering on 127.0.0.1 every endpoint that the
 * game SDK and the channel SDK post to. The SDKs reach it through the `aw.server` setting: a request for
 * https://HOST/PATH?QUERY arrives as /HOST/PATH?QUERY. Each reply is computed from the request and
 * wrapped as {"code":200,"msg":"ok","data":...}; any other code is an error. Its billing answers unpaid:
 * an order's status never becomes paid.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class GameServer {

    /** An error reply: {"code":code,"msg":msg}. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    interface Endpoint {
        Object answer(Map<String, String> req);
    }

    static final Map<String, Endpoint> ENDPOINTS = new HashMap<>();
    static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis() / 1000);
    static final String GAME = "api.gameportal.example/common/";
    static final String CHANNEL = "api.sdk.example/";

    static void on(String key, Endpoint e) {
        ENDPOINTS.put(key, e);
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static String need(Map<String, String> req, String key) {
        String v = req.get(key);
        if (v == null || v.isEmpty()) {
            throw new Fail(400, "missing " + key);
        }
        return v;
    }

    static String newId() {
        return String.valueOf(IDS.incrementAndGet());
    }

    // ---- game SDK endpoints (com.evrolix.gamesdk) ----
    static {
        Endpoint role = req -> obj("rid", need(req, "rid"), "roleid", req.get("roleid"), "serverid", req.get("serverid"));
        on(GAME + "?ct=role&ac=create", role);
        on(GAME + "?ct=role&ac=login", role);
        on(GAME + "?ct=role&ac=level", role);
        // AWAdEventReporter: up_type 1 = register (reg_type), 2 = pay (orderId, status, amount)
        on("ad.report.example/gamelog2", req -> "1".equals(need(req, "up_type"))
                ? obj("up_type", "1", "uid", req.get("uid"), "reg_type", need(req, "reg_type"))
                : obj("up_type", req.get("up_type"), "orderId", need(req, "orderId"), "status", req.get("status")));
    }

    // ---- game SDK: init and login ----
    static {
    }

    // ---- game SDK: pay, logout, user centre, passwords ----
    static {
    }

    // ---- channel SDK: request layer and base services (com.alrerix.*) ----
    static {
        // device activation, once per ad id
        on(CHANNEL + "?ct=system&ac=activate", req -> obj("adid", need(req, "adid"), "deviceid", req.get("deviceid")));
        // crash report: device info lines and the stack trace
        on(CHANNEL + "?ct=system&ac=crash", req -> obj("length", need(req, "message").length()));
        // ad attribution events
        on(CHANNEL + "?ct=system&ac=adReport", req -> obj("adtype", req.get("adtype"), "eventtype", need(req, "eventtype")));
        // online heartbeat and ad time points
        on(CHANNEL + "?ct=message&ac=logsTimePoint", req -> obj("rid", req.get("rid"), "point", need(req, "point")));
        on(CHANNEL + "?ct=message&ac=timePoint", req -> obj("point", need(req, "point"), "ext", req.get("ext")));
        // pay status: never paid (status 1 = waiting); the SDK retries once, then drops the order
        on(CHANNEL + "?ct=pay&ac=statusNew", req -> obj("cno", need(req, "cno"), "status", 1, "report", "",
                "paytime", "", "price", "", "paytype", ""));
    }

    // ---- channel SDK: rebate ----
    static {
    }

    // ---- channel SDK: init, login, pay, roles, float window ----
    static {
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", GameServer::handle);
        server.start();
        System.out.println("GameServer on http://127.0.0.1:" + port);
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath().substring(1);
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        String key = path + (query.containsKey("ct") ? "?ct=" + query.get("ct") + "&ac=" + query.get("ac") : "");
        Map<String, String> req = new HashMap<>(query);
        req.putAll(request(form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8))));
        Map<String, Object> reply;
        Endpoint e = ENDPOINTS.get(key);
        try {
            if (e == null) {
                throw new Fail(404, "no endpoint " + key);
            }
            Object data = e.answer(req);
            reply = obj("code", 200, "msg", "ok", "data", data);
        } catch (Fail f) {
            reply = obj("code", f.code, "msg", f.getMessage());
        }
        byte[] body = json(reply).getBytes(StandardCharsets.UTF_8);
        System.out.println(key + " " + req.keySet() + " -> " + reply.get("code"));
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The game SDK sends one field `data`, Base64 of a flat JSON object; the channel SDK sends plain fields. */
    static Map<String, String> request(Map<String, String> fields) {
        String data = fields.get("data");
        if (fields.size() != 1 || data == null) {
            return fields;
        }
        try {
            return flatObject(new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException notBase64) {
            return fields;
        }
    }

    static Map<String, String> form(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return m;
        }
        for (String piece : raw.split("&")) {
            int eq = piece.indexOf('=');
            String k = eq < 0 ? piece : piece.substring(0, eq);
            String v = eq < 0 ? "" : piece.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** Reads a JSON object whose values are strings (as AwBaseParams writes it). */
    static Map<String, String> flatObject(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        int[] i = {s.indexOf('{') + 1};
        while (true) {
            skip(s, i);
            if (i[0] >= s.length() || s.charAt(i[0]) == '}') {
                return m;
            }
            String k = string(s, i);
            skip(s, i);
            i[0]++; // ':'
            skip(s, i);
            String v;
            if (s.charAt(i[0]) == '"') {
                v = string(s, i);
            } else {
                int start = i[0];
                while (i[0] < s.length() && ",}".indexOf(s.charAt(i[0])) < 0) {
                    i[0]++;
                }
                v = s.substring(start, i[0]).trim();
            }
            m.put(k, v);
            skip(s, i);
            if (i[0] < s.length() && s.charAt(i[0]) == ',') {
                i[0]++;
            }
        }
    }

    static void skip(String s, int[] i) {
        while (i[0] < s.length() && Character.isWhitespace(s.charAt(i[0]))) {
            i[0]++;
        }
    }

    static String string(String s, int[] i) {
        StringBuilder b = new StringBuilder();
        i[0]++; // opening quote
        while (s.charAt(i[0]) != '"') {
            char c = s.charAt(i[0]++);
            if (c == '\\') {
                char n = s.charAt(i[0]++);
                switch (n) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'r': b.append('\r'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'u': b.append((char) Integer.parseInt(s.substring(i[0], i[0] + 4), 16)); i[0] += 4; break;
                    default: b.append(n);
                }
            } else {
                b.append(c);
            }
        }
        i[0]++; // closing quote
        return b.toString();
    }

    static String json(Object o) {
        if (o == null) {
            return "null";
        }
        if (o instanceof Number || o instanceof Boolean) {
            return o.toString();
        }
        if (o instanceof Map) {
            List<String> parts = new ArrayList<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                parts.add(json(String.valueOf(e.getKey())) + ":" + json(e.getValue()));
            }
            return "{" + String.join(",", parts) + "}";
        }
        if (o instanceof List) {
            List<String> parts = new ArrayList<>();
            for (Object v : (List<?>) o) {
                parts.add(json(v));
            }
            return "[" + String.join(",", parts) + "]";
        }
        StringBuilder b = new StringBuilder("\"");
        for (char c : o.toString().toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < 0x20) {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        return b.append('"').toString();
    }
}
