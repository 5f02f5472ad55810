package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.quality.AudioQuality;
import com.google.gson.annotations.SerializedName;

/**
 * Occurs after the streams audio download quality has changed.
 */
public class AudioDownloadQualityChangedEvent extends BitmovinPlayerEvent {

    @SerializedName("sourceQuality")
    private AudioQuality oldAudioQuality;
    @SerializedName("targetQuality")
    private AudioQuality newAudioQuality;

    /**
     * @param oldAudioQuality contains internal identifier as well as codec and bitrate information.
     * @param newAudioQuality contains internal identifier as well as codec and bitrate information.
     * */
    public AudioDownloadQualityChangedEvent(AudioQuality oldAudioQuality,
                                            AudioQuality newAudioQuality) {
        // Neither quality is checked or copied here. A null argument is stored and returned as is,
        // which matches the getters' "may be null" note.
        this.oldAudioQuality = oldAudioQuality;
        this.newAudioQuality = newAudioQuality;
    }

    /**
     * Returns the previously downloaded audio quality, may be null.
     *
     * @return the old audio quality.
     */
    public AudioQuality getOldAudioQuality() {
        return oldAudioQuality;
    }

    /**
     * Returns the currently downloaded audio quality, may be null.
     *
     * @return the new audio quality.
     */
    public AudioQuality getNewAudioQuality() {
        return newAudioQuality;
    }
}
