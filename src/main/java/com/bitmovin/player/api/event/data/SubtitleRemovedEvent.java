package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.track.SubtitleTrack;
import com.google.gson.annotations.SerializedName;

/**
 * Occurs when additional subtitle was removed from the player.
 */
public class SubtitleRemovedEvent extends BitmovinPlayerEvent {

    @SerializedName("subtitle")
    private SubtitleTrack subtitleTrack;

    /**
     * @param subtitleTrack the environment of the subtitle that includes the subtitle format and URL.
     * */
    public SubtitleRemovedEvent(SubtitleTrack subtitleTrack) {
        // The track is stored as given, without a null check or copy, so getSubtitleTrack can
        // return null.
        this.subtitleTrack = subtitleTrack;
    }

    /**
     * Returns the object of the subtitle that has been removed.
     *
     * @return the object of the removed subtitle.
     */
    public SubtitleTrack getSubtitleTrack() {
        return subtitleTrack;
    }

}
