package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.quality.VideoQuality;
import com.google.gson.annotations.SerializedName;

/**
 * Occurs when the downloaded video quality changes. It carries the previous and the new quality,
 * and both may be null.
 */
public class VideoDownloadQualityChangedEvent extends BitmovinPlayerEvent {
    @SerializedName("sourceQuality")
    private VideoQuality oldVideoQuality;
    @SerializedName("targetQuality")
    private VideoQuality newVideoQuality;

    /**
     * @param oldVideoQuality contains internal identifier as well as codec, bitrate, width, height and fps information.
     * @param newVideoQuality contains internal identifier as well as codec, bitrate, width, height and fps information.
     * */
    public VideoDownloadQualityChangedEvent(VideoQuality oldVideoQuality,
                                            VideoQuality newVideoQuality) {
        // Neither quality is checked or copied. A null argument is stored and returned unchanged
        // by its getter.
        this.oldVideoQuality = oldVideoQuality;
        this.newVideoQuality = newVideoQuality;
    }

    /**
     * Returns the previously downloaded video quality, may be null.
     *
     * @return the old video quality.
     */
    public VideoQuality getOldVideoQuality() {
        return oldVideoQuality;
    }

    /**
     * Returns the currently downloaded video quality, may be null.
     *
     * @return the new video quality.
     */
    public VideoQuality getNewVideoQuality() {
        return newVideoQuality;
    }
}
