/*
 * Checks that the video track selector applies both a bitrate cap and a preferred codec order. It
 * is offered six tracks in two codecs at three heights, and the id of the track it starts on is
 * compared with the expected one.
 */
package com.bitmovin.player.abr;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BitmovinTrackSelectorTest {

    /**
     * The mime type follows the codec prefix, and the width is height * 16 / 9, so 720 gives 1280.
     */
    private static Format video(String id, String codecs, int bitrate, int height) {
        return new Format(id, codecs.startsWith("avc1") ? "video/avc" : "video/hevc", codecs, bitrate,
                height * 16 / 9, height, 25f, -1, -1, 0, null, null);
    }

    private static final TrackGroupArray GROUPS = new TrackGroupArray(new TrackGroup(
            video("avc-360", "avc1.4d401f", 500_000, 360),
            video("hevc-360", "hev1.1.6.L93.B0", 800_000, 360),
            video("avc-720", "avc1.4d401f", 1_500_000, 720),
            video("hevc-720", "hev1.1.6.L93.B0", 1_200_000, 720),
            video("hevc-1080", "hev1.1.6.L120.B0", 2_500_000, 1080),
            video("avc-1080", "avc1.640028", 3_000_000, 1080)));

    /** The adaptive selection starts on its best track: the highest bitrate of the chosen codec below the limit. */
    private static String select(String... codecPriorities) {
        BitmovinTrackSelector selector = new BitmovinTrackSelector(new CustomAdaptiveTrackSelection.Factory(null));
        // The 2,000,000 cap rules out hevc-1080 (2.5 M) and avc-1080 (3 M), leaving the 360 and
        // 720 tracks of each codec.
        selector.setParameters(selector.buildUponParameters().setMaxVideoBitrate(2_000_000));
        selector.setPreferredVideoCodecs(codecPriorities);
        return selector.selectTracks(new int[] {C.TRACK_TYPE_VIDEO}, GROUPS).get(0).getSelectedFormat().id;
    }

    @Test
    public void picksByCodecPriorityWithinMaxBitrate() {
        // With hev1 first, hevc-720 at 1.2 M beats hevc-360; with avc1 first, avc-720 at 1.5 M
        // wins.
        assertEquals("hevc-720", select("hev1", "avc1"));
        assertEquals("avc-720", select("avc1", "hev1"));
    }
}
