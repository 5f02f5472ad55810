package com.bitmovin.player.api.event.data;

import com.google.gson.annotations.SerializedName;

/**
 * Occurs when playback has actually started.
 */
public class PlayingEvent extends BitmovinPlayerEvent {

    @SerializedName("time")
    private double time;

    /**
     * @param time the current playback time in seconds.
     * */
    public PlayingEvent(double time) {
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
