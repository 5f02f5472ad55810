package com.bitmovin.player.util;

import com.bitmovin.player.config.labeling.LabelingConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.track.AudioTrack;

/**
 * The label shown for an audio track.
 */
public final class TrackLabeler {

    private TrackLabeler() {
    }

    /**
     * @param sourceItem the source the track belongs to, may be null
     * @param track      the track to label
     * @return the label from the source's audio labeler, else the track's own label, else its id;
     * never null
     */
    public static String label(SourceItem sourceItem, AudioTrack track) {
        LabelingConfiguration labelingConfiguration = sourceItem != null ? sourceItem.getLabelingConfiguration() : null;
        if (labelingConfiguration != null && labelingConfiguration.getAudioLabeler() != null) {
            String label = labelingConfiguration.getAudioLabeler().getAudioLabel(track);
            if (label != null) {
                return label;
            }
        }
        if (track.getLabel() != null) {
            return track.getLabel();
        }
        return track.getId() != null ? track.getId() : "";
    }
}
