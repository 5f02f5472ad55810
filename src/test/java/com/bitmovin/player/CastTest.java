/*
 * Checks the player's cast path against the media route named "Cast receiver". setUp serves a 20 s
 * DASH manifest, initialises BitmovinCastManager with the application, builds and sets up a
 * player, and waits until the manifest's duration is known. startSession selects the route and
 * waits for exactly one CastStartedEvent. receive injects a JSON message on the custom namespace
 * and idles the main looper, so the player has reacted before a test asserts. In the messages
 * these tests send, type 0 carries playback state, type 1 a named event, and type 2 a method name
 * with its returnValue. Every cast listener appends to events, which count filters by class.
 */
package com.bitmovin.player;

import android.app.Application;
import android.os.Looper;
import android.support.v7.media.MediaRouter;

import com.bitmovin.player.api.event.data.CastPausedEvent;
import com.bitmovin.player.api.event.data.CastPlaybackFinishedEvent;
import com.bitmovin.player.api.event.data.CastPlayingEvent;
import com.bitmovin.player.api.event.data.CastStartedEvent;
import com.bitmovin.player.api.event.data.CastStoppedEvent;
import com.bitmovin.player.api.event.data.CastTimeUpdatedEvent;
import com.bitmovin.player.api.event.listener.OnCastPausedListener;
import com.bitmovin.player.api.event.listener.OnCastPlaybackFinishedListener;
import com.bitmovin.player.api.event.listener.OnCastPlayingListener;
import com.bitmovin.player.api.event.listener.OnCastStartedListener;
import com.bitmovin.player.api.event.listener.OnCastStoppedListener;
import com.bitmovin.player.api.event.listener.OnCastTimeUpdatedListener;
import com.bitmovin.player.cast.BitmovinCastManager;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.DASHSource;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.bitmovin.player.ui.PlayerUIJavaScriptInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.bitmovin.player.LocalServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Casting a local DASH source to the stand-in receiver "Cast receiver" through the public player. */
@RunWith(RobolectricTestRunner.class)
public class CastTest {

    /**
     * The custom message channel, used both for messages the player sends and for messages
     * injected through receive.
     */
    private static final String NAMESPACE = "urn:x-cast:com.bitmovin.player.cast2";
    /**
     * A static manifest with mediaPresentationDuration PT20S and one video representation. This is
     * the 20 s duration that setUp waits for.
     */
    private static final String MPD = "<?xml version=\"1.0\"?>\n"
            + "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\" mediaPresentationDuration=\"PT20S\">\n"
            + " <Period id=\"0\"><AdaptationSet mimeType=\"video/mp4\" codecs=\"avc1.42c01e\">\n"
            + "  <Representation id=\"v1\" bandwidth=\"200000\" width=\"160\" height=\"90\"/>\n"
            + " </AdaptationSet></Period>\n</MPD>\n";

