/*
 * Stand-in for the app maker's ad-config server (not this project's code, and not reachable here).
 * It serves, from a folder, the app's ad configuration (app_services.json) at
 * /Ads/Services/app_services.php?app_id=<package> and a placeholder icon for every /Ads/icons/ path.
 * Runs and tests point the server's host name at this machine with -Djdk.net.hosts.file=stubs/adserver/hosts.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class AdConfigServer {
    private static HttpServer server;

    /**
     * Starts the server once per JVM on 127.0.0.1:80 (the port the app's URL implies), serving dir.
     */
    public static synchronized void start(final File dir) throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/Ads/Services/app_services.php", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            if (query == null || !query.startsWith("app_id=")) {
                send(exchange, 400, "text/plain", "app_id missing".getBytes());
            } else {
                send(exchange, 200, "application/json", Files.readAllBytes(new File(dir, "app_services.json").toPath()));
            }
        });
        server.createContext("/Ads/icons/", exchange ->
                send(exchange, 200, "image/png", Files.readAllBytes(new File(dir, "icon.png").toPath())));
        server.start();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
