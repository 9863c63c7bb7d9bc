package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Backend stand-in: one request to it, with the helpers its handlers share. */
public class Call {

    public final BackendServer server;
    public final HttpExchange exchange;
    /** Request path without leading and trailing '/'. */
    public final String path;
    public final String key;
    /** Raw request body (form or JSON). */
    public final String body;
    private final Map<String, String> params = new HashMap<>();

    Call(BackendServer server, HttpExchange exchange) throws IOException {
        this.server = server;
        this.exchange = exchange;
        path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(body);
        }
        parse(exchange.getRequestURI().getRawQuery());
        key = param("method") == null ? path : path + ":" + param("method");
    }

    private void parse(String query) {
        if (query == null) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** A query or form parameter, null when absent. */
    public String param(String name) {
        return params.get(name);
    }

    public int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** The request's language as the app reads it: "en", anything else "hy". */
    public String lang() {
        return "en".equalsIgnoreCase(param("lang")) ? "en" : "hy";
    }

    public String cookie(String name) {
        String header = exchange.getRequestHeaders().getFirst("Cookie");
        if (header != null) {
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) {
                    return kv[1];
                }
            }
        }
        return null;
    }

    /** The subscriber of the session cookie, or null after answering HTTP 401. */
    public Map<String, Object> subscriber() throws IOException {
        Map<String, Object> subscriber = server.state.bySession(cookie("PHPSESSID"));
        if (subscriber == null) {
            reply(401, "text/plain; charset=utf-8", "no session");
        }
        return subscriber;
    }

    /** Answers {@code <response>inner</response>}; "{base}" in it becomes this server's base URL. */
    public void xml(String inner) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "127.0.0.1:" + server.port());
        reply(200, "text/xml; charset=utf-8", ("<response>" + inner + "</response>").replace("{base}", base));
    }

    public void ok(String inner) throws IOException {
        xml("<ok>1</ok>" + inner);
    }

    public void error(int code, String message) throws IOException {
        xml("<error code=\"" + code + "\">" + esc(message) + "</error>");
    }

    public void json(String json) throws IOException {
        reply(200, "application/json; charset=utf-8", json);
    }

    public void reply(int status, String type, String text) throws IOException {
        reply(status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    public void reply(int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static String esc(Object value) {
        return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    /** {@code <name>text</name>}, the text escaped. */
    public static String el(String name, Object text) {
        return "<" + name + ">" + esc(text) + "</" + name + ">";
    }

    /** {@code  name="value"}, with its leading space. */
    public static String attr(String name, Object value) {
        return " " + name + "=\"" + esc(value) + "\"";
    }

    /** The map's entries as XML attributes. */
    public static String attrs(Map<String, ?> values) {
        StringBuilder b = new StringBuilder();
        values.forEach((k, v) -> b.append(attr(k, v)));
        return b.toString();
    }
}
