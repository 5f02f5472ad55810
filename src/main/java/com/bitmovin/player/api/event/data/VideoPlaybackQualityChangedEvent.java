package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.quality.VideoQuality;
import com.google.gson.annotations.SerializedName;

/**
 * Occurs once the played video has changed.
 */
public class VideoPlaybackQualityChangedEvent extends BitmovinPlayerEvent {

    @SerializedName("sourceQuality")
    private VideoQuality oldVideoQuality;
    @SerializedName("targetQuality")
    private VideoQuality newVideoQuality;

    /**
     * @param oldVideoQuality contains internal identifier as well as codec, bitrate, width,
     *                        height and fps information.
     * @param newVideoQuality contains internal identifier as well as codec, bitrate, width,
     *                        height and fps information.
     * */
    public VideoPlaybackQualityChangedEvent(VideoQuality oldVideoQuality,
                                            VideoQuality newVideoQuality) {
        // Both qualities are kept exactly as passed in. Nothing rejects null, so either getter can
        // return null, and the caller's objects are shared rather than copied.
        this.oldVideoQuality = oldVideoQuality;
        this.newVideoQuality = newVideoQuality;
    }

    /**
     * Returns the previously played video quality, may be null.
     *
     * @return the old video quality.
     */
    public VideoQuality getOldVideoQuality() {
        return oldVideoQuality;
    }

    /**
     * Returns the currently played video quality, may be null.
     *
     * @return the new video quality.
     */
    public VideoQuality getNewVideoQuality() {
        return newVideoQuality;
    }
}
