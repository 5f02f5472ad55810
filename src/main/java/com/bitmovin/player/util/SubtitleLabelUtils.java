package com.bitmovin.player.util;

import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.track.SubtitleTrack;

/**
 * The label shown for a subtitle track.
 */
public final class SubtitleLabelUtils {

    private SubtitleLabelUtils() {
    }

    /**
     * @param sourceItem the source the track belongs to, may be null
     * @param track      the track to label
     * @return the track's own label, or its id when it has none; never null
     */
    public static String generateLabel(SourceItem sourceItem, SubtitleTrack track) {
        if (track.getLabel() != null) {
            return track.getLabel();
        }
        return track.getId() != null ? track.getId() : "";
    }

    /**
     * @return a copy of the track with the given label
     */
    public static SubtitleTrack withLabel(SubtitleTrack track, String label) {
        return new SubtitleTrack(track.getUrl(), track.getMimeType(), label, track.getId(), track.getDefault(),
                track.getLanguage());
    }
}
