package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.track.SubtitleTrack;
import com.google.gson.annotations.SerializedName;

/**
 * Occurs after the selected subtitle has changed.
 */
public class SubtitleChangedEvent extends BitmovinPlayerEvent {

    @SerializedName("sourceSubtitle")
    private SubtitleTrack oldSubtitleTrack;
    @SerializedName("targetSubtitle")
    private SubtitleTrack newSubtitleTrack;

    /**
     * @param oldSubtitleTrack the previously selected subtitle track.
     * @param newSubtitleTrack the currently selected subtitle track.
     * */
    public SubtitleChangedEvent(SubtitleTrack oldSubtitleTrack,
                                SubtitleTrack newSubtitleTrack) {
        // Both tracks are stored as given, with no null check or copy. Either getter may therefore
        // return null or an object the caller still holds.
        this.oldSubtitleTrack = oldSubtitleTrack;
        this.newSubtitleTrack = newSubtitleTrack;
    }

    /**
     * Returns the previously selected subtitle.
     *
     * @return the old subtitle track.
     */
    public SubtitleTrack getOldSubtitleTrack() {
        return oldSubtitleTrack;
    }

    /**
     * Returns the currently selected subtitle.
     *
     * @return the new subtitle track.
     */
    public SubtitleTrack getNewSubtitleTrack() {
        return newSubtitleTrack;
    }
}
