/*
 * Wraps a pair of quality id strings, a target and a source, in a player event for a video quality
 * change, and Gson maps them to the JSON keys targetQualityId and sourceQualityId.
 */
package com.bitmovin.player.services.cast.event.data;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.google.gson.annotations.SerializedName;

public class RemoteVideoQualityChangedEvent extends BitmovinPlayerEvent {

    @SerializedName("targetQualityId")
    private String targetQualityId;

    @SerializedName("sourceQualityId")
    private String sourceQualityId;

    /**
     * Both ids are stored exactly as given, with no check, so an empty or null id reaches
     * listeners unchanged; the argument order is target, then source.
     */
    public RemoteVideoQualityChangedEvent(String targetQualityId, String sourceQualityId) {
        this.targetQualityId = targetQualityId;
        this.sourceQualityId = sourceQualityId;
    }

    /**
     * Getter for {@link #targetQualityId}.
     *
     * @return target quality id
     */
    public String getTargetQualityId() {
        return targetQualityId;
    }

    /**
     * Getter for {@link #sourceQualityId}.
     *
     * @return source quality id
     */
    public String getSourceQualityId() {
        return sourceQualityId;
    }
}
