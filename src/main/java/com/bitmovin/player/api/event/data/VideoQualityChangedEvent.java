package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.quality.VideoQuality;
import com.google.gson.annotations.SerializedName;

/**
 * Occurs if the current video quality changes.
 */
public class VideoQualityChangedEvent extends BitmovinPlayerEvent {

    @SerializedName("sourceQuality")
    private VideoQuality oldVideoQuality;
    @SerializedName("targetQuality")
    private VideoQuality newVideoQuality;

    /**
     * @param oldVideoQuality contains internal identifier as well as codec, bitrate, width, height and fps information.
     * @param newVideoQuality contains internal identifier as well as codec, bitrate, width, height and fps information.
     * */
    public VideoQualityChangedEvent(VideoQuality oldVideoQuality, VideoQuality newVideoQuality) {
        // The qualities are stored without a null check or copy. Either side may be null, and the
        // getters return these same references.
        this.oldVideoQuality = oldVideoQuality;
        this.newVideoQuality = newVideoQuality;
    }

    /**
     * Returns the previously selected video quality, may be null.
     *
     * @return the old video quality.
     */
    public VideoQuality getOldVideoQuality() {
        return oldVideoQuality;
    }

    /**
     * Returns the currently selected video quality, may be null.
     *
     * @return the new video quality.
     */
    public VideoQuality getNewVideoQuality() {
        return newVideoQuality;
    }
}
