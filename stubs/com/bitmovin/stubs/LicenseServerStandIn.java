// Stands in for the player licence server: a loopback HTTP server that refuses every licence request.
package com.bitmovin.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Answers every request with 200 and {"status":"denied",...}, and keeps the body of each request
 * it received. Tests point the player's licence check at {@link #getUrl()}.
 */
public class LicenseServerStandIn {
    private static final String REFUSAL =
            "{\"status\":\"denied\",\"message\":\"This licence server stand-in refuses every licence\"}";

    private final HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<String>();

    /**
     * Starts the server on 127.0.0.1.
     *
     * @param port the port, or 0 for any free port
     */
    public LicenseServerStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                requests.add(readBody(exchange.getRequestBody()));
                byte[] answer = REFUSAL.getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, answer.length);
                OutputStream os = exchange.getResponseBody();
                os.write(answer);
                os.close();
            }
        });
        server.start();
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    /**
     * @return the url licence requests go to
     */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/licensing";
    }

    /**
     * @return the bodies of the requests received so far, oldest first
     */
    public List<String> getRequests() {
        return requests;
    }

    public void stop() {
        server.stop(0);
    }
}
