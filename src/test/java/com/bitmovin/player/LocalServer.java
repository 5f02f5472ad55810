package com.bitmovin.player;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static org.robolectric.Shadows.shadowOf;

/**
 * A loopback HTTP server for the tests: serves the files of a map (path to String or byte[] content, read at
 * each request), 404 for other paths. A test overrides {@link #body} for answers that the map can't give.
 */
public class LocalServer {

    private final Map<String, ?> files;
    private final HttpServer server;
    private final ExecutorService executor;

    public LocalServer(Map<String, ?> files) throws IOException {
        this(files, 1);
    }

    /** With more than one thread, slow requests do not hold up the others. */
    public LocalServer(Map<String, ?> files, int threads) throws IOException {
        this.files = files;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Object body = body(exchange.getRequestURI().getPath(), exchange.getRequestURI().getQuery());
            byte[] bytes = body instanceof String ? ((String) body).getBytes(StandardCharsets.UTF_8) : (byte[]) body;
            int length = bytes == null || bytes.length == 0 ? -1 : bytes.length;
            exchange.sendResponseHeaders(bytes == null ? 404 : 200, length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (bytes != null) {
                    out.write(bytes);
                }
            }
        });
        executor = threads > 1 ? Executors.newFixedThreadPool(threads) : null;
        server.setExecutor(executor);
        server.start();
    }

    /** The content (String or byte[]) of a request, null for 404. */
    protected Object body(String path, String query) {
        return files.get(path);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    /** Points the player's licence check (a test shadow) at the given URL instead of the network. */
    public static void useLicenseUrl(String url) {
        ShadowDefaultConfigProvider.setLicenseUrl(url);
    }

    /** Runs the main looper (the worker threads post to it) until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        waitFor(0, condition);
    }

    /** Runs the main looper, stepMillis of its clock at a time, until the condition holds. */
    public static void waitFor(long stepMillis, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not reached");
    }
}
