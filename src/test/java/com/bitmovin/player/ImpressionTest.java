/*
 * Sends impressions to a loopback HttpServer that stores each /impression body and answers the
 * first with 500 and later ones with 200. The impression URL is set in the application's manifest
 * metadata before the player is built. The player then loads, plays, pauses, plays, loads and
 * plays again. The expected sequence is: the first play after the first load sends impression one
 * (refused), the pause and play send nothing, and the second load and play send impression two
 * (accepted) followed by the resent first one. That makes three bodies, and only the third carries
 * a timestamp.
 */
package com.bitmovin.player;

import android.app.Application;

import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.bitmovin.player.LocalServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Impressions go to a loopback server that fails the first one; the failed one is sent again,
 * with its timestamp, after the next success.
 */
@RunWith(RobolectricTestRunner.class)
public class ImpressionTest {

    @Test
    public void firstPlayAfterLoadSendsImpressionAndFailedOneIsResent() throws Exception {
        final List<String> impressions = new CopyOnWriteArrayList<String>();
        // Port 0 picks a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                int status = 200;
                if (exchange.getRequestURI().getPath().equals("/impression")) {
                    impressions.add(IOUtils.toString(exchange.getRequestBody(), "UTF-8"));
                    // The status depends on how many bodies have arrived: the first gets 500 and
                    // every later one gets 200.
                    status = impressions.size() == 1 ? 500 : 200;
                }
                // Every path, including /video.mp4, gets a 4-byte zero body.
                exchange.sendResponseHeaders(status, 4);
                exchange.getResponseBody().write(new byte[4]);
                exchange.close();
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            Application app = RuntimeEnvironment.getApplication();
            // The metadata is changed before the player exists, so the player reads the test URL.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                    .applicationInfo.metaData.putString("BITMOVIN_PLAYER_IMPRESSION_URL", base + "/impression");
            SourceConfiguration source = new SourceConfiguration();
            source.addSourceItem(base + "/video.mp4");

            // The lower bound for the resent body's timestamp.
            long start = System.currentTimeMillis();
            BitmovinPlayer player = new BitmovinPlayer(app, new PlayerConfiguration(), true, false);
            player.load(source);
            player.play();
            // Playing again after a pause under the same load is expected to add no impression.
            player.pause();
            player.play();
            player.load(source);
            player.play();
            waitFor(() -> impressions.size() >= 3);

            // After the wait reached at least three bodies, exactly three is required, so no extra
            // impression was sent.
            assertEquals(3, impressions.size());
            JsonObject first = new JsonParser().parse(impressions.get(0)).getAsJsonObject();
            assertEquals(app.getPackageName(), first.get("domain").getAsString());
            assertFalse(first.has("key"));
            assertEquals("android", first.get("type").getAsString());
            assertEquals("2.13.0", first.get("version").getAsString());
            // Bodies sent on their first attempt carry no timestamp.
            assertFalse(first.has("timestamp"));
            assertFalse(new JsonParser().parse(impressions.get(1)).getAsJsonObject().has("timestamp"));
            // The resent body carries a timestamp that falls between the start of the test and
            // now.
            long failedAt = new JsonParser().parse(impressions.get(2)).getAsJsonObject().get("timestamp").getAsLong();
            assertTrue(failedAt >= start && failedAt <= System.currentTimeMillis());
        } finally {
            // Stops with no grace period, also when an assertion has failed.
            server.stop(0);
        }
    }
}
