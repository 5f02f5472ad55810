package com.bitmovin.player.util;

import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.config.track.Track;

import java.util.ArrayList;
import java.util.List;

public class SubtitleTrackUtils {

    /**
     * Searches the embedded subtitle tracks and returns all of them.
     *
     * @param sourceItem the source item to search within.
     * @return a list of embedded subtitle tracks.
     */
    public static List<SubtitleTrack> getEmbeddedSubtitleTracks(SourceItem sourceItem) {

        // A null source yields an empty list, never null, so callers can iterate the result
        // directly.
        List<SubtitleTrack> res = new ArrayList<>();

        if (sourceItem == null) {
            return res;
        }

        for (Track track : sourceItem.getSubtitleTracks()) {
            if (track.getUrl() != null && !track.getUrl().isEmpty()) {
                // skip all the tracks that have a URL since we know this is not an embedded one
                continue;
            }

            // A track counts as embedded when its URL is null or empty. The cast throws
            // ClassCastException if the list holds a Track that is not a SubtitleTrack.
            res.add((SubtitleTrack) track);
        }
        return res;
    }

    /**
     * Searches the given source item for a subtitle track with the specified identifier.
     *
     * @param sourceItem the source item to search within.
     * @param id the identifier to search for.
     * @return the subtitle track if found, <code>null</code> otherwise.
     */
    public static SubtitleTrack findSubtitleTrackById(SourceItem sourceItem, String id) {
        if (sourceItem == null) {
            return null;
        }

        for (SubtitleTrack subtitleTrack : sourceItem.getSubtitleTracks()) {
            // A null id matches a track whose id is also null. Only the first match in list order
            // is returned, and later duplicates are ignored.
            if (MediaUtils.areEqual(subtitleTrack.getId(), id)) {
                return subtitleTrack;
            }
        }
        return null;
    }
}
