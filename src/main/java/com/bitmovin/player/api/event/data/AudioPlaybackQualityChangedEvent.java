package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.quality.AudioQuality;
import com.google.gson.annotations.SerializedName;

/**
 * Occurs once the played audio has changed.
 */
public class AudioPlaybackQualityChangedEvent extends BitmovinPlayerEvent {

    @SerializedName("sourceQuality")
    private AudioQuality oldAudioQuality;
    @SerializedName("targetQuality")
    private AudioQuality newAudioQuality;

    /**
     * @param oldAudioQuality contains internal identifier as well as codec and bitrate
     *                        information.
     * @param newAudioQuality contains internal identifier as well as codec and bitrate
     *                        information.
     * */
    public AudioPlaybackQualityChangedEvent(AudioQuality oldAudioQuality,
                                            AudioQuality newAudioQuality) {
        // Both qualities are kept exactly as passed in. Nothing rejects null, so either getter can
        // return null, and the caller's objects are shared rather than copied.
        this.oldAudioQuality = oldAudioQuality;
        this.newAudioQuality = newAudioQuality;
    }

    /**
     * Returns the previously played audio quality, may be null.
     *
     * @return the old audio quality.
     */
    public AudioQuality getOldAudioQuality() {
        return oldAudioQuality;
    }

    /**
     * Returns the currently played audio quality, may be null.
     *
     * @return the new audio quality.
     */
    public AudioQuality getNewAudioQuality() {
        return newAudioQuality;
    }
}
