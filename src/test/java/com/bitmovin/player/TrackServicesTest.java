package com.bitmovin.player;

import android.app.Application;
import android.os.Looper;

import com.bitmovin.player.api.event.data.AudioChangedEvent;
import com.bitmovin.player.api.event.data.AudioDownloadQualityChangedEvent;
import com.bitmovin.player.api.event.data.AudioQualityChangedEvent;
import com.bitmovin.player.api.event.data.CueEnterEvent;
import com.bitmovin.player.api.event.data.CueExitEvent;
import com.bitmovin.player.api.event.data.SubtitleAddedEvent;
import com.bitmovin.player.api.event.data.SubtitleChangedEvent;
import com.bitmovin.player.api.event.data.SubtitleRemovedEvent;
import com.bitmovin.player.api.event.data.VideoDownloadQualityChangedEvent;
import com.bitmovin.player.api.event.data.VideoQualityChangedEvent;
import com.bitmovin.player.api.event.listener.OnAudioChangedListener;
import com.bitmovin.player.api.event.listener.OnAudioDownloadQualityChangedListener;
import com.bitmovin.player.api.event.listener.OnAudioQualityChangedListener;
import com.bitmovin.player.api.event.listener.OnCueEnterListener;
import com.bitmovin.player.api.event.listener.OnCueExitListener;
import com.bitmovin.player.api.event.listener.OnSubtitleAddedListener;
import com.bitmovin.player.api.event.listener.OnSubtitleChangedListener;
import com.bitmovin.player.api.event.listener.OnSubtitleRemovedListener;
import com.bitmovin.player.api.event.listener.OnVideoDownloadQualityChangedListener;
import com.bitmovin.player.api.event.listener.OnVideoQualityChangedListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.DASHSource;
import com.bitmovin.player.config.media.HLSSource;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.quality.AudioQuality;
import com.bitmovin.player.config.quality.VideoQuality;
import com.bitmovin.player.config.track.AudioTrack;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.config.track.ThumbnailTrack;
import com.bitmovin.player.ui.PlayerUIJavaScriptInterface;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.bitmovin.player.LocalServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Audio tracks, video and audio qualities, subtitles and thumbnails of a local DASH source with two
 * audio languages, three video bitrates and a subtitle in the manifest, plus a side-loaded WebVTT
 * subtitle and a WebVTT thumbnail track.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackServicesTest {

    private static final String MPD = "<?xml version=\"1.0\"?>\n"
            + "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\" mediaPresentationDuration=\"PT20S\">\n"
            + " <Period id=\"0\">\n"
            + "  <AdaptationSet mimeType=\"video/mp4\" codecs=\"avc1.42c01e\">\n"
            + "   <Representation id=\"v1\" bandwidth=\"200000\" width=\"160\" height=\"90\"/>\n"
            + "   <Representation id=\"v2\" bandwidth=\"400000\" width=\"240\" height=\"136\"/>\n"
            + "   <Representation id=\"v3\" bandwidth=\"800000\" width=\"320\" height=\"180\"/>\n"
            + "  </AdaptationSet>\n"
            + "  <AdaptationSet mimeType=\"audio/mp4\" codecs=\"mp4a.40.2\" lang=\"en\">\n"
            + "   <Representation id=\"a-en-1\" bandwidth=\"64000\"/>\n"
            + "   <Representation id=\"a-en-2\" bandwidth=\"128000\"/>\n"
            + "  </AdaptationSet>\n"
            + "  <AdaptationSet mimeType=\"audio/mp4\" codecs=\"mp4a.40.2\" lang=\"de\">\n"
            + "   <Representation id=\"a-de-1\" bandwidth=\"64000\"/>\n"
            + "   <Representation id=\"a-de-2\" bandwidth=\"128000\"/>\n"
            + "  </AdaptationSet>\n"
            + "  <AdaptationSet mimeType=\"text/vtt\" lang=\"fr\">\n"
            + "   <Representation id=\"sub-fr\" bandwidth=\"1000\"/>\n"
            + "  </AdaptationSet>\n"
            + " </Period>\n"
            + "</MPD>\n";

    private static final String SUBTITLES = "WEBVTT\n\n"
            + "00:00:01.000 --> 00:00:02.000\nHello\n\n"
            + "00:00:03.000 --> 00:00:04.000\nWorld\n";

    private static final String THUMBNAILS = "WEBVTT\n\n"
            + "00:00:00.000 --> 00:00:05.000\nsprite.jpg#xywh=0,0,160,90\n\n"
            + "00:00:05.000 --> 00:00:10.000\nsprite.jpg#xywh=160,0,160,90\n\n"
            + "00:00:10.000 --> 00:00:15.000\nsprite.jpg#last\n";

    private LocalServer server;
    private BitmovinPlayer player;
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        final Map<String, String> files = new HashMap<>();
        files.put("/manifest.mpd", MPD);
        files.put("/subtitles.vtt", SUBTITLES);
        files.put("/thumbs/thumbnails.vtt", THUMBNAILS);
        files.put("/master.m3u8", "#EXTM3U\n#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"a\",LANGUAGE=\"en\"\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=200000,AUDIO=\"a\"\nvideo.m3u8\n");
        files.put("/video.m3u8", "#EXTM3U\n#EXTINF:3.0,\nseg0.ts\n#EXT-X-ENDLIST\n");
        server = new LocalServer(files);
        // The licence request goes to the loopback server (which has no licence answer) instead of the network.
        LocalServer.useLicenseUrl(server.url("/licensing"));
        Application app = RuntimeEnvironment.getApplication();

        SourceItem sourceItem = new SourceItem(new DASHSource(server.url("/manifest.mpd")));
        sourceItem.addSubtitleTrack(new SubtitleTrack(server.url("/subtitles.vtt"), "English", "sub-en", false, "en"));
        sourceItem.setThumbnailTrack(new ThumbnailTrack(server.url("/thumbs/thumbnails.vtt")));
        PlayerConfiguration config = new PlayerConfiguration();
        config.setSourceItem(sourceItem);

        player = new BitmovinPlayer(app, new PlayerConfiguration(), false, false);
        player.addEventListener((OnAudioChangedListener) events::add);
        player.addEventListener((OnVideoQualityChangedListener) events::add);
        player.addEventListener((OnVideoDownloadQualityChangedListener) events::add);
        player.addEventListener((OnAudioQualityChangedListener) events::add);
        player.addEventListener((OnAudioDownloadQualityChangedListener) events::add);
        player.addEventListener((OnSubtitleAddedListener) events::add);
        player.addEventListener((OnSubtitleChangedListener) events::add);
        player.addEventListener((OnSubtitleRemovedListener) events::add);
        player.addEventListener((OnCueEnterListener) events::add);
        player.addEventListener((OnCueExitListener) events::add);
        player.setup(config);
        waitFor(() -> player.getAvailableVideoQualities().length == 3 && player.getAvailableAudio().length == 2);
    }

    @After
    public void tearDown() {
        player.destroy();
        server.stop();
    }

    @Test
    public void audioTracksAreListedAndSwitched() throws Exception {
        Map<String, String> labels = new HashMap<>();
        for (AudioTrack track : player.getAvailableAudio()) {
            labels.put(track.getLanguage(), track.getLabel());
        }
        assertEquals("en", labels.get("en"));
        assertEquals("de", labels.get("de"));

        AudioTrack other = otherThan(player.getAvailableAudio(), player.getAudio());
        new PlayerUIJavaScriptInterface(player, null, null, player).setAudio(other.getId());
        waitFor(() -> !of(AudioChangedEvent.class).isEmpty());

        assertEquals(other.getId(), player.getAudio().getId());
        assertEquals(other, of(AudioChangedEvent.class).get(0).getNewAudioTrack());
    }

    /** An HLS audio rendition without a NAME (so its format has no id) is listed all the same. */
    @Test
    public void hlsAudioWithoutNameIsListed() throws Exception {
        PlayerConfiguration config = new PlayerConfiguration();
        config.setSourceItem(new SourceItem(new HLSSource(server.url("/master.m3u8"))));
        player.setup(config);
        waitFor(() -> player.getAvailableAudio().length == 1);
    }

    @Test
    public void videoQualityIsCappedThenFixedThenAdaptive() throws Exception {
        List<String> labels = new ArrayList<>();
        for (VideoQuality quality : player.getAvailableVideoQualities()) {
            labels.add(quality.getId() + " " + quality.getLabel());
        }
        assertEquals("[v1 160x90, 200kbps, v2 240x136, 400kbps, v3 320x180, 800kbps]", labels.toString());

        player.setMaxSelectableVideoBitrate(200000);
        waitFor(() -> "v1".equals(player.getPlaybackVideoData().getId()));
        player.setMaxSelectableVideoBitrate(Integer.MAX_VALUE);

        player.setVideoQuality("v2");
        waitFor(() -> !of(VideoDownloadQualityChangedEvent.class).isEmpty()
                && "v2".equals(last(VideoDownloadQualityChangedEvent.class).getNewVideoQuality().getId()));
        assertEquals("v2", player.getVideoQuality().getId());
        assertEquals("v2", last(VideoQualityChangedEvent.class).getNewVideoQuality().getId());
        assertEquals("v2", player.getPlaybackVideoData().getId());

        player.setVideoQuality("auto");
        assertEquals("auto", player.getVideoQuality().getId());
        assertEquals("auto", last(VideoQualityChangedEvent.class).getNewVideoQuality().getId());
    }

    @Test
    public void audioQualityIsFixedThenAdaptive() throws Exception {
        AudioQuality[] qualities = player.getAvailableAudioQualities();
        assertEquals(2, qualities.length);
        assertEquals("64kbps", qualities[0].getLabel());
        assertEquals("128kbps", qualities[1].getLabel());

        final String fixed = qualities[0].getId();
        player.setAudioQuality(fixed);
        waitFor(() -> !of(AudioDownloadQualityChangedEvent.class).isEmpty()
                && fixed.equals(last(AudioDownloadQualityChangedEvent.class).getNewAudioQuality().getId()));
        assertEquals(fixed, player.getAudioQuality().getId());
        assertEquals(fixed, last(AudioQualityChangedEvent.class).getNewAudioQuality().getId());

        player.setAudioQuality("auto");
        assertEquals("auto", player.getAudioQuality().getId());
    }

    @Test
    public void fixedAudioQualityFollowsALanguageSwitchByBitrate() throws Exception {
        AudioTrack first = player.getAudio();
        player.setAudioQuality(player.getAvailableAudioQualities()[1].getId());

        final AudioTrack other = otherThan(player.getAvailableAudio(), first);
        player.setAudio(other.getId());
        waitFor(() -> other.equals(player.getAudio()));

        assertEquals(other.getLanguage(), player.getAudioQuality().getId().substring(2, 4));
        assertEquals(128000, player.getAudioQuality().getBitrate());
    }

    @Test
    public void subtitlesAreListedSwitchedRemovedAndCued() throws Exception {
        waitFor(() -> player.getAvailableSubtitles().length == 3);
        List<String> ids = new ArrayList<>();
        for (SubtitleTrack track : player.getAvailableSubtitles()) {
            ids.add(track.getId());
        }
        assertEquals("off", ids.get(0));
        assertTrue(ids.contains("sub-en") && ids.contains("sub-fr"));
        assertEquals(2, of(SubtitleAddedEvent.class).size());

        player.setSubtitle("sub-fr");
        assertEquals("sub-fr", player.getSubtitle().getId());
        PlayerUIJavaScriptInterface bridge = new PlayerUIJavaScriptInterface(player, null, null, player);
        bridge.setSubtitle("off");
        assertNull(player.getSubtitle());
        player.setSubtitle("sub-en");
        assertEquals("sub-en", last(SubtitleChangedEvent.class).getNewSubtitleTrack().getId());

        player.play();
        Map<String, Double> times = new HashMap<>();
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Object event : events) {
                String key = event instanceof CueEnterEvent ? "enter " + ((CueEnterEvent) event).getText()
                        : event instanceof CueExitEvent ? "exit " + ((CueExitEvent) event).getText() : null;
                if (key != null && !times.containsKey(key)) {
                    times.put(key, player.getCurrentTime());
                }
            }
        }
        assertEquals(1.0, times.get("enter Hello"), 0.15);
        assertEquals(2.0, times.get("exit Hello"), 0.15);
        assertEquals(3.0, times.get("enter World"), 0.15);
        assertEquals(4.0, times.get("exit World"), 0.15);

        player.removeSubtitle("sub-en");
        assertEquals("sub-en", last(SubtitleRemovedEvent.class).getSubtitleTrack().getId());
        assertEquals(2, player.getAvailableSubtitles().length);
        assertNull(player.getSubtitle());
    }

    @Test
    public void thumbnailGivesTheSpriteRegionOfTheTime() throws Exception {
        waitFor(() -> player.getThumbnail(6) != null);
        PlayerUIJavaScriptInterface bridge = new PlayerUIJavaScriptInterface(player, null, null, player);
        JsonObject thumbnail = new JsonParser().parse(bridge.getThumbnail(6)).getAsJsonObject();
        assertEquals(160, thumbnail.get("x").getAsInt());
        assertEquals(0, thumbnail.get("y").getAsInt());
        assertEquals(160, thumbnail.get("w").getAsInt());
        assertEquals(90, thumbnail.get("h").getAsInt());
        assertEquals(server.url("/thumbs/sprite.jpg"), thumbnail.get("url").getAsString());
    }

    /** A fragment without '=' names no region: the thumbnail is the whole image. */
    @Test
    public void thumbnailFragmentWithoutCoordinatesGivesTheWholeImage() throws Exception {
        waitFor(() -> player.getThumbnail(12) != null);
        assertEquals(-1, player.getThumbnail(12).getWidth());
        assertEquals(server.url("/thumbs/sprite.jpg"), player.getThumbnail(12).getUri().toString());
    }

    private static AudioTrack otherThan(AudioTrack[] tracks, AudioTrack current) {
        for (AudioTrack track : tracks) {
            if (!track.getId().equals(current.getId())) {
                return track;
            }
        }
        throw new AssertionError("only one audio track");
    }

    private <T> List<T> of(Class<T> type) {
        List<T> result = new ArrayList<>();
        for (Object event : events) {
            if (type.isInstance(event)) {
                result.add(type.cast(event));
            }
        }
        return result;
    }

    private <T> T last(Class<T> type) {
        List<T> all = of(type);
        assertTrue("no " + type.getSimpleName(), !all.isEmpty());
        return all.get(all.size() - 1);
    }
}
