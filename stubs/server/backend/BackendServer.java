package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the operator's backend that the app reaches at its {@code *.example} hosts: the XML API under
 * {@code /api4/} and the other calls the code makes. Plain JDK HTTP server on 127.0.0.1, answering from the data
 * files (see {@link Data}) and from the subscriber state it keeps (see {@link State}).
 * <p>
 * A route key is the request path without its leading and trailing '/', followed by ":" and the {@code method}
 * parameter when the request has one: {@code /api4/?method=config_new} is "api4:config_new",
 * {@code /api4/billing.php?method=new_balance} is "api4/billing.php:new_balance", {@code /api4/login.php} is
 * "api4/login.php". A key ending in "/*" matches every path below it. Each area registers its handlers with one
 * line in {@link #start}.
 */
public class BackendServer {

    public interface Handler {
        void handle(Call call) throws IOException;
    }

    public final Data data;
    public final State state;
    private final HttpServer http;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();

    private BackendServer(HttpServer http, Data data) {
        this.http = http;
        this.data = data;
        this.state = new State(data);
    }

    /** Binds 127.0.0.1 on the port (0 for any free one) and starts serving. */
    public static BackendServer start(int port) throws IOException {
        Data data = new Data(new File(System.getProperty("myorange.server.data", "stubs/server/data")));
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        BackendServer server = new BackendServer(http, data);
        StartHandlers.register(server);
        AccountHandlers.register(server);
        QmsHandlers.register(server);
        ShopHandlers.register(server);
        ServiceHandlers.register(server);
        ContentHandlers.register(server);
        BundleHandlers.register(server);
        RoamingHandlers.register(server);
        http.createContext("/", server::dispatch);
        http.start();
        return server;
    }

    public void route(String key, Handler handler) {
        routes.put(key, handler);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            Call call = new Call(this, exchange);
            Handler handler = routes.get(call.key);
            for (String p = call.path; handler == null && p.contains("/"); ) {
                p = p.substring(0, p.lastIndexOf('/'));
                handler = routes.get(p + "/*");
            }
            if (handler == null) {
                System.out.println("[backend] no route for " + call.key + " (" + exchange.getRequestMethod() + " "
                        + exchange.getRequestURI() + ")");
                call.reply(404, "text/plain; charset=utf-8", "no route " + call.key);
            } else {
                handler.handle(call);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (exchange.getResponseCode() == -1) {
                exchange.sendResponseHeaders(500, -1);
            }
        } finally {
            exchange.close();
        }
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.baseUrl());
    }
}
