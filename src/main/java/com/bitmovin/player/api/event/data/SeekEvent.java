package com.bitmovin.player.api.event.data;

import com.google.gson.annotations.SerializedName;

/**
 * Occurs when the player starts to seek.
 */
public class SeekEvent extends BitmovinPlayerEvent {

    @SerializedName("position")
    private double position;
    @SerializedName("seekTarget")
    private double seekTarget;

    /**
     * @param position the playback time in seconds from which the seek starts.
     * @param seekTarget the playback time in seconds to which the player seeks.
     * */
    public SeekEvent(double position, double seekTarget) {
        this.position = position;
        this.seekTarget = seekTarget;
    }

    /**
     * Returns the playback time in seconds from which the seek starts.
     *
     * @return the playback time in seconds from which the seek starts.
     */
    public double getPosition() {
        return position;
    }

    /**
     * Returns the playback time in seconds to which the player seeks.
     *
     * @return the playback time in seconds to which the player seeks.
     */
    public double getSeekTarget() {
        return seekTarget;
    }

}
