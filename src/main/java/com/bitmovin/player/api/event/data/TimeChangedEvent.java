package com.bitmovin.player.api.event.data;

import com.google.gson.annotations.SerializedName;

/**
 * Occurs when the current playback time changed.
 */
public class TimeChangedEvent extends BitmovinPlayerEvent {

    @SerializedName("time")
    private double time;

    /**
     * @param time the current playback time in seconds.
     * */
    public TimeChangedEvent(double time) {
        this.time = time;
    }

    /**
     * Returns the current playback time in seconds.
     *
     * @return the current playback time in seconds.
     */
    public double getTime() {
        return time;
    }

}
