/*
 * Plays VAST ad schedules end to end against a LocalServer whose body override answers
 * /content.mp4, /long.mp4 and /ad.mp4 with bare MP4 headers and /vast.xml with a one-ad VAST
 * document, logging every requested path. Each test builds a schedule, either directly or through
 * the play-own-stream form, then calls play and steps the main looper with runUntil. Meanwhile,
 * listeners append "break", "finished" and AdErrorEvent objects to one shared events list. breaks,
 * errors and count read that list and the request log. tearDown destroys the player before
 * stopping the server.
 */
package com.bitmovin.player;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.bitmovin.player.api.event.data.AdErrorEvent;
import com.bitmovin.player.api.event.listener.OnAdBreakFinishedListener;
import com.bitmovin.player.api.event.listener.OnAdErrorListener;
import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.advertising.AdItem;
import com.bitmovin.player.config.advertising.AdSource;
import com.bitmovin.player.config.advertising.AdSourceType;
import com.bitmovin.player.config.advertising.AdvertisingConfiguration;
import com.bitmovin.player.config.media.ProgressiveSource;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.playerdemo.PlayOwnStreamActivity;
import com.bitmovin.playerdemo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ads of VAST tags served by a loopback server, played through VideoAdPlayerImpl in the ad container of a
 * BitmovinPlayerView over a local progressive source.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Rebuilt by setUp for every test, so each test has its own request log and its own URLs.
     */
    private LocalServer server;
    /**
     * Paths in arrival order. It is written by the body override and read by count, and both lock
     * the list itself.
     */
    private final List<String> requests = new ArrayList<>();
    /**
     * Holds plain strings for break ends and playback end, and AdErrorEvent objects for errors, so
     * indexOf can compare their order and errors can filter by type.
     */
    private final List<Object> events = new ArrayList<>();
    /**
     * Stays null until play runs, which is why tearDown checks it.
     */
    private BitmovinPlayer player;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer(null) {
            @Override
            protected Object body(String path, String query) {
                // The body override can be called off the test thread, so it locks the same list
                // that count locks. A query on /vast.xml is copied onto the MediaFile URL:
                // "/vast.xml?30" points to "/ad.mp4?30", which is answered with mp4(30). Any other
                // path is answered with null.
                synchronized (requests) {
                    requests.add(path);
                }
                // "vast.xml?30" names an ad of 30 s, plain "vast.xml" one of 1 s
                return path.equals("/content.mp4") ? mp4(8) : path.equals("/long.mp4") ? mp4(11)
                        : path.equals("/ad.mp4") ? mp4(query == null ? 1 : Integer.parseInt(query))
                        : path.equals("/vast.xml") ? "<VAST version=\"3.0\"><Ad><InLine><Creatives><Creative><Linear>"
                        + "<MediaFiles><MediaFile type=\"video/mp4\">"
                        + url("/ad.mp4") + (query == null ? "" : "?" + query)
                        + "</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>" : null;
            }
        };
        // Points the player's licence requests at this server's /licensing path before any test
        // builds a player.
        LocalServer.useLicenseUrl(server.url("/licensing"));
    }

    @After
    public void tearDown() {
        // A test that fails before play leaves the player null.
        if (player != null) {
            player.destroy();
        }
        // The server is stopped only after the player is destroyed, so the player is torn down
        // first.
        server.stop();
    }

    /** Pre-roll, mid-roll at 4 s and post-roll: the content waits during each and goes on from where it was. */
    @Test
    public void scheduledAdsPlayAroundTheContent() throws Exception {
        // All three breaks use the plain 1 s ad against the 8 s content.
        start(new AdItem("pre", tag("/vast.xml")), new AdItem("4", tag("/vast.xml")),
                new AdItem("post", tag("/vast.xml")));

        // The pre-roll starts before the content has advanced, which is checked with 0.3 s of
        // tolerance.
        runUntil(player::isAd);
        assertEquals(0, player.getCurrentTime(), 0.3);
        runUntil(() -> breaks() == 1);
        assertFalse(player.isAd());
        // The content runs from 0 until the mid-roll scheduled at "4" takes over. Because runUntil
        // checks in 50 ms steps, the position is allowed 0.5 s of slack.
        runUntil(player::isAd);
        double midRollAt = player.getCurrentTime();
        assertEquals(4, midRollAt, 0.5);
        runUntil(() -> breaks() == 2);
        assertFalse(player.isAd());
        // The content resumes from the position where the mid-roll interrupted it.
        assertEquals(midRollAt, player.getCurrentTime(), 0.3);
        runUntil(() -> breaks() == 3);
        // The playback-finished event must exist and must come before the last break end, which
        // means the post-roll runs after the content ends.
        assertTrue(events.indexOf("finished") >= 0 && events.indexOf("finished") < events.lastIndexOf("break"));
        // Each of the three breaks fetched its media file exactly once.
        assertEquals(3, count("/ad.mp4"));
    }

    /** An ad scheduled while the content plays plays at its position, pauses with the player, and skipAd ends it. */
    @Test
    public void scheduledAdPlaysAtItsPositionAndSkipEndsIt() throws Exception {
        // Starts with an empty schedule, so the only ad is the one scheduled below.
        start();
        // Waiting until 1 s has played keeps the ad position of 3 s ahead of the playhead.
        runUntil(() -> player.getCurrentTime() >= 1);
        // the first source fails and the request falls through to the second, without an error
        player.scheduleAd(new AdItem("3", tag("/missing.xml"), tag("/vast.xml?30")));
        runUntil(player::isAd);
        // The ad starts at its scheduled position, with 0.5 s of slack for the looper steps.
        assertEquals(3, player.getCurrentTime(), 0.5);
        player.pause();
        assertTrue(player.isPaused());
        player.play();
        // Lets 300 ms of the 30 s ad play before skipAd, so the break can only end because of the
        // skip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        player.skipAd();
        runUntil(() -> breaks() == 1);
        assertFalse(player.isAd());
        assertTrue(player.isPlaying());
        // The failed first source raised no ad error.
        assertTrue(errors().isEmpty());
    }

    /** An unreadable tag gives an ad error with its code and message, and the content plays on. */
    @Test
    public void unreadableTagGivesAdErrorAndContentPlaysOn() throws Exception {
        // /missing.xml is not among the paths the body override answers.
        AdItem item = new AdItem("pre", tag("/missing.xml"));
        start(item);
        runUntil(() -> !errors().isEmpty());
        // A tag that cannot be read is reported with code 301, and the message names the failing
        // URL.
        assertEquals(301, errors().get(0).getCode());
        assertTrue(errors().get(0).getMessage().contains("/missing.xml"));
        // The content still reaches 2 s after the failed pre-roll.
        runUntil(() -> player.getCurrentTime() >= 2);
        assertFalse(player.isAd());
        // The failed ad produces no break end.
        assertEquals(0, breaks());
    }

    /** The ad cards of the play-own-stream form reach the schedule in PlaybackActivity's config, which plays. */
    @Test
    public void adCardsOfTheOwnStreamFormPlay() throws Exception {
        // setup() runs the activity through its creation lifecycle, so its views exist.
        PlayOwnStreamActivity form = Robolectric.buildActivity(PlayOwnStreamActivity.class).setup().get();
        ((Spinner) form.findViewById(R.id.spinner_stream_type)).setSelection(4);
        ((EditText) form.findViewById(R.id.et_stream_uri)).setText(server.url("/long.mp4"));
        // The spinner indices of the three ad cards. The assertion below expects them to produce
        // "pre", "10" and "post".
        int[] positions = {0, 1, 3};
        for (int position : positions) {
            // Each click adds one ad card.
            form.findViewById(R.id.card_schedule_ad).performClick();
        }
        // The container also holds views that are not ad cards. Only children that contain an ad
        // URL field are counted as cards.
        ViewGroup cards = form.findViewById(R.id.ll_steam_content);
        // i walks every child, while card advances only on ad cards, so positions[card] lines up
        // with the order in which the cards were added.
        for (int i = 0, card = 0; i < cards.getChildCount(); i++) {
            View view = cards.getChildAt(i);
            if (view.findViewById(R.id.et_ad_url) != null) {
                ((Spinner) view.findViewById(R.id.spinner_ad_position)).setSelection(positions[card++]);
                ((EditText) view.findViewById(R.id.et_ad_url)).setText(server.url("/vast.xml"));
            }
        }
        // The play button starts the next activity and passes the configuration as a JSON extra
        // named "config".
        form.findViewById(R.id.fab_play_stream).performClick();
        // Parsing the extra back checks what the form actually serialised.
        PlayerConfiguration config = PlayerConfiguration.fromJSON(
                shadowOf(form).getNextStartedActivity().getStringExtra("config"));
        List<String> schedule = new ArrayList<>();
        for (AdItem item : config.getAdvertisingConfiguration().getSchedule()) {
            // Only the first source of each item is compared.
            schedule.add(item.getPosition() + " " + item.getSources()[0].getTag());
        }
        String tag = server.url("/vast.xml");
        assertEquals(Arrays.asList("pre " + tag, "10 " + tag, "post " + tag), schedule);

        // The 11 s /long.mp4 reaches the 10 s mid-roll before it ends.
        play(config);
        // One break end with an ad playing means the pre-roll is done and the mid-roll is running.
        runUntil(() -> breaks() == 1 && player.isAd());
        assertEquals(10, player.getCurrentTime(), 0.5);
        runUntil(() -> breaks() == 3);
    }

    /**
     * Every tag the tests use is an IMA source on this server.
     */
    private AdSource tag(String path) {
        return new AdSource(AdSourceType.IMA, server.url(path));
    }

    /**
     * Uses the 8 s /content.mp4. Calling it with no items gives an empty schedule.
     */
    private void start(AdItem... schedule) throws Exception {
        PlayerConfiguration config = new PlayerConfiguration();
        config.setSourceItem(new SourceItem(new ProgressiveSource(server.url("/content.mp4"))));
        config.setAdvertisingConfiguration(new AdvertisingConfiguration(schedule));
        play(config);
    }

    /** Sets the player up in a view, as an app does, and plays. */
    private void play(PlayerConfiguration config) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The player is built with an empty configuration and receives the real one only in setup
        // below.
        player = new BitmovinPlayer(app, new PlayerConfiguration(), false, false);
        // The view is never stored. It is built only so the player is attached to a view, as the
        // ad tests require.
        new BitmovinPlayerView(app, player);
        // Listeners are added before setup and play, so no event from the first break is missed.
        player.addEventListener((OnAdBreakFinishedListener) event -> events.add("break"));
        player.addEventListener((OnAdErrorListener) events::add);
        player.addEventListener((OnPlaybackFinishedListener) event -> events.add("finished"));
        player.setup(config);
        player.play();
    }

    /**
     * Counts break ends. A break whose ad failed adds nothing.
     */
    private int breaks() {
        return (int) events.stream().filter("break"::equals).count();
    }

    /**
     * Builds a new list on every call, keeping the order in which the errors happened.
     */
    private List<AdErrorEvent> errors() {
        List<AdErrorEvent> errors = new ArrayList<>();
        events.stream().filter(e -> e instanceof AdErrorEvent).forEach(e -> errors.add((AdErrorEvent) e));
        return errors;
    }

    /**
     * Counts exact path matches, so a path with a query counts under its path alone.
     */
    private int count(String path) {
        synchronized (requests) {
            return (int) requests.stream().filter(path::equals).count();
        }
    }

    /** An MP4 file holding only a movie header of the given duration. */
    private static byte[] mp4(int seconds) {
        // 108 bytes. The outer length is 108, and the inner length of 100 covers everything after
        // the first two ints.
        ByteBuffer buffer = ByteBuffer.allocate(108);
        buffer.putInt(108).putInt(0x6D6F6F76).putInt(100).putInt(0x6D766864);
        // The absolute puts at offsets 28 and 32 write 1000 and seconds times 1000. For example,
        // mp4(8) writes 8000 at offset 32, and the remaining bytes stay zero.
        buffer.putInt(28, 1000).putInt(32, seconds * 1000);
        return buffer.array();
    }

    /**
     * Runs the main looper in steps of 50 ms of player time until the condition holds; the real pauses let the
     * loaders and the time service (a real-time timer) answer from their threads.
     */
    private static void runUntil(Callable<Boolean> condition) throws Exception {
        // 400 steps allow 20 s of looper time and at least 12 s of real sleeping before the test
        // gives up.
        for (int i = 0; i < 400; i++) {
            if (condition.call()) {
                return;
            }
            // The looper time moves first, then the sleep gives background threads real time to
            // post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(30);
        }
        throw new AssertionError("condition not reached");
    }
}
