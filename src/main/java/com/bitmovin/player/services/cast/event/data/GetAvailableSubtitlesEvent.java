/*
 * Wraps an array of subtitle tracks in a player event, and Gson maps that array to the JSON key
 * subtitleTracks.
 */
package com.bitmovin.player.services.cast.event.data;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.google.gson.annotations.SerializedName;

public class GetAvailableSubtitlesEvent extends BitmovinPlayerEvent {

    @SerializedName("subtitleTracks")
    private SubtitleTrack[] subtitleTracks;

    public GetAvailableSubtitlesEvent(SubtitleTrack[] subtitleTracks) {
        this.subtitleTracks = subtitleTracks;
    }

    /**
     * Returns the stored array itself, so any change a listener makes to its elements shows to
     * every later reader of this event.
     */
    public SubtitleTrack[] getSubtitleTracks() {
        return subtitleTracks;
    }
}