    private LocalServer server;
    private BitmovinPlayer player;
    private CastContext castContext;
    /**
     * Shared by every cast listener. count tells the entries apart by class.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new LocalServer(Collections.singletonMap("/manifest.mpd", MPD));
        LocalServer.useLicenseUrl(server.url("/licensing"));
        Application app = RuntimeEnvironment.getApplication();

        // The cast manager is initialised before getInstance is used, and is given the application
        // before the shared CastContext is fetched.
        BitmovinCastManager.initialize();
        BitmovinCastManager.getInstance().updateContext(app);
        castContext = CastContext.getSharedInstance(app);

        // The title, description and poster set here are what the first test reads back from the
        // receiver's MediaInfo.
        SourceItem source = new SourceItem(new DASHSource(server.url("/manifest.mpd")));
        source.setTitle("Title");
        source.setDescription("Description");
        source.setPosterSource(server.url("/poster.png"));
        PlayerConfiguration config = new PlayerConfiguration();
        config.setSourceItem(source);
        // Built with an empty configuration. The source arrives through setup, after all listeners
        // are registered.
        player = new BitmovinPlayer(app, new PlayerConfiguration(), false, true);
        player.addEventListener((OnCastStartedListener) events::add);
        player.addEventListener((OnCastStoppedListener) events::add);
        player.addEventListener((OnCastPlayingListener) events::add);
        player.addEventListener((OnCastPausedListener) events::add);
        player.addEventListener((OnCastTimeUpdatedListener) events::add);
        player.addEventListener((OnCastPlaybackFinishedListener) events::add);
        player.setup(config);
        // Blocks until the manifest has been read, so every test starts with a known 20 s source.
        waitFor(() -> player.getDuration() == 20);
    }

    @After
    public void tearDown() {
        // The session ends before the player is destroyed. The argument true also asks the
        // receiver to stop casting.
        castContext.getSessionManager().endCurrentSession(true);
        player.destroy();
        server.stop();
    }

    @Test
    public void startingASessionLoadsThePlayingSourceOnTheReceiver() throws Exception {
        player.play();
        // Two seconds of local playback give the local position a nonzero value, which the session
        // must carry over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        double localTime = player.getCurrentTime();
        CastSession session = startSession();

        RemoteMediaClient client = session.getRemoteMediaClient();
        MediaInfo media = client.getMediaInfo();
        assertTrue(media.getContentId(), media.getContentId().contains("/manifest.mpd"));
        assertEquals("Title", media.getMetadata().getString("title"));
        assertEquals("Description", media.getMetadata().getString("description"));
        assertTrue(media.getMetadata().getImages().get(0).getUrl().toString().endsWith("/poster.png"));
        // Local time is in seconds and the remote position in milliseconds. For example, 2.0 s
        // must match 2000 ms within 300 ms.
        assertEquals(localTime * 1000, client.getApproximateStreamPosition(), 300);
        assertTrue(client.isPlaying());
        // The first message sent on the namespace carries customReceiverConfig.
        assertTrue(session.getSentMessages(NAMESPACE).get(0).contains("customReceiverConfig"));
        assertEquals(1, count(CastStartedEvent.class));
        // While a session is up, the UI bridge reports both casting and cast availability.
        PlayerUIJavaScriptInterface bridge = new PlayerUIJavaScriptInterface(player, null, null, player);
        assertTrue(bridge.isCasting() && bridge.isCastAvailable());
    }

    @Test
    public void controlsGoToTheReceiver() throws Exception {
        CastSession session = startSession();
        RemoteMediaClient client = session.getRemoteMediaClient();
        player.play();
        // Each command reaches the client immediately, without any looper idling in between.
        assertTrue(client.isPlaying());
        player.pause();
        assertTrue(client.isPaused());
        player.seek(12);
        // seek(12) in seconds becomes 12000 ms on the receiver.
        assertEquals(12000, client.getApproximateStreamPosition());
        player.mute();
        assertTrue(session.isMute());
        player.setVolume(40);
        // setVolume takes 0 to 100 while the session holds 0 to 1, so 40 becomes 0.4.
        assertEquals(0.4, session.getVolume(), 0.001);
    }

    @Test
    public void receiverMessagesUpdateThePlayer() throws Exception {
        CastSession session = startSession();
        // The current time reported by the receiver replaces the player's time.
        receive(session, "{\"type\":0,\"data\":{\"isPlaying\":true,\"getCurrentTime\":7.5,\"getDuration\":20}}");
        assertEquals(7.5, player.getCurrentTime(), 0.001);
        assertTrue(player.isPlaying());
        receive(session, "{\"type\":0,\"data\":{\"isPlaying\":false,\"getCurrentTime\":8,\"getDuration\":20}}");
        receive(session, "{\"type\":0,\"data\":{\"hasEnded\":true,\"getCurrentTime\":20,\"getDuration\":20}}");
        assertFalse(player.isPlaying());
        assertEquals(1, count(CastPlayingEvent.class));
        assertEquals(1, count(CastPausedEvent.class));
        assertEquals(1, count(CastPlaybackFinishedEvent.class));
        // Each of the three state messages fires one time update. Playing, pausing and ending fire
        // once each, on the message that changes them.
        assertEquals(3, count(CastTimeUpdatedEvent.class));

        // Type 2 replies deliver the track and quality lists that the player then returns from its
        // getters.
        receive(session, "{\"type\":2,\"data\":{\"methodCallData\":{\"methodName\":\"getAvailableAudio\"},"
                + "\"returnValue\":[{\"id\":\"a-en\",\"label\":\"English\",\"lang\":\"en\"},{\"id\":\"a-de\",\"label\":\"Deutsch\",\"lang\":\"de\"}]}}");
        receive(session, "{\"type\":2,\"data\":{\"methodCallData\":{\"methodName\":\"getAvailableSubtitles\"},"
                + "\"returnValue\":[{\"id\":\"sub-fr\",\"label\":\"French\",\"lang\":\"fr\"}]}}");
        receive(session, "{\"type\":2,\"data\":{\"methodCallData\":{\"methodName\":\"getAvailableVideoQualities\"},"
                + "\"returnValue\":[{\"id\":\"v1\",\"label\":\"low\",\"bitrate\":200000},{\"id\":\"v2\",\"label\":\"high\",\"bitrate\":800000}]}}");
        receive(session, "{\"type\":2,\"data\":{\"methodCallData\":{\"methodName\":\"getAvailableAudioQualities\"},"
                + "\"returnValue\":[{\"id\":\"q1\",\"label\":\"64kbps\",\"bitrate\":64000}]}}");
        assertEquals("a-de", player.getAvailableAudio()[1].getId());
        assertEquals(2, player.getAvailableAudio().length);
        // Only requires sub-fr to be among the subtitles, without fixing its index or the length
        // of the list.
        boolean french = false;
        for (com.bitmovin.player.config.track.SubtitleTrack track : player.getAvailableSubtitles()) {
            french |= "sub-fr".equals(track.getId());
        }
        assertTrue(french);
        assertEquals("v2", player.getAvailableVideoQualities()[1].getId());
        assertEquals("q1", player.getAvailableAudioQualities()[0].getId());
    }

    @Test
    public void endingTheSessionGoesOnLocallyAtTheRemotePosition() throws Exception {
        CastSession session = startSession();
        // The receiver reports playback at 9 s just before the session ends.
        receive(session, "{\"type\":0,\"data\":{\"isPlaying\":true,\"getCurrentTime\":9,\"getDuration\":20}}");
        castContext.getSessionManager().endCurrentSession(true);
        // Ending the session fires exactly one CastStoppedEvent and leaves casting.
        waitFor(() -> !player.isCasting() && count(CastStoppedEvent.class) == 1);
        // Local playback resumes within 0.5 s of the last remote position and keeps playing.
        waitFor(() -> Math.abs(player.getCurrentTime() - 9) < 0.5 && player.isPlaying());
    }

    @Test
    public void theSameSourceLoadedAgainAfterAnUnloadGoesToTheReceiver() throws Exception {
        RemoteMediaClient client = startSession().getRemoteMediaClient();
        // Lets the load started by the session finish before the unload.
        shadowOf(Looper.getMainLooper()).idle();
        SourceItem source = player.getConfig().getSourceItem();
        player.unload();
        // Unloading removes the media from the receiver.
        assertNull(client.getMediaInfo());
        // Loading the same SourceItem again sends it to the receiver once more.
        player.load(sourceConfiguration(source));
        assertNotNull(client.getMediaInfo());
    }

    @Test
    public void aNewSourceSendsTheReceiverOnlyItsOwnSubtitles() throws Exception {
        CastSession session = startSession();
        // Two sources are loaded in turn, each with its own subtitle. Each load is followed by the
        // receiver's onSourceLoaded event.
        for (String name : new String[]{"first", "second"}) {
            SourceItem source = new SourceItem(new DASHSource(server.url("/manifest.mpd")));
            source.setTitle(name);
            source.addSubtitleTrack(new SubtitleTrack(server.url("/" + name + ".vtt"), name, "sub-" + name, false, "en"));
            player.load(sourceConfiguration(source));
            receive(session, "{\"type\":1,\"data\":{\"event\":\"onSourceLoaded\",\"data\":{}}}");
        }
        int sent = 0;
        for (String message : session.getSentMessages(NAMESPACE)) {
            sent += message.contains("sub-first") ? 1 : 0;
        }
        // Exactly one sent message names sub-first, so loading the second source did not send the
        // first source's subtitle again.
        assertEquals(1, sent);
    }

    @Test
    public void anAudioTrackWithoutIdFromTheReceiverLeavesSelectionWorking() throws Exception {
        CastSession session = startSession();
        // The first track has a null id. Selecting the second track by id must still work.
        receive(session, "{\"type\":2,\"data\":{\"methodCallData\":{\"methodName\":\"getAvailableAudio\"},"
                + "\"returnValue\":[{\"id\":null,\"label\":\"Commentary\",\"lang\":\"en\"},{\"id\":\"a-de\",\"label\":\"Deutsch\",\"lang\":\"de\"}]}}");
        player.setAudio("a-de");
        assertEquals("a-de", player.getAudio().getId());
    }

    @Test
    public void anEventTheReceiverNamesWithoutSpecIsIgnored() throws Exception {
        CastSession session = startSession();
        // An unknown event name is passed through receive, so the session must still accept the
        // message.
        receive(session, "{\"type\":1,\"data\":{\"event\":\"onUnknown\",\"data\":{}}}");
        receive(session, "{\"type\":0,\"data\":{\"isPlaying\":true,\"getCurrentTime\":3,\"getDuration\":20}}");
        // The state message after the unknown event is still applied.
        assertEquals(3, player.getCurrentTime(), 0.001);
    }

    private CastSession startSession() throws Exception {
        MediaRouter router = MediaRouter.getInstance(RuntimeEnvironment.getApplication());
        for (MediaRouter.RouteInfo route : router.getRoutes()) {
            // Selects every route with this exact name. Routes with other names are left alone.
            if ("Cast receiver".equals(route.getName())) {
                router.selectRoute(route);
            }
        }
        // Waits until the player is casting and exactly one start event has arrived before the
        // session is returned.
        waitFor(() -> player.isCasting() && count(CastStartedEvent.class) == 1);
        return castContext.getSessionManager().getCurrentCastSession();
    }

    /**
     * Wraps a single SourceItem for load.
     */
    private static SourceConfiguration sourceConfiguration(SourceItem source) {
        SourceConfiguration configuration = new SourceConfiguration();
        configuration.addSourceItem(source);
        return configuration;
    }

    private static void receive(CastSession session, String message) {
        // The session must accept the message. The looper is then idled so the player's reaction
        // lands before the caller asserts.
        assertTrue(session.receiveMessage(NAMESPACE, message));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts events by runtime class, so subclasses also count.
     */
    private int count(Class<?> type) {
        int count = 0;
        for (Object event : events) {
            count += type.isInstance(event) ? 1 : 0;
        }
        return count;
    }
}
