package com.bitmovin.player.util;

import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.quality.Quality;

/**
 * The label shown for a video or audio quality.
 */
public final class QualityLabels {

    private QualityLabels() {
    }

    /**
     * @param sourceItem the source the quality belongs to, may be null
     * @param quality    the quality to label
     * @return the quality's own label, or its id when it has none; never null
     */
    public static String getLabel(SourceItem sourceItem, Quality quality) {
        if (quality.getLabel() != null) {
            return quality.getLabel();
        }
        return quality.getId() != null ? quality.getId() : "";
    }
}
