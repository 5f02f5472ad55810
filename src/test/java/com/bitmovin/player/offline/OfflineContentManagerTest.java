/*
 * Drives OfflineContentManager end to end against a LocalServer that serves in-memory manifests,
 * media files and a license JSON, with a temporary folder as the download root. Each test builds a
 * manager through manager(), whose listener records callbacks into the shared events, errors and
 * options fields. options() and download() wait on those fields through waitFor. Robolectric
 * starts no services, so runServices() hands every queued start intent to one
 * BitmovinDownloadService controller. It is called inside waitFor conditions so the service keeps
 * being driven while the test waits, and tearDown destroys that service and stops the server.
 */
package com.bitmovin.player.offline;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.LocalServer;
import com.bitmovin.player.NoConnectionException;
import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.drm.WidevineConfiguration;
import com.bitmovin.player.config.media.DASHSource;
import com.bitmovin.player.config.media.HLSSource;
import com.bitmovin.player.config.media.ProgressiveSource;
import com.bitmovin.player.config.media.SmoothSource;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.offline.options.OfflineContentOptions;
import com.bitmovin.player.offline.options.OfflineOptionEntry;
import com.bitmovin.player.offline.options.OfflineOptionEntryAction;
import com.bitmovin.player.offline.options.OfflineOptionEntryState;
import com.bitmovin.player.offline.service.BitmovinDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static com.bitmovin.player.LocalServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Offline download of small local DASH, HLS, Smooth and progressive sources through
 * OfflineContentManager, with the download service run by the test.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineContentManagerTest {

    /**
     * The %s slot sits inside the video AdaptationSet: setUp fills it with nothing for /clear.mpd
     * and with a ContentProtection element for /drm.mpd. The three sets give one video, one audio
     * and one text option, each naming by BaseURL a file that setUp also serves. PT4S is why the
     * playback test can expect a duration above 3 seconds.
     */
    private static final String MPD = "<?xml version=\"1.0\"?>\n"
            + "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\" mediaPresentationDuration=\"PT4S\">\n"
            + " <Period id=\"0\">\n"
            + "  <AdaptationSet mimeType=\"video/mp4\" codecs=\"avc1.42c01e\">%s\n"
            + "   <Representation id=\"v1\" bandwidth=\"200000\" width=\"160\" height=\"90\"><BaseURL>v1.mp4</BaseURL></Representation>\n"
            + "  </AdaptationSet>\n"
            + "  <AdaptationSet mimeType=\"audio/mp4\" codecs=\"mp4a.40.2\" lang=\"en\">\n"
            + "   <Representation id=\"a1\" bandwidth=\"64000\"><BaseURL>a1.mp4</BaseURL></Representation>\n"
            + "  </AdaptationSet>\n"
            + "  <AdaptationSet mimeType=\"text/vtt\" lang=\"fr\">\n"
            + "   <Representation id=\"t1\" bandwidth=\"1000\"><BaseURL>t1.vtt</BaseURL></Representation>\n"
            + "  </AdaptationSet>\n"
            + " </Period>\n"
            + "</MPD>\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Path-to-body map handed to LocalServer; the renewal test replaces the /license entry here
     * after the server was built and expects the new values back.
     */
    private final Map<String, String> files = new HashMap<>();
    /**
     * Counts requests for /license only, since the overridden body() adds 0 for any other path.
     */
    private final AtomicInteger licenseRequests = new AtomicInteger();
    /**
     * Callback names in arrival order, appended by the listener from manager(); tests check both
     * membership and order, e.g. progress before completed.
     */
    private final List<String> events = new ArrayList<>();
    private final List<ErrorEvent> errors = new ArrayList<>();
    /**
     * Last options delivered by onOptionsAvailable; options() resets it to null before each
     * getOptions so an earlier value is not taken for the new one.
     */
    private OfflineContentOptions options;
    private LocalServer server;
    private Application app;
    /**
     * One download service controller, created from the first started intent and reused for all
     * later ones; stays null if no intent was ever queued.
     */
    private ServiceController<BitmovinDownloadService> service;
    /**
     * Incremented before each startCommand, so start ids run 1, 2, 3 and so on across the whole
     * test.
     */
    private int startId;

    @Before
    public void setUp() throws Exception {
        // An empty %s gives a manifest with no content protection.
        files.put("/clear.mpd", String.format(MPD, ""));
        files.put("/drm.mpd", String.format(MPD,
                "<ContentProtection schemeIdUri=\"urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed\"/>"));
        files.put("/v1.mp4", "video-bytes");
        files.put("/a1.mp4", "audio-bytes");
        files.put("/t1.vtt", "WEBVTT\n");
        files.put("/master.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=200000,RESOLUTION=160x90\nmedia.m3u8\n");
        files.put("/media.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXTINF:2.0,\nseg0.ts\n#EXTINF:2.0,\nseg1.ts\n#EXT-X-ENDLIST\n");
        files.put("/seg0.ts", "ts0");
        files.put("/seg1.ts", "ts1");
        // Smooth times are in 100 ns units: Duration 40000000 is 4 s and each chunk of 20000000 is
        // 2 s. The Url template expands with bitrate 200000 and start times 0 and 20000000 to the
        // two fragment paths served below.
        files.put("/ss/Manifest", "<SmoothStreamingMedia MajorVersion=\"2\" MinorVersion=\"0\" Duration=\"40000000\">"
                + "<StreamIndex Type=\"video\" Url=\"QualityLevels({bitrate})/Fragments(video={start time})\">"
                + "<QualityLevel Index=\"0\" Bitrate=\"200000\" FourCC=\"H264\" MaxWidth=\"160\" MaxHeight=\"90\"/>"
                + "<c t=\"0\" d=\"20000000\"/><c d=\"20000000\"/></StreamIndex></SmoothStreamingMedia>");
        files.put("/ss/QualityLevels(200000)/Fragments(video=0)", "f0");
        files.put("/ss/QualityLevels(200000)/Fragments(video=20000000)", "f1");
        files.put("/clip.mp4", "progressive-bytes");
        files.put("/license", "{\"licenseDuration\":3600,\"playbackDuration\":600}");
        server = new LocalServer(files) {
            @Override
            protected Object body(String path, String query) {
                licenseRequests.addAndGet(path.equals("/license") ? 1 : 0);
                return super.body(path, query);
            }
        };
        LocalServer.useLicenseUrl(server.url("/licensing"));
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Tests that never handed an intent to runServices leave service null.
        if (service != null) {
            service.destroy();
        }
        server.stop();
    }

    @Test
    public void dashIsListedDownloadedPartlyDeletedAndDeleted() throws Exception {
        // The id given here decides the storage folder, and the data folder checked below is
        // derived from it.
        OfflineContentManager manager = manager(new SourceItem(new DASHSource(server.url("/clear.mpd"))), "abc");
        OfflineContentOptions available = options(manager);
        assertEquals("v1", available.getVideoOptions().get(0).getId());
        assertEquals("a1", available.getAudioOptions().get(0).getId());
        assertEquals("t1", available.getTextOptions().get(0).getId());

        download(manager, available);
        // At least one progress callback must come before the first completed; if completed were
        // missing, indexOf would return -1 and subList would throw.
        assertTrue(events.subList(0, events.indexOf("completed")).contains("progress"));
        File data = new File(folder.getRoot(), "YWJj/data");
        int downloaded = filesUnder(data).size();
        // Exactly four files end up under the data folder after the full download.
        assertEquals(4, downloaded);

        OfflineContentOptions current = options(manager);
        current.getTextOptions().get(0).setAction(OfflineOptionEntryAction.DELETE);
        manager.process(current);
        // runServices comes first so the delete intent reaches the service on every evaluation.
        // The condition then needs the text entry to read NOT_DOWNLOADED and exactly one file
        // fewer on disk.
        waitFor(() -> runServices()
                && options(manager).getTextOptions().get(0).getState() == OfflineOptionEntryState.NOT_DOWNLOADED
                && filesUnder(data).size() == downloaded - 1);
        // Reads the options field left by the last options(manager) call in the wait condition,
        // where only video and audio should still be DOWNLOADED.
        assertEquals(2, count(OfflineOptionEntryState.DOWNLOADED, options));

        // deleteAll must clear every DOWNLOADED state and every file, after which the manager
        // offers no offline source item.
        manager.deleteAll();
        waitFor(() -> runServices() && count(OfflineOptionEntryState.DOWNLOADED, options(manager)) == 0
                && filesUnder(data).isEmpty());
        assertNull(manager.getOfflineSourceItem());
    }

    @Test
    public void suspendAndResumeAreReported() throws Exception {
        OfflineContentManager manager = manager(new SourceItem(new DASHSource(server.url("/clear.mpd"))), "pause");
        OfflineContentOptions available = options(manager);
        // The download request is made and its intents are handed over between suspend and resume;
        // the final wait expects both resumed and completed.
        manager.suspend();
        waitFor(() -> events.contains("suspended"));
        available.getVideoOptions().get(0).setAction(OfflineOptionEntryAction.DOWNLOAD);
        manager.process(available);
        runServices();
        manager.resume();
        waitFor(() -> runServices() && events.contains("resumed") && events.contains("completed"));
    }

    @Test
    public void downloadedDashPlaysWithTheServerStopped() throws Exception {
        OfflineContentManager manager = manager(new SourceItem(new DASHSource(server.url("/clear.mpd"))), "play");
        download(manager, options(manager));
        // The server is stopped before setup, so the player cannot fetch from the network source.
        server.stop();

        // The download service stores the track states after the handler has reported them.
        waitFor(() -> manager.getOfflineSourceItem() != null);
        OfflineSourceItem offline = manager.getOfflineSourceItem();
        PlayerConfiguration config = new PlayerConfiguration();
        config.setSourceItem(offline);
        // The player is built with an empty configuration, and the offline source is passed in
        // through setup().
        BitmovinPlayer player = new BitmovinPlayer(app, new PlayerConfiguration(), false, false);
        player.setup(config);
        // One video quality and more than 3 s of the PT4S duration show that the offline manifest
        // was loaded.
        waitFor(() -> player.getAvailableVideoQualities().length == 1 && player.getDuration() > 3);
        player.play();
        // Advances the main looper 10 × 100 ms = 1 s of simulated time in steps; the check then
        // needs more than half of that played.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(player.getCurrentTime() > 0.5);
        player.destroy();
    }

    @Test
    public void widevineLicenseIsStoredReadAndRenewed() throws Exception {
        SourceItem item = new SourceItem(new DASHSource(server.url("/drm.mpd")));
        item.addDRMConfiguration(new WidevineConfiguration(server.url("/license")));
        OfflineContentManager manager = manager(item, "drm");
        download(manager, options(manager));
        // The test takes a path containing .drm anywhere under the download root as the stored
        // license.
        waitFor(() -> filesUnder(folder.getRoot()).toString().contains(".drm"));
        DrmLicenseInformation remaining = manager.getRemainingOfflineLicenseDuration();
        // Remaining durations must match the served JSON, 3600 and 600, within a delta of 5.
        assertEquals(3600, remaining.getLicenseDuration(), 5);
        assertEquals(600, remaining.getPlaybackDuration(), 5);

        // The served license changes before renewing, so the new values 7200 and 1200 can only
        // come from another license request.
        files.put("/license", "{\"licenseDuration\":7200,\"playbackDuration\":1200}");
        manager.renewOfflineLicense();
        waitFor(() -> events.contains("licenseUpdated"));
        // Two license requests in total: one during the download and one for the renewal.
        assertEquals(2, licenseRequests.get());
        remaining = manager.getRemainingOfflineLicenseDuration();
        assertEquals(7200, remaining.getLicenseDuration(), 5);
        assertEquals(1200, remaining.getPlaybackDuration(), 5);
        // Download, renewal and both queries release their license helpers.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getName().equals("OfflineLicenseHelper")));
    }

    @Test
    public void unloadableManifestGivesPrepareErrorThenError4007() throws Exception {
        // The server has no /gone.mpd, so getOptions cannot load the manifest and the listener
        // records two errors in order.
        manager(new SourceItem(new DASHSource(server.url("/gone.mpd"))), "gone").getOptions();
        waitFor(() -> errors.size() == 2);
        assertEquals(1020, errors.get(0).getCode());
        assertEquals(4007, errors.get(1).getCode());
        assertEquals("The offline options are not available", errors.get(1).getMessage());
    }

    @Test
    public void otherSourceTypesAreListedAndDownloaded() throws Exception {
        // One source for each remaining type; each must offer exactly one video option and
        // download without an error.
        SourceItem[] items = {new SourceItem(new HLSSource(server.url("/master.m3u8"))),
                new SourceItem(new SmoothSource(server.url("/ss/Manifest"))),
                new SourceItem(new ProgressiveSource(server.url("/clip.mp4")))};
        for (SourceItem item : items) {
            // events is shared across iterations, so without clearing it download() would find the
            // previous item's completed at once.
            events.clear();
            // The type name as id gives each item its own storage id.
            OfflineContentManager manager = manager(item, item.getType().name());
            OfflineContentOptions available = options(manager);
            assertEquals(item.getType().name(), 1, available.getVideoOptions().size());
            download(manager, available);
        }
    }

    @Test
    public void processWithoutNetworkFails() throws Exception {
        OfflineContentManager manager = manager(new SourceItem(new DASHSource(server.url("/clear.mpd"))), "offline");
        OfflineContentOptions available = options(manager);
        available.getVideoOptions().get(0).setAction(OfflineOptionEntryAction.DOWNLOAD);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, process must throw NoConnectionException.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        try {
            manager.process(available);
            fail("no NoConnectionException");
        } catch (NoConnectionException expected) {
            // No service intent was queued, so the failure happened before any download was
            // started.
            assertNull(shadowOf(app).getNextStartedService());
        }
    }

    /**
     * Builds a manager for the item with the temporary folder as root and the given id. Its
     * listener only records into the test's fields, so every test reads callbacks through options,
     * errors and events.
     */
    private OfflineContentManager manager(SourceItem item, String id) {
        return OfflineContentManager.getOfflineContentManager(item, folder.getRoot().getPath(), id,
                new OfflineContentManagerListener() {
                    public void onOptionsAvailable(SourceItem sourceItem, OfflineContentOptions offlineOptions) {
                        options = offlineOptions;
                    }

                    public void onError(SourceItem sourceItem, ErrorEvent errorEvent) {
                        errors.add(errorEvent);
                        // Errors go into both lists, so download() can detect one from events
                        // alone.
                        events.add("error");
                    }

                    public void onCompleted(SourceItem sourceItem, OfflineContentOptions offlineOptions) {
                        events.add("completed");
                    }

                    public void onProgress(SourceItem sourceItem, float progress) {
                        events.add("progress");
                    }

                    public void onDrmLicenseUpdated(SourceItem sourceItem) {
                        events.add("licenseUpdated");
                    }

                    public void onSuspended(SourceItem sourceItem) {
                        events.add("suspended");
                    }

                    public void onResumed(SourceItem sourceItem) {
                        events.add("resumed");
                    }
                }, app);
    }

    /** A fresh getOptions, read once onOptionsAvailable has delivered it. */
    private OfflineContentOptions options(OfflineContentManager manager) throws Exception {
        // Without the reset, options would still hold an earlier object and the wait would end at
        // once.
        options = null;
        manager.getOptions();
        waitFor(() -> options != null);
        return options;
    }

    /** Downloads every entry and waits until all of them read DOWNLOADED. */
    private void download(OfflineContentManager manager, OfflineContentOptions available) throws Exception {
        // The entry list also serves as the expected count of DOWNLOADED entries, since the second
        // wait reads fresh options through options(manager).
        List<OfflineOptionEntry> entries = DrmLicenseUtils.getAllOptionEntries(available);
        for (OfflineOptionEntry entry : entries) {
            entry.setAction(OfflineOptionEntryAction.DOWNLOAD);
        }
        manager.process(available);
        // First waits for completed while feeding service intents, then separately for every entry
        // to read DOWNLOADED.
        waitFor(() -> runServices() && events.contains("completed"));
        waitFor(() -> count(OfflineOptionEntryState.DOWNLOADED, options(manager)) == entries.size());
        assertFalse(events.contains("error"));
    }

    /**
     * Counts entries of every track kind in the given options whose state equals state; options
     * without entries give 0.
     */
    private static int count(OfflineOptionEntryState state, OfflineContentOptions current) {
        int count = 0;
        for (OfflineOptionEntry entry : DrmLicenseUtils.getAllOptionEntries(current)) {
            count += entry.getState() == state ? 1 : 0;
        }
        return count;
    }

    /** Robolectric starts no service itself: the started intents are handed to one service here. */
    private boolean runServices() {
        Intent intent;
        // Drains the queue of started intents. The first one creates the service, and each one is
        // then delivered through startCommand with the next start id.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(BitmovinDownloadService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, ++startId);
        }
        // Returns true so that a call can open a && chain inside a waitFor condition.
        return true;
    }

    /**
     * Recursive list of plain files. listFiles gives null for a missing path, which is treated as
     * empty, so checks still work after deletion removes folders.
     */
    private static List<File> filesUnder(File directory) {
        List<File> result = new ArrayList<>();
        File[] children = directory.listFiles();
        for (File child : children == null ? new File[0] : children) {
            if (child.isDirectory()) {
                result.addAll(filesUnder(child));
            } else {
                result.add(child);
            }
        }
        return result;
    }
}
