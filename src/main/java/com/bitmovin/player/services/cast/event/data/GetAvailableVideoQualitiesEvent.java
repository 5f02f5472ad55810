/*
 * Wraps an array of video qualities in a player event, and Gson maps that array to the JSON key
 * videoQualities.
 */
package com.bitmovin.player.services.cast.event.data;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.config.quality.VideoQuality;
import com.google.gson.annotations.SerializedName;

public class GetAvailableVideoQualitiesEvent extends BitmovinPlayerEvent {

    @SerializedName("videoQualities")
    private VideoQuality[] videoQualities;

    /**
     * A single constructor argument of the array type fits DefaultCastService's reflective
     * getConstructor(payloadClass) call for method callbacks.
     */
    public GetAvailableVideoQualitiesEvent(VideoQuality[] videoQualities) {
        this.videoQualities = videoQualities;
    }

    public VideoQuality[] getVideoQualities() {
        return videoQualities;
    }
}
