/*
 * Wraps an array of audio tracks in a player event, and Gson maps that array to the JSON key
 * audioTracks.
 */
package com.bitmovin.player.services.cast.event.data;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.config.track.AudioTrack;
import com.google.gson.annotations.SerializedName;

public class GetAvailableAudioEvent extends BitmovinPlayerEvent {

    @SerializedName("audioTracks")
    private AudioTrack[] audioTracks;

    /**
     * One argument of the array type fits the getConstructor(payloadClass) lookup that
     * DefaultCastService uses to build method-callback events.
     */
    public GetAvailableAudioEvent(AudioTrack[] audioTracks) {
        this.audioTracks = audioTracks;
    }

    public AudioTrack[] getAudioTracks() {
        return audioTracks;
    }
}
