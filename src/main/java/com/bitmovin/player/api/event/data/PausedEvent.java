package com.bitmovin.player.api.event.data;

import com.google.gson.annotations.SerializedName;

/**
 * Occurs when the player was paused.
 */
public class PausedEvent extends BitmovinPlayerEvent {

    @SerializedName("time")
    private double time;

    /**
     * @param time the playback time in seconds at which the player was paused.
     * */
    public PausedEvent(double time) {
        this.time = time;
    }

    /**
     * Returns the playback time in seconds at which the player was paused.
     *
     * @return the playback time in seconds at which the player was paused.
     */
    public double getTime() {
        return time;
    }

}
