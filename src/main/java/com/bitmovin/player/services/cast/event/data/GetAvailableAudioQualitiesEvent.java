/*
 * Wraps an array of audio qualities in a player event, and Gson maps that array to the JSON key
 * audioQualities.
 */
package com.bitmovin.player.services.cast.event.data;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.config.quality.AudioQuality;
import com.google.gson.annotations.SerializedName;

public class GetAvailableAudioQualitiesEvent extends BitmovinPlayerEvent {

    @SerializedName("audioQualities")
    private AudioQuality[] audioQualities;

    /**
     * The array reference is stored unchanged rather than copied, so a null argument makes
     * getAudioQualities return null.
     */
    public GetAvailableAudioQualitiesEvent(AudioQuality[] audioQualities) {
        this.audioQualities = audioQualities;
    }

    public AudioQuality[] getAudioQualities() {
        return audioQualities;
    }
}
