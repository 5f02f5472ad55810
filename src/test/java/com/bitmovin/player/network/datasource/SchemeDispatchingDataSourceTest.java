/*
 * Reads through DataSources by several URI schemes, using a local HTTP server started before and
 * stopped after each test. The read helper opens the source, drains it and returns the text, but
 * leaves closing to the caller, so one source can serve several URIs in turn.
 */
package com.bitmovin.player.network.datasource;

import android.net.Uri;

import com.bitmovin.player.LocalServer;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SchemeDispatchingDataSourceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LocalServer server;
    private String host;

    @Before
    public void startServer() throws Exception {
        // Several threads, so that a stalled https attempt does not block the http one.
        server = new LocalServer(Collections.singletonMap("/media.txt", "over http"), 4);
        host = server.url("").substring("http://".length());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Reads the whole resource; the source stays open. */
    private static String read(DataSource source, String uri) throws Exception {
        // Position 0 with length -1 asks for the resource from its start to its end.
        source.open(new DataSpec(Uri.parse(uri), null, 0, 0, -1, null, 0));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // read returns -1 at end of input; any other count is copied out.
        for (int n; (n = source.read(buffer, 0, buffer.length)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    @Test
    public void readsHttpFileAndAssetUrlsBySchemes() throws Exception {
        File file = folder.newFile("local.txt");
        Files.write(file.toPath(), "from file".getBytes(StandardCharsets.UTF_8));
        // The expected asset text is read from the module's assets folder on disk, a relative path
        // that resolves only when the working directory is the module root.
        String asset = new String(Files.readAllBytes(new File("src/main/assets/rainbow-ui.css").toPath()),
                StandardCharsets.UTF_8);
        DataSource source = new SchemeDispatchingDataSourceFactory(RuntimeEnvironment.getApplication(), "test", null)
                .createDataSource();

        String[][] cases = {{"http://" + host + "/media.txt", "over http"},
                {Uri.fromFile(file).toString(), "from file"},
                {"asset:///rainbow-ui.css", asset}, {"file:///android_asset/rainbow-ui.css", asset}};
        for (String[] c : cases) {
            // The URI is the failure message; closing after each read lets the next case open the
            // same source again.
            assertEquals(c[0], c[1], read(source, c[0]));
            source.close();
        }
    }

    @Test
    public void protocolRelativeUrlFallsBackToHttp() throws Exception {
        DataSource source = new ProtocolRelativeDataSourceFactory("test", null, 1000, 1000, false).createDataSource();

        assertEquals("over http", read(source, "//" + host + "/media.txt"));
        // After the read, the source reports the http URI it resolved to, not the // form it was
        // given.
        assertEquals(Uri.parse("http://" + host + "/media.txt"), source.getUri());
        source.close();
    }
}
