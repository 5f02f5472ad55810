/*
 * Checks the configuration model in three ways. One JSON document is parsed, and its source, DRM,
 * VR, advertising, style and playback parts are read back. A Parcel round trip is compared through
 * the JSON converter's output, and a cue image must survive conversion to JSON and back. Each test
 * builds its own objects, so the tests share no state.
 */
package com.bitmovin.player.config;

import android.graphics.Bitmap;
import android.os.Parcel;

import com.bitmovin.player.config.advertising.AdItem;
import com.bitmovin.player.config.drm.DRMConfiguration;
import com.bitmovin.player.config.drm.WidevineConfiguration;
import com.bitmovin.player.config.media.MediaSourceType;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.track.Cue;
import com.bitmovin.player.config.vr.VRContentType;
import com.bitmovin.player.json.JsonConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlayerConfigurationTest {

    /**
     * Holds one source with a poster, DRM headers and VR settings, a schedule of two ad items
     * whose second has two tags, UI style, playback flags and a licensing delay; the licensing
     * part is not asserted below.
     */
    private static final String JSON = "{"
            + "\"source\": {"
            + "  \"dash\": \"https://media.test/art/manifest.mpd\","
            + "  \"poster\": \"https://media.test/art/poster.jpg\","
            + "  \"options\": {\"persistentPoster\": true},"
            + "  \"title\": \"Art of Motion\","
            + "  \"description\": \"A short film\","
            + "  \"drm\": {"
            + "    \"widevine\": {\"LA_URL\": \"https://license.test/widevine\"},"
            + "    \"headers\": [{\"name\": \"X-Token\", \"value\": \"secret\"}]"
            + "  },"
            + "  \"vr\": {\"vrContentType\": \"SINGLE\", \"stereo\": true, \"startPosition\": 90}"
            + "},"
            + "\"advertising\": {\"schedule\": {"
            + "  \"pre\": {\"client\": \"vast\", \"tag\": \"https://ads.test/pre.xml\"},"
            + "  \"mid\": {\"client\": \"ima\", \"offset\": \"10\","
            + "           \"tag\": [{\"url\": \"https://ads.test/a.xml\"}, {\"url\": \"https://ads.test/b.xml\"}]}"
            + "}},"
            + "\"style\": {\"ux\": false, \"supplemental_css\": \"file:///android_asset/theme.css\"},"
            + "\"playback\": {\"autoplay\": true, \"muted\": true, \"timeShift\": false},"
            + "\"licensing\": {\"delay\": 3}"
            + "}";

    @Test
    public void fromJsonGivesEveryPartBack() {
        PlayerConfiguration configuration = PlayerConfiguration.fromJSON(JSON);

        SourceItem source = configuration.getSourceItem();
        assertEquals(MediaSourceType.DASH, source.getType());
        assertEquals("https://media.test/art/manifest.mpd", source.getDashSource().getUrl());
        assertEquals("https://media.test/art/poster.jpg", source.getPosterSource().getUrl());
        assertTrue(source.isPosterPersistent());
        assertEquals("Art of Motion", source.getTitle());
        assertEquals("A short film", source.getDescription());
        // DRM entries are looked up by scheme UUID, and the JSON headers array becomes a
        // name-to-value map.
        DRMConfiguration widevine = source.getDrmConfiguration(WidevineConfiguration.UUID);
        assertEquals("https://license.test/widevine", widevine.getLicenseUrl());
        assertEquals("secret", widevine.getHttpHeaders().get("X-Token"));
        assertEquals(VRContentType.SINGLE, source.getVrConfiguration().getVrContentType());
        assertTrue(source.getVrConfiguration().isStereo());
        assertEquals(90, source.getVrConfiguration().getStartPosition(), 0);

        // The schedule keys pre and mid become two items in that order; the mid item's position is
        // its offset string 10, and its tag array keeps the order of its urls.
        AdItem[] schedule = configuration.getAdvertisingConfiguration().getSchedule();
        assertEquals(2, schedule.length);
        assertEquals("pre", schedule[0].getPosition());
        assertEquals("https://ads.test/pre.xml", schedule[0].getSources()[0].getTag());
        assertEquals("10", schedule[1].getPosition());
        assertEquals("https://ads.test/b.xml", schedule[1].getSources()[1].getTag());

        // ux false maps to a disabled UI, and supplemental_css maps to the supplemental UI CSS
        // URL.
        assertFalse(configuration.getStyleConfiguration().isUiEnabled());
        assertEquals("file:///android_asset/theme.css", configuration.getStyleConfiguration().getSupplementalPlayerUiCss());
        assertTrue(configuration.getPlaybackConfiguration().isAutoplayEnabled());
        assertTrue(configuration.getPlaybackConfiguration().isMuted());
        assertFalse(configuration.getPlaybackConfiguration().isTimeShiftEnabled());

        // the other source forms: the first of dash, hls, smooth, progressive is taken
        assertEquals(MediaSourceType.HLS, PlayerConfiguration.fromJSON(
                "{\"source\": {\"hls\": \"https://media.test/a.m3u8\", \"progressive\": \"https://media.test/a.mp4\"}}")
                .getSourceItem().getType());
        // A lone smooth URL reaches the smooth source unchanged.
        assertEquals("https://media.test/a.ism/Manifest", PlayerConfiguration.fromJSON(
                "{\"source\": {\"smooth\": \"https://media.test/a.ism/Manifest\"}}")
                .getSourceItem().getSmoothSource().getUrl());
        // Progressive may be an array of url objects; they keep their order, so index 1 is the
        // webm entry.
        SourceItem progressive = PlayerConfiguration.fromJSON("{\"source\": {\"progressive\": "
                + "[{\"url\": \"https://media.test/a.mp4\"}, {\"url\": \"https://media.test/a.webm\"}]}}")
                .getSourceItem();
        assertEquals(MediaSourceType.PROGRESSIVE, progressive.getType());
        assertEquals("https://media.test/a.webm", progressive.getProgressiveSources().get(1).getUrl());
    }

    @Test
    public void parcelRoundTripKeepsEveryPart() {
        PlayerConfiguration configuration = PlayerConfiguration.fromJSON(JSON);
        // These five values are set through setters after parsing, so the round trip also covers
        // fields the JSON constant leaves out.
        configuration.getPlaybackConfiguration().setVideoCodecPriority(new String[]{"hevc", "avc"});
        configuration.getPlaybackConfiguration().setTunneledPlaybackEnabled(true);
        configuration.getCastConfiguration().setReceiverStylesheetUrl("https://cast.test/old.css");
        configuration.getRemoteControlConfiguration().setReceiverStylesheetUrl("https://cast.test/receiver.css");
        configuration.getAdaptationConfiguration().setMaxSelectableVideoBitrate(800000);

        Parcel parcel = Parcel.obtain();
        // Writing and reading share one Parcel; setDataPosition(0) rewinds it, since a read
        // starting where writing stopped would find no data.
        parcel.writeParcelable(configuration, 0);
        parcel.setDataPosition(0);
        // The class loader lets the Parcel find the configuration's class; recycle afterwards
        // hands the Parcel back to its pool.
        PlayerConfiguration copy = parcel.readParcelable(PlayerConfiguration.class.getClassLoader());
        parcel.recycle();

        // assertNotSame proves a new object was read back, and the equal JSON forms then compare
        // its content.
        assertNotSame(configuration, copy);
        // every part that the JSON form holds, the source's DRM headers and VR settings included
        assertEquals(JsonConverter.getInstance().toJson(configuration),
                JsonConverter.getInstance().toJson(copy));
        assertEquals("secret", copy.getSourceItem().getDrmConfiguration(WidevineConfiguration.UUID)
                .getHttpHeaders().get("X-Token"));
        // The bitrate limit is also checked through its own getter.
        assertEquals(800000, copy.getAdaptationConfiguration().getMaxSelectableVideoBitrate());
    }

    @Test
    public void cueImageComesBackFromItsJson() {
        // A 40 x 30 bitmap is put into a cue, and after going to JSON and back the image must
        // still be 40 wide.
        Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        String json = JsonConverter.getInstance().toJson(new Cue(1, 2, image));
        Cue cue = JsonConverter.getInstance().fromJson(json, Cue.class);
        assertEquals(40, cue.getImage().getWidth());
    }
}
