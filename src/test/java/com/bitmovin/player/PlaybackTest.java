package com.bitmovin.player;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.api.event.data.MetadataEvent;
import com.bitmovin.player.api.event.data.PlaybackFinishedEvent;
import com.bitmovin.player.api.event.data.ReadyEvent;
import com.bitmovin.player.api.event.data.SeekedEvent;
import com.bitmovin.player.api.event.data.SourceUnloadedEvent;
import com.bitmovin.player.api.event.data.TimeChangedEvent;
import com.bitmovin.player.api.event.data.TimeShiftedEvent;
import com.bitmovin.player.api.event.listener.OnErrorListener;
import com.bitmovin.player.api.event.listener.OnMetadataListener;
import com.bitmovin.player.api.event.listener.OnMutedListener;
import com.bitmovin.player.api.event.listener.OnPausedListener;
import com.bitmovin.player.api.event.listener.OnPlayListener;
import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener;
import com.bitmovin.player.api.event.listener.OnPlayingListener;
import com.bitmovin.player.api.event.listener.OnReadyListener;
import com.bitmovin.player.api.event.listener.OnSeekListener;
import com.bitmovin.player.api.event.listener.OnSeekedListener;
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener;
import com.bitmovin.player.api.event.listener.OnTimeChangedListener;
import com.bitmovin.player.api.event.listener.OnTimeShiftListener;
import com.bitmovin.player.api.event.listener.OnTimeShiftedListener;
import com.bitmovin.player.api.event.listener.OnUnmutedListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.DASHSource;
import com.bitmovin.player.config.media.HLSSource;
import com.bitmovin.player.config.media.ProgressiveSource;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.json.JsonConverter;
import com.bitmovin.player.ui.DefaultFullscreenHandler;
import com.bitmovin.player.ui.FullscreenHandler;
import com.bitmovin.player.ui.PlayerUIJavaScriptInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.bitmovin.player.LocalServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Playback, seeking, time shift, volume, errors, events, timed metadata and the web UI bridge of
 * the public player on small DASH manifests served by a loopback server.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    private static final String VOD = "<MPD type=\"static\" mediaPresentationDuration=\"PT2S\"><Period>"
            + "<EventStream schemeIdUri=\"urn:test\" value=\"v\" timescale=\"1000\">"
            + "<Event presentationTime=\"500\" duration=\"100\" id=\"7\">hello</Event></EventStream>"
            + "<AdaptationSet mimeType=\"video/mp4\"><Representation id=\"v\" bandwidth=\"1000\" width=\"16\""
            + " height=\"9\"/></AdaptationSet></Period></MPD>";
    private static final String LIVE = VOD.replace("type=\"static\" mediaPresentationDuration=\"PT2S\"",
            "type=\"dynamic\" timeShiftBufferDepth=\"PT120S\"");

    private final Map<String, String> files = new HashMap<>();
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private LocalServer server;
    private BitmovinPlayer player;

    @Before
    public void setUp() throws Exception {
        files.put("/vod.mpd", VOD);
        files.put("/live.mpd", LIVE);
        files.put("/bad.mpd", "<MPD><Period");
        server = new LocalServer(files);
        LocalServer.useLicenseUrl(server.url("/licensing"));
        Application app = RuntimeEnvironment.getApplication();
        player = new BitmovinPlayer(app, new PlayerConfiguration(), false, false);
        player.addEventListener((OnReadyListener) events::add);
        player.addEventListener((OnPlayListener) events::add);
        player.addEventListener((OnPlayingListener) events::add);
        player.addEventListener((OnPausedListener) events::add);
        player.addEventListener((OnTimeChangedListener) events::add);
        player.addEventListener((OnPlaybackFinishedListener) events::add);
        player.addEventListener((OnSourceUnloadedListener) events::add);
        player.addEventListener((OnSeekListener) events::add);
        player.addEventListener((OnSeekedListener) events::add);
        player.addEventListener((OnTimeShiftListener) events::add);
        player.addEventListener((OnTimeShiftedListener) events::add);
        player.addEventListener((OnMutedListener) events::add);
        player.addEventListener((OnUnmutedListener) events::add);
        player.addEventListener((OnErrorListener) events::add);
        player.addEventListener((OnMetadataListener) events::add);
    }

    @After
    public void tearDown() {
        player.destroy();
        server.stop();
    }

    private void load(String path) throws Exception {
        setup(new SourceItem(new DASHSource(server.url(path))));
    }

    private void setup(SourceItem item) {
        PlayerConfiguration config = new PlayerConfiguration();
        config.setSourceItem(item);
        player.setup(config);
    }

    @Test
    public void loadPlayPauseFinishAndUnload() throws Exception {
        load("/vod.mpd");
        waitFor(() -> has(ReadyEvent.class));
        player.play();
        idle(500);
        waitFor(() -> has(TimeChangedEvent.class));
        assertTrue(player.isPlaying());
        player.pause();
        idle(10);
        Thread.sleep(100); // TimeChanged comes from the time service's timer thread
        assertTrue(player.isPaused());
        double pausedAt = player.getCurrentTime();
        int count = events.size();
        idle(500);
        assertEquals(pausedAt, player.getCurrentTime(), 1e-9);
        assertEquals(count, events.size());
        player.play();
        idle(2500);
        assertEquals("[Ready, Play, Playing, Paused, Play, Playing, PlaybackFinished]", names().toString());
        player.unload();
        assertTrue(events.get(events.size() - 1) instanceof SourceUnloadedEvent);
    }

    @Test
    public void secondSourceAfterAFinishedOnePlaysToItsEnd() throws Exception {
        files.put("/media.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:3\n#EXTINF:3.0,\nseg0.ts\n#EXT-X-ENDLIST\n");
        load("/vod.mpd");
        waitFor(() -> has(ReadyEvent.class));
        player.play();
        waitFor(100, () -> has(PlaybackFinishedEvent.class));
        events.clear();
        setup(new SourceItem(new HLSSource(server.url("/media.m3u8"))));
        waitFor(() -> has(ReadyEvent.class));
        player.play();
        idle(1000);
        player.pause();
        player.play();
        idle(1000);
        assertEquals(2, player.getCurrentTime(), 0.15);
        waitFor(100, () -> names().lastIndexOf("PlaybackFinished") > names().indexOf("Ready"));
    }

    @Test
    public void seekGivesSeekThenSeekedAtTheTarget() throws Exception {
        load("/vod.mpd");
        waitFor(() -> has(ReadyEvent.class));
        player.seek(1.5);
        waitFor(() -> has(SeekedEvent.class));
        assertEquals("[Ready, Seek, Seeked]", names().toString());
        assertEquals(1.5, player.getCurrentTime(), 0.05);
    }

    @Test
    public void timeShiftMovesWithinTheLiveWindow() throws Exception {
        load("/live.mpd");
        waitFor(() -> has(ReadyEvent.class));
        assertTrue(player.isLive());
        assertEquals(-120, player.getMaxTimeShift(), 0.5);
        player.timeShift(-10);
        waitFor(() -> has(TimeShiftedEvent.class));
        assertEquals("[Ready, TimeShift, TimeShifted]", names().toString());
        assertEquals(-10, player.getTimeShift(), 0.5);
    }

    @Test
    public void volumeMuteAndSpeedReadBack() throws Exception {
        load("/vod.mpd");
        waitFor(() -> has(ReadyEvent.class));
        player.setVolume(40);
        player.setPlaybackSpeed(2f);
        player.mute();
        assertTrue(player.isMuted());
        player.unmute();
        assertFalse(player.isMuted());
        assertEquals(40, player.getVolume());
        assertEquals(2f, player.getPlaybackSpeed(), 0);
        assertEquals("[Ready, Muted, Unmuted]", names().toString());
    }

    @Test
    public void unreachableAndMalformedSourcesGiveErrorEvents() throws Exception {
        load("/missing.mpd");
        waitFor(() -> has(ErrorEvent.class));
        load("/bad.mpd");
        waitFor(() -> names().lastIndexOf("Error") > names().indexOf("Error"));
        for (Object event : events) {
            if (event instanceof ErrorEvent) {
                assertEquals(1020, ((ErrorEvent) event).getCode());
                assertEquals("The source could not be prepared", ((ErrorEvent) event).getMessage());
            }
        }
    }

    @Test
    public void removedListenersNoLongerReceive() throws Exception {
        load("/vod.mpd");
        waitFor(() -> has(ReadyEvent.class));
        final List<String> calls = new ArrayList<>();
        OnMutedListener first = event -> calls.add("first");
        OnMutedListener second = event -> calls.add("second");
        player.addEventListener(first);
        player.addEventListener(second);
        player.mute();
        player.removeEventListener(first);
        player.unmute();
        player.mute();
        assertEquals("[first, second, second]", calls.toString());
    }

    @Test
    public void dashEventStreamGivesMetadataEvent() throws Exception {
        load("/vod.mpd");
        waitFor(() -> has(ReadyEvent.class));
        player.play();
        idle(300);
        assertFalse(has(MetadataEvent.class));
        idle(700);
        List<String> metadata = new ArrayList<>();
        for (Object event : events) {
            if (event instanceof MetadataEvent) {
                metadata.add(((MetadataEvent) event).getType() + " "
                        + JsonConverter.getInstance().toJson(((MetadataEvent) event).getMetadata()));
            }
        }
        assertEquals("[EMSG {\"entries\":[{\"schemeIdUri\":\"urn:test\",\"value\":\"v\",\"durationMs\":100,"
                + "\"id\":7,\"messageData\":[104,101,108,108,111]}]}]", metadata.toString());
    }

    @Test
    public void id3TagOfProgressiveFileGivesMetadataEvent() throws Exception {
        // An ID3v2.4 tag (30 bytes) with a TIT2 frame (ISO-8859-1 "Song") and a PRIV frame, then audio bytes.
        files.put("/tagged.mp3", "ID3\4\0\0\0\0\0\36TIT2\0\0\0\5\0\0\0Song"
                + "PRIV\0\0\0\5\0\0o\0\1\2\3\u007f\u007f");
        setup(new SourceItem(new ProgressiveSource(server.url("/tagged.mp3"))));
        waitFor(() -> has(ReadyEvent.class));
        player.play();
        idle(300);
        List<String> metadata = new ArrayList<>();
        for (Object event : events) {
            if (event instanceof MetadataEvent) {
                metadata.add(((MetadataEvent) event).getType() + " "
                        + JsonConverter.getInstance().toJson(((MetadataEvent) event).getMetadata()));
            }
        }
        assertEquals("[ID3 {\"entries\":[{\"value\":\"Song\",\"id\":\"TIT2\"},"
                + "{\"owner\":\"o\",\"privateData\":[1,2,3],\"id\":\"PRIV\"}]}]", metadata.toString());
    }

    @Test
    public void webUiBridgeReachesPlayerAndView() throws Exception {
        load("/vod.mpd");
        waitFor(() -> has(ReadyEvent.class));
        BitmovinPlayerView view = new BitmovinPlayerView(RuntimeEnvironment.getApplication(), player);
        final boolean[] fullscreen = new boolean[1];
        view.setFullscreenHandler(new FullscreenHandler() {
            public void onFullscreenRequested() {
                fullscreen[0] = true;
            }

            public void onFullscreenExitRequested() {
            }

            public void onResume() {
            }

            public void onPause() {
            }

            public void onDestroy() {
            }

            public boolean isFullScreen() {
                return fullscreen[0];
            }
        });
        WebView webView = null;
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof WebView) {
                webView = (WebView) view.getChildAt(i);
            }
        }
        PlayerUIJavaScriptInterface bridge =
                (PlayerUIJavaScriptInterface) shadowOf(webView).getJavascriptInterface("PlayerUI");
        bridge.play();
        idle(300);
        assertTrue(player.isPlaying());
        bridge.pause();
        bridge.seek(1.5);
        waitFor(() -> has(SeekedEvent.class));
        assertEquals(1.5, bridge.getCurrentTime(), 0.05);
        bridge.setVolume(30);
        bridge.mute();
        assertEquals(30, player.getVolume());
        assertTrue(player.isMuted() && player.isPaused());
        bridge.enterFullscreen();
        idle(10);
        assertTrue(bridge.isFullscreen());
    }

    /** Fullscreen without immersive mode hides the bars, but not in the sticky immersive way. */
    @Test
    public void fullscreenWithoutImmersiveSetsNoStickyFlag() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new DefaultFullscreenHandler(activity, new BitmovinPlayerView(activity, player), false).onFullscreenRequested();
        idle(10);
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN,
                flags & (View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (Object event : events) {
            if (!(event instanceof TimeChangedEvent || event instanceof MetadataEvent)) {
                names.add(event.getClass().getSimpleName().replace("Event", ""));
            }
        }
        return names;
    }

    private boolean has(Class<?> type) {
        for (Object event : events) {
            if (type.isInstance(event)) {
                return true;
            }
        }
        return false;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
