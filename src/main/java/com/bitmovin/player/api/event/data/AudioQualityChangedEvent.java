package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.quality.AudioQuality;
import com.google.gson.annotations.SerializedName;

/**
 * Occurs if the current audio quality changes.
 */
public class AudioQualityChangedEvent extends BitmovinPlayerEvent {

    @SerializedName("sourceQuality")
    private AudioQuality oldAudioQuality;
    @SerializedName("targetQuality")
    private AudioQuality newAudioQuality;

    /**
     * @param oldAudioQuality contains internal identifier as well as codec and bitrate information.
     * @param newAudioQuality contains internal identifier as well as codec and bitrate information.
     * */
    public AudioQualityChangedEvent(AudioQuality oldAudioQuality, AudioQuality newAudioQuality) {
        // The qualities are stored without a null check or copy. Either side may be null, and the
        // getters return these same references.
        this.oldAudioQuality = oldAudioQuality;
        this.newAudioQuality = newAudioQuality;
    }

    /**
     * Returns the previously selected audio quality, may be null.
     *
     * @return the old audio quality.
     */
    public AudioQuality getOldAudioQuality() {
        return oldAudioQuality;
    }

    /**
     * Returns the currently selected audio quality, may be null.
     *
     * @return the new audio quality.
     */
    public AudioQuality getNewAudioQuality() {
        return newAudioQuality;
    }
}
